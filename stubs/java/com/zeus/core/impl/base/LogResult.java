/*
 * Stand-in for the Zeus SDK's debug-log outcomes.
 */
package com.zeus.core.impl.base;

public enum LogResult {
    OK
}
