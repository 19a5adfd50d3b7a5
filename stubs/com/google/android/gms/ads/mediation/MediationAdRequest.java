// Stand-in for the Google Mobile Ads SDK (not served by the registries here): a plain
// stand-in with the members this app calls.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
