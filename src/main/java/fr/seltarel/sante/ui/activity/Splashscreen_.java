/*
 * Boots the splash screen. onCreate registers this object on its own view notifier, sets the ad
 * and tracking helpers, then inflates the layout after super.onCreate. The resulting onViewChanged
 * call binds the splash view, ad container and version text and hands off to afterViews.
 */
package fr.seltarel.sante.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.AdHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launcher activity. Only the manifest starts it, so it has no intent builder.
 */
public final class Splashscreen_
    extends Splashscreen
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and fires it from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration inside init_ lands on it, and
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans are set before super.onCreate, where BaseActivity already uses
        // trackManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binds the views and runs the @AfterViews methods through the setContentView override.
        setContentView(R.layout.splashscreen_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current; onCreate swaps it in just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adHelper = AdHelper_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged only after inflation, so the lookups find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id that is not in the inflated layout.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        splashView = hasViews.internalFindViewById(R.id.splashView);
        // splashView takes its type from its field, but these lookups cast to widget types. A view
        // of another type under the id throws ClassCastException.
        adContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.adContainer));
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        // Runs once the version text and the ad container are bound.
        afterViews();
    }

}
