// Stand-in for Play Core's in-app update AppUpdateInfo: the Play Store isn't on this host, so the info
// always says no update is available and no update type is allowed.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final String packageName;
    private final int updateAvailability;

    AppUpdateInfo(String packageName, int updateAvailability) {
        this.packageName = packageName;
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /**
     * The update type is ignored here; the real check also depends on it.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{packageName=" + packageName + ", updateAvailability=" + updateAvailability + "}";
    }
}
