package com.zenratra.sdk.download;

public final class R {

    private R() {

    }

    public static final class xml {

        private xml() {

        }

        public static final int yfupdate_file_paths = 2131689476;

        public static final int network_security_config = 2131689475;
    }
}
