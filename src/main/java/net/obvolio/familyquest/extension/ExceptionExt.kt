/*
 * Renders this exception's stack trace as a string using Android's Log utility.
 */
package net.obvolio.familyquest.extension

import android.util.Log

fun Exception.toStackTrance(): String = Log.getStackTraceString(this)
