// Stand-in for MoPub's VideoNativeAd.
package com.mopub.nativeads;

public class VideoNativeAd {
}
