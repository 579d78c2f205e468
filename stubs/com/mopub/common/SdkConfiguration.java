// Stand-in for com.mopub.common.SdkConfiguration (MoPub SDK): the configuration handed to
// MoPub.initializeSdk. The stand-in has no server to configure, so it carries nothing.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
