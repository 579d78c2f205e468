// Stand-in for com.mopub.nativeads.NativeErrorCode (MoPub SDK): why a MoPubNative request failed
// (see adplaceholder.AdPlaceholder).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_INVALID_REQUEST,
    CONNECTION_ERROR
}
