// Stand-in for the Millennial Media SDK (not served by the registries here): a plain stand-in
// with the members this app calls.
package com.millennialmedia.android;

public class MMRequest {
}
