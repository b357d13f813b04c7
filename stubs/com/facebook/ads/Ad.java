// Stand-in for Facebook Audience Network (served, but it loads ads only from Facebook's ad
// servers): any ad.
package com.facebook.ads;

public interface Ad {
}
