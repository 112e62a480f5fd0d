// Stand-in for Play services location's ActivityRecognition: the Play services app (activity
// recognition) isn't on this host, so it hands out a client whose requests succeed.
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}
