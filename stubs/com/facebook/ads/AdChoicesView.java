// Stand-in for the Facebook Audience Network SDK's com.facebook.ads.AdChoicesView: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * The real AdChoicesView shows the AdChoices icon; this one is a blank view.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
