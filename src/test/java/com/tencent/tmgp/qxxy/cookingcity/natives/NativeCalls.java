/*
 * Records every native call that recorder shadows report, in arrival order, so tests can read what
 * the C++ side would have received. Names and argument arrays are kept in two lists with matching
 * indexes. All access goes through synchronized methods because downloader threads record while
 * test threads read. Tests call clear() in setUp and then query with of() or last().
 */
package com.tencent.tmgp.qxxy.cookingcity.natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the C++ side receives: every native call that a recorder shadow saw, in order.
 */
public final class NativeCalls {

    /**
     * Entry i of names pairs with entry i of args. record and clear are the only writers and
     * always change both lists together, keeping their lengths equal.
     */
    private static final List<String> names = new ArrayList<>();

    private static final List<Object[]> args = new ArrayList<>();

    /**
     * Package-private, so only code in this package can add calls.
     */
    static synchronized void record(String name, Object... values) {
        names.add(name);
        args.add(values);
    }

    public static synchronized void clear() {
        names.clear();
        args.clear();
    }

    /** The arguments of each call of "Class.method", oldest first. */
    public static synchronized List<Object[]> of(String name) {
        // Copies the matches into a new list under the lock, so callers can iterate it while other
        // threads keep recording.
        List<Object[]> found = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                found.add(args.get(i));
            }
        }
        return found;
    }

    /** The arguments of the newest call of "Class.method", or null when there was none. */
    public static Object[] last(String name) {
        // Needs no lock of its own, because it works only on the copy returned by of().
        List<Object[]> found = of(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static synchronized String dump() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            // deepToString gives "[7, x]"; the outer brackets are cut off, so record("A.B", 7,
            // "x") prints as "A.B(7, x)". An empty argument array gives "[]" and prints as
            // "A.B()".
            String values = Arrays.deepToString(args.get(i));
            out.append(names.get(i)).append('(').append(values, 1, values.length() - 1).append(")\n");
        }
        return out.toString();
    }
}
