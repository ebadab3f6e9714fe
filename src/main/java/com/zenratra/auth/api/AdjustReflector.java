/*
 * Reads the Adjust SDK's advertising id through reflection, so the code needs no compile-time link
 * to that SDK. getAdjustAdid names a static no-argument method, and invokeMethod looks it up and
 * calls it. A failure along the way yields an empty string.
 */
package com.zenratra.auth.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdjustReflector {
    public static Object invokeMethod(String className, String methodName, Class[] argsClazz) {

        // Starts as an empty string, so a missing class or method or a throwing call returns ""
        // instead of null.
        Object result = "";
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, argsClazz);
            Object[] noArgs = new Object[0];
            result = method.invoke(noArgs, noArgs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAdjustAdid() {
        String adid = "";
        try {
            // A null parameter-type array makes getMethod match the no-argument method. The outer
            // catch also turns a non-String result into "".
            adid = (String) AdjustReflector.invokeMethod("com.adjust.sdk.Adjust", "getAdid", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adid;
    }
}
