// Stand-in for the Facebook Audience Network SDK (no ad network is rebuilt here).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
