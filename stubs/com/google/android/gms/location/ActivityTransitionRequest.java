// Stand-in for Play services location's ActivityTransitionRequest: the Play services app (activity
// recognition) isn't on this host, so the location classes are plain stand-ins.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = new ArrayList<>(transitions);
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }
}
