// Stand-in for the Audience Network ad SDK (not served); no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void downloadMedia() {
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View adView, MediaView media, MediaView icon, List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public void destroy() {
    }

    public static class LoadConfig {
    }

    public static class LoadConfigBuilder {
        /**
         * The listener is dropped here, so onAdLoaded and onError never fire, unlike the SDK,
         * which calls one after loadAd.
         */
        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }
}
