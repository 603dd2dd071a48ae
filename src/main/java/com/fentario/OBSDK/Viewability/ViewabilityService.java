/*
 * Eagerly created singleton whose reportRecsReceived takes a response, its request start time and
 * a context, and records nothing.
 */
package com.fentario.OBSDK.Viewability;

import android.content.Context;

import com.fentario.OBSDK.Entities.OBRecommendationsResponse;

public class ViewabilityService {
    /**
     * Created at class load, so getInstance needs no lock.
     */
    private static final ViewabilityService instance = new ViewabilityService();

    public static ViewabilityService getInstance() {
        return instance;
    }

    public void reportRecsReceived(OBRecommendationsResponse response, long requestStartTime, Context context) {
        // There is no viewability server to report to, so nothing is recorded.
    }
}
