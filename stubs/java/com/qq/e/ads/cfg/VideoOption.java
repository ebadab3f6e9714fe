/*
 * Stand-in for the GDT ad SDK's VideoOption: holds the video play settings built by its Builder.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    private final int mAutoPlayPolicy;
    private final boolean mAutoPlayMuted;
    private final boolean mDetailPageMuted;

    private VideoOption(Builder builder) {
        mAutoPlayPolicy = builder.mAutoPlayPolicy;
        mAutoPlayMuted = builder.mAutoPlayMuted;
        mDetailPageMuted = builder.mDetailPageMuted;
    }

    public static class Builder {
        private int mAutoPlayPolicy;
        private boolean mAutoPlayMuted = true;
        private boolean mDetailPageMuted;

        public Builder setAutoPlayPolicy(int policy) {
            mAutoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            mAutoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            mDetailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
