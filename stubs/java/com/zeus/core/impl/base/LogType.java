/*
 * Stand-in for the Zeus SDK's debug-log categories.
 */
package com.zeus.core.impl.base;

public enum LogType {
    PAY_PLAT
}
