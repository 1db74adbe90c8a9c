// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubInterstitial: it never fills; load() reports
// onInterstitialFailed(NO_FILL) on the main thread and isReady() stays false.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /**
     * The real show() displays a loaded interstitial and returns true when it does; here nothing
     * is ever shown.
     */
    public boolean show() {
        return false;
    }
}
