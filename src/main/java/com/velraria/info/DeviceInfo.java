package com.velraria.info;

import android.os.Build;
import android.text.TextUtils;

import com.velraria.constants.BuildFieldNames;
import com.velraria.constants.JsonKeys;
import com.velraria.util.Strings;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Reads a static String field of {@link Build} by name via reflection.
     * Returns an empty string if the field is missing, inaccessible or empty.
     */
    public static String getBuildField(String fieldName) {
        try {
            Field field = Build.class.getField(fieldName);
            field.setAccessible(true);
            // get(null) only works for static fields. An instance field or a non-String value
            // throws, and the catch turns that into "".
            String result = (String) field.get(null);
            if (!TextUtils.isEmpty(result)) return result;
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRadioVersion() {

        // Unlike getBuildField, this passes the platform value through unchanged, so it can be
        // null when no radio version is known.
        return Build.getRadioVersion();
    }

    public static JSONObject getBuildInfo() {
        JSONObject jsResult = new JSONObject();
        try {

            // Every key is always added, because a missing Build field yields "" rather than being
            // skipped. A JSONException ends the filling early, and the keys already put are kept.
            jsResult.put(Strings.decode(JsonKeys.d), getBuildField(Strings.decode(BuildFieldNames.D)));
            jsResult.put(Strings.decode(JsonKeys.e), getBuildField(Strings.decode(BuildFieldNames.E)));
            jsResult.put(Strings.decode(JsonKeys.f), getBuildField(Strings.decode(BuildFieldNames.F)));
            jsResult.put(Strings.decode(JsonKeys.g), getBuildField(Strings.decode(BuildFieldNames.G)));
            jsResult.put(Strings.decode(JsonKeys.h), getBuildField(Strings.decode(BuildFieldNames.H)));
            jsResult.put(Strings.decode(JsonKeys.i), getBuildField(Strings.decode(BuildFieldNames.I)));
            jsResult.put(Strings.decode(JsonKeys.j), getBuildField(Strings.decode(BuildFieldNames.J)));
            jsResult.put(Strings.decode(JsonKeys.k), getBuildField(Strings.decode(BuildFieldNames.K)));
            jsResult.put(Strings.decode(JsonKeys.l), getBuildField(Strings.decode(BuildFieldNames.L)));
            jsResult.put(Strings.decode(JsonKeys.m), getBuildField(Strings.decode(BuildFieldNames.M)));
            jsResult.put(Strings.decode(JsonKeys.n), getBuildField(Strings.decode(BuildFieldNames.N)));
            jsResult.put(Strings.decode(JsonKeys.o), getBuildField(Strings.decode(BuildFieldNames.O)));
            jsResult.put(Strings.decode(JsonKeys.p), getBuildField(Strings.decode(BuildFieldNames.P)));
            jsResult.put(Strings.decode(JsonKeys.q), getBuildField(Strings.decode(BuildFieldNames.Q)));
        } catch (JSONException e) {
        }
        return jsResult;
    }

    private int getVersionInt(String fieldName) {
        try {
            Field field = Build.VERSION.class.getField(fieldName);
            field.setAccessible(true);
            // The unboxing cast throws for a non-int or null value. That is caught, so -1 is
            // returned, which callers cannot tell apart from a field really holding -1.
            return (Integer) field.get(null);
        } catch (Throwable ignore) {
        }
        return -1;
    }

    private String getVersionField(String fieldName) {
        try {
            Field field = Build.VERSION.class.getField(fieldName);
            field.setAccessible(true);
            String result = (String) field.get(null);
            if (!TextUtils.isEmpty(result)) return result;
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
}
