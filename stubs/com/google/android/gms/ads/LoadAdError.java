// Stand-in for Google Mobile Ads' LoadAdError (the stand-in's loads never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public Object getResponseInfo() {
        return null;
    }
}
