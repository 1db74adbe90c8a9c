// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdError: why an ad failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
