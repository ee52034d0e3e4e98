// Stand-in for MoPub's ClickInterface.
package com.mopub.nativeads;

public interface ClickInterface {
}
