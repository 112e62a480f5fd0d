package net.obvolio.familyquest.view.manager

/**
 * Default no-op action
 */
@Suppress("ClassName")
private object BasicDialogNoOpAction2 : (() -> Unit) {

    /**
     * Used as a default when no action is given, so a caller can always invoke it without a null
     * check.
     */
    override fun invoke() {
        //NoOp
    }

}
