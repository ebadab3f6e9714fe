/*
 * Stand-in for the gift-code SDK's GameCode: one gift code and the content it grants.
 */
package com.zenratra.gameops;

public class GameCode {

    private final String cdkey;
    private final String content;

    public GameCode(String cdkey, String content) {
        this.cdkey = cdkey;
        this.content = content;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getContent() {
        return content;
    }
}
