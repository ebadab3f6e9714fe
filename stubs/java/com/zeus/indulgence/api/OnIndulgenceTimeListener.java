/*
 * Stand-in for the Zeus SDK's anti-addiction countdown: play time left in milliseconds.
 */
package com.zeus.indulgence.api;

public interface OnIndulgenceTimeListener {
    void onTick(long millisRemaining);
}
