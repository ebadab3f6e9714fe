/*
 * Stand-in for the remote-config SDK's RemoteConfigSettings. Auto-update mode lets the SDK fetch
 * the config on its own (the stand-in: once, at init); without it nothing is fetched.
 */
package com.zenratra.sdk.cconfig;

public class RemoteConfigSettings {

    final boolean autoUpdateModeEnabled;

    private RemoteConfigSettings(Builder builder) {
        this.autoUpdateModeEnabled = builder.autoUpdateModeEnabled;
    }

    public static class Builder {
        private boolean autoUpdateModeEnabled = false;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            this.autoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
