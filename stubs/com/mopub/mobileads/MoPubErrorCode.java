// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubErrorCode (not on Maven Central): the reason an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
