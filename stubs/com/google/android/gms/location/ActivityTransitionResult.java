// Stand-in for Play services location's ActivityTransitionResult: the Play services app (activity
// recognition) isn't on this host, so nothing detects activities here; a result put into an intent
// under EXTRA_ACTIVITY_TRANSITION_RESULT (as a Serializable) is what hasResult/extractResult read.
package com.google.android.gms.location;

import android.content.Intent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTransitionResult implements Serializable {
    static final String EXTRA_ACTIVITY_TRANSITION_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";
    private final ArrayList<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = new ArrayList<>(transitionEvents);
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getSerializableExtra(EXTRA_ACTIVITY_TRANSITION_RESULT) instanceof ActivityTransitionResult;
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityTransitionResult) intent.getSerializableExtra(EXTRA_ACTIVITY_TRANSITION_RESULT) : null;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }
}
