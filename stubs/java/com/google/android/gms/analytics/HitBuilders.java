// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (not served by any
// registry): only ScreenViewBuilder, whose hit has type ("&t") "screenview".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
