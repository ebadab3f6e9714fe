/*
 * Fourteen public static String fields, d through q, none of them initialized, so every one reads
 * as null until some code assigns it; none is final, so any class may reassign them.
 */
package com.velraria.constants;

/**
 * Encoded JSON key names of DeviceInfo.getBuildInfo(). The encoded values are not in this
 * source, so every field is left without a value.
 */
public final class JsonKeys {

    public static String d;

    public static String e;

    public static String f;

    public static String g;

    public static String h;

    public static String i;

    public static String j;

    public static String k;

    public static String l;

    public static String m;

    public static String n;

    public static String o;

    public static String p;

    public static String q;
}
