/*
 * Immutable pair of a base URL and an attempt count, both set once by the constructor and read
 * through getters. The constructor accepts a null URL and a zero or negative count without any
 * check.
 */
package com.zenratra.downloader.task;

/**
 * One CDN node: the base URL that the resource path is appended to, and how many attempts the
 * node gets before the next one is tried.
 */
public class Cdn {

    private final String cdn;
    private final int count;

    public Cdn(String cdn, int count) {
        this.cdn = cdn;
        this.count = count;
    }

    public String getCdn() {
        return cdn;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "Cdn{" +
                "cdn='" + cdn + '\'' +
                ", count=" + count +
                '}';
    }
}
