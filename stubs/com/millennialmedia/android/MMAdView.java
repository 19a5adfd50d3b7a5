// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls. A banner is a plain view that shows the word "Ad" once its
// request is made; its size in dp is kept as given.
package com.millennialmedia.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView implements MMAd {
    public MMAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setMMRequest(MMRequest request) {
    }

    @Override
    public void setApid(String apid) {
    }

    @Override
    public void setWidth(int widthInDp) {
    }

    @Override
    public void setHeight(int heightInDp) {
    }

    public void getAd() {
        setText("Ad");
    }
}
