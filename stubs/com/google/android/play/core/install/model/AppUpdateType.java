// Stand-in for Play Core's in-app update AppUpdateType: the Play Store isn't on this host, so the
// in-app update classes are plain stand-ins.
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int FLEXIBLE = 0;
    int IMMEDIATE = 1;
}
