// Stand-in for Play Core's in-app update AppUpdateManagerFactory: the Play Store isn't on this host, so
// the manager it makes never has an update to offer.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context.getPackageName());
    }
}
