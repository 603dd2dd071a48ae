/*
 * Finds the device's last known location, trying the passive, GPS and network providers in that
 * order, and wraps it in an Observable. One path asks the user for both location permissions
 * first. The other only checks whether they are already granted and never prompts. Both paths emit
 * null, not an error, when permission is missing.
 */
package fr.seltarel.sante.core.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.tbruyelle.rxpermissions.RxPermissions;

import fr.seltarel.sante.core.rest.rx.RxUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import rx.Observable;

@EBean
public class LocationManager {

    @RootContext
    Context context;

    @SystemService
    android.location.LocationManager locationSystemManager;

    public Observable<Location> getLastKnownLocation() {
        // The request emits once the user answers, and a false result maps to a null location
        // instead of an error.
        return RxPermissions.getInstance(context)
                            .request(Manifest.permission.ACCESS_FINE_LOCATION,
                                     Manifest.permission.ACCESS_COARSE_LOCATION)
                            .map(granted -> granted ? retrieveLastKnownLocation() : null);
    }

    public Observable<Location> getLastKnownLocationWithoutCheckingPermission() {
        boolean coarseCheckOk = RxPermissions.getInstance(context).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineCheckOk = RxPermissions.getInstance(context).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        Observable<Location> locationObservable;
        // Fine and coarse permission must both be granted; if either is missing, an Observable of
        // null is returned at once.
        if (fineCheckOk && coarseCheckOk) {
            Location lastKnowLocation = retrieveLastKnownLocation();
            locationObservable = (lastKnowLocation == null) ? Observable.just(null) : RxUtils.just(lastKnowLocation);
        } else {
            // Return null location without blocking with an error
            locationObservable = Observable.just(null);
        }
        return locationObservable;
    }

    /**
     * Does not check permissions itself, so callers must already hold location permission.
     */
    public Location retrieveLastKnownLocation() {
        // Each provider returns its cached fix or null. The first non-null fix wins, and null is
        // returned only when all three have none.
        Location lastLocation = locationSystemManager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
        if (lastLocation == null) {
            lastLocation = locationSystemManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationSystemManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                if (lastLocation == null) {
                    lastLocation = null;
                }
            }
        }
        return lastLocation;
    }


}
