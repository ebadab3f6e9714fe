/*
 * Stand-in for the Zeus SDK's real-name certification answer.
 */
package com.zeus.realname.api;

public interface OnRealNameCertificationListener {
    void onCertificationFailed(int type);

    void onCertificationSuccess(int age);
}
