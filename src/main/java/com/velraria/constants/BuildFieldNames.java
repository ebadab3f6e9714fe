/*
 * Fourteen public static String fields with no initializer, so each holds null until some code
 * assigns it; because none is final, any class can overwrite them at any time.
 */
package com.velraria.constants;

/**
 * Encoded names of the android.os.Build fields that DeviceInfo.getBuildInfo() reads. The
 * encoded values are not in this source, so every field is left without a value.
 */
public final class BuildFieldNames {

    public static String D;

    public static String E;

    public static String F;

    public static String G;

    public static String H;

    public static String I;

    public static String J;

    public static String K;

    public static String L;

    public static String M;

    public static String N;

    public static String O;

    public static String P;

    public static String Q;
}
