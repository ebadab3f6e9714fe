/*
 * Stand-in for the maker's ClassExistence: tells whether an optional SDK's class is on the class
 * path.
 */
package com.zenratra.t;

public class ClassExistence {

    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
