/*
 * Stand-in for the remote-config SDK's RemoteConfigSettings. Auto-update mode makes each fetched
 * config active as soon as it arrives; without it, fetched values wait for activeFetchConfig().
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
