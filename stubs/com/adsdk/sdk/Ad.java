// Stand-in for the MobFox SDK (not served by the registries here): a plain stand-in with the
// members this app calls. A loaded ad.
package com.adsdk.sdk;

public class Ad {
}
