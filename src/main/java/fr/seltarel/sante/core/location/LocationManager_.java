/*
 * Builds a fresh LocationManager for each request and fills its location system service and
 * context from the given context. rebind swaps in another context and repeats that setup.
 */
package fr.seltarel.sante.core.location;

import android.content.Context;

public final class LocationManager_
    extends LocationManager
{

    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The static factory method to get the rebind aware version of the component
     */
    public static LocationManager_ getInstance_(Context context) {
        // No instance is kept, so each call yields an independent object.
        return new LocationManager_(context);
    }

    private void init_() {
        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
    }

    /**
     * The system service is fetched again from the new context, not just the context field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
