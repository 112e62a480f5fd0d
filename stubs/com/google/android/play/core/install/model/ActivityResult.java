// Stand-in for Play Core's in-app update ActivityResult: the Play Store isn't on this host, so the
// in-app update classes are plain stand-ins.
package com.google.android.play.core.install.model;

public final class ActivityResult {
    public static final int RESULT_IN_APP_UPDATE_FAILED = 1;

    private ActivityResult() {
    }
}
