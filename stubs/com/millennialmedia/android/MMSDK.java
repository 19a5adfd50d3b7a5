// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls; there is nothing to initialize.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
    private static final int DEFAULT_AD_ID = 0x4d4d0001;

    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
