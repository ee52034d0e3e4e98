// Stand-in for GreedyGame's AdLoader: an ad is prepared at once, nothing is downloaded.
package com.greedygame.sdkx.core;

import android.content.Context;

import com.greedygame.core.AppConfig;
import com.greedygame.core.ad.models.AdUnitConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AdLoader {

    public void prepareAd(AdContainer adContainer, String campaignPath, Function1<AdContainer, Unit> onPrepared, Function1<String, Unit> onFailed) {
        onPrepared.invoke(adContainer);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder appConfig(AppConfig appConfig) {
            return this;
        }

        public Builder unitConfig(AdUnitConfig unitConfig) {
            return this;
        }

        public Builder listener(AdEventListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
