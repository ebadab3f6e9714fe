/*
 * Stand-in for the data-collection SDK's SystemProps: the device id and SDK version it reports,
 * filled by YFDataAgent.init (null before).
 */
package com.zenratra.sdk.dataacqu;

public class SystemProps {

    private static final SystemProps INSTANCE = new SystemProps();

    public String __did = null;
    public String __sdk_version = null;

    public static SystemProps getInstance() {
        return INSTANCE;
    }
}
