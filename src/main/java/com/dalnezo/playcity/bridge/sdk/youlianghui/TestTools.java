/*
 * Offers two static entry points whose bodies are empty, so calling them has no effect.
 */
package com.dalnezo.playcity.bridge.sdk.youlianghui;

public final class TestTools {
    public static void startActivity() {
    }

    public static void show() {
    }
}
