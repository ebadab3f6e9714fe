/*
 * Stand-in for the GDT ad SDK's ADSize: the width and height (dp) asked of an express ad;
 * AUTO_HEIGHT lets the ad choose its height.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int AUTO_HEIGHT = -2;

    private final int mWidth;
    private final int mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
