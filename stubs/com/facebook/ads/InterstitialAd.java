// Stand-in for the Audience Network ad SDK (not served); no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
    }

    /**
     * Always false in this stub; the SDK returns true after an ad loads.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }

    public static class LoadConfig {
    }

    public static class LoadConfigBuilder {
        public LoadConfigBuilder withCacheFlags(CacheFlag flag) {
            return this;
        }

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }
}
