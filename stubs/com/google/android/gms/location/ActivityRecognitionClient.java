// Stand-in for Play services location's ActivityRecognitionClient: the Play services app (activity
// recognition) isn't on this host, so requests and removals succeed and no transitions are detected.
package com.google.android.gms.location;

import android.app.PendingIntent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    ActivityRecognitionClient() {
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        // Succeeds without the activity recognition permission the real client requires.
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }
}
