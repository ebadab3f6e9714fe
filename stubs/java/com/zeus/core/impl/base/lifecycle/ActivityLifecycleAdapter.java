/*
 * Stand-in for the Zeus SDK's activity-lifecycle listener: plugins override what they need.
 */
package com.zeus.core.impl.base.lifecycle;

import android.content.Intent;

public class ActivityLifecycleAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
