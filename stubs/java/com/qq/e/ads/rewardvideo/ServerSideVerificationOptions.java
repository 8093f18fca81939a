/*
 * Stand-in for the GDT ad SDK's server-side verification options (not served).
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private String customData;

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        /**
         * Drops the user id, which the GDT SDK keeps for verification.
         */
        public Builder setUserId(String userId) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
