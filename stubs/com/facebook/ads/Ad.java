// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK, not served by a registry): the
// ad a NativeAdListener callback is about.
package com.facebook.ads;

public interface Ad {
}
