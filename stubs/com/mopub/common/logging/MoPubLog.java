// Stand-in for com.mopub.common.logging.MoPubLog (MoPub SDK, not served by a registry): the log
// levels an SdkConfiguration is built with.
package com.mopub.common.logging;

public class MoPubLog {

    public enum LogLevel {
        DEBUG
    }
}
