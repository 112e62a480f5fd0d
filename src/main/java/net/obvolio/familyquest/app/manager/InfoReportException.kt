package net.obvolio.familyquest.app.manager

/**
 * Exception to send an info report
 */
class InfoReportException(cause: Throwable) : Exception(cause)
