/*
 * Static hook taking a response's settings and its request; it keeps no state and changes neither
 * argument.
 */
package com.fentario.OBSDK.Utilities;

import com.fentario.OBSDK.Entities.OBSettings;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;

public class RecommendationApvHandler {

    public static void updateAPVCacheForResponse(OBSettings settings, OBRequest request) {
        // No request here sends an APV value back, so there is nothing to cache.
    }
}
