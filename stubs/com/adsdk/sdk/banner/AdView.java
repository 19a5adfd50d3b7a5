// Stand-in for the MobFox SDK (not served by the registries here): a plain stand-in with the
// members this app calls. A banner is a plain view that shows the word "Ad".
package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
                  boolean animation) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setWidth(int width) {
    }
}
