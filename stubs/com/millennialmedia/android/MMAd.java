// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls. An ad that a RequestListener hears of.
package com.millennialmedia.android;

public interface MMAd {
    void setMMRequest(MMRequest request);

    void setApid(String apid);
}
