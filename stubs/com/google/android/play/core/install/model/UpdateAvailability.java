// Stand-in for Play Core's in-app update UpdateAvailability: the Play Store isn't on this host, so the
// in-app update classes are plain stand-ins.
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UNKNOWN = 0;
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
    int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;
}
