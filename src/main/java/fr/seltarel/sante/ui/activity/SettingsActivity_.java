/*
 * Prepares the settings screen. onCreate registers this object on its own view notifier and fills
 * the push, preference and tracking helpers, then inflates the layout after super.onCreate so that
 * onViewChanged can bind the views. Three text rows get click listeners that forward to handler
 * methods of the superclass. The push switch and the version text are only bound here. The toolbar
 * hook runs next, then afterViews, and IntentBuilder_ starts the screen without any extras.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.push.PushHelper_;
import fr.seltarel.sante.core.tracking.TrackManager_;
import fr.seltarel.sante.utils.PreferenceHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_. Each setContentView call rebinds the views and
     * sets new click listeners.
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
        setContentView(R.layout.settings_activity);
    }

    private void init_(Bundle savedInstanceState) {
        // Works only while onViewChangedNotifier_ is the current notifier, which onCreate sets
        // just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // No extras are read here; this screen takes nothing from its intent.
        pushHelper = PushHelper_.getInstance_(this);
        preferenceHelper = PreferenceHelper_.getInstance_(this);
        trackManager = TrackManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Without this call, none of the view fields or click listeners would be set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is absent from the inflated layout.
        return findViewById(id);
    }

    /**
     * For example, intent(context).start() opens the settings screen with no extras.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    /**
     * Starting from a fragment returns a requested result to that fragment.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null and gets no click listener.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        settings_contact = ((TextView) hasViews.internalFindViewById(R.id.settings_contact));
        settings_who = ((TextView) hasViews.internalFindViewById(R.id.settings_who));
        settings_legal_mentions = ((TextView) hasViews.internalFindViewById(R.id.settings_legal_mentions));
        settings_activate_push = ((Switch) hasViews.internalFindViewById(R.id.settings_activate_push));
        settings_version = ((TextView) hasViews.internalFindViewById(R.id.settings_version));
        // Clicks are delivered on the main thread, so each handler may touch views directly.
        if (settings_contact!= null) {
            settings_contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    settings_contactClicked();
                }

            }
            );
        }
        // Same forwarding as the contact row; the listener is skipped when the view is absent.
        if (settings_who!= null) {
            settings_who.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    settings_whoClicked();
                }

            }
            );
        }
        // The last of the three clickable rows; the switch gets no listener in this method.
        if (settings_legal_mentions!= null) {
            settings_legal_mentions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    settings_legal_mentionsClicked();
                }

            }
            );
        }
        // ToolbarActivity's @AfterViews method runs before this class's own.
        initToolbarAfterViews();
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a Fragment; it decides the start path
         * below.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is read once here, so the fragment has to be attached when the builder
            // is created.
            super(fragment.getActivity(), SettingsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // start() comes here with -1, which starts the activity without waiting for a result.
            if (fragmentSupport_!= null) {
                // The fragment gets the result in its own onActivityResult when requestCode is not
                // negative.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain Context has no way to get a result back, so requestCode is ignored.
                ContextCompat.startActivity(context, intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
