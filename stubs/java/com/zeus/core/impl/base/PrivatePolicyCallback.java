/*
 * Stand-in for the Zeus SDK's privacy-policy hook: told once the user accepts the policy.
 */
package com.zeus.core.impl.base;

public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
