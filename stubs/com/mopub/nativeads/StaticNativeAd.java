// Stand-in for MoPub's StaticNativeAd.
package com.mopub.nativeads;

public class StaticNativeAd {
}
