// Stand-in for Play services location's LocationSettingsRequest: the Play services app isn't on this
// host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores the requests and the always-show flag; nothing in this class reads them back.
 */
public final class LocationSettingsRequest {
    private final List<LocationRequest> locationRequests;
    private final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> locationRequests, boolean alwaysShow) {
        this.locationRequests = locationRequests;
        this.alwaysShow = alwaysShow;
    }

    public static final class Builder {
        private final List<LocationRequest> locationRequests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            locationRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            alwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(locationRequests), alwaysShow);
        }
    }
}
