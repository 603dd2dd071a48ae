/*
 * Settings screen that lets the user toggle push notifications, shows the app version, and opens
 * contact and info pages, tracking each action. afterViews tracks the opening, sets up a toolbar
 * with back navigation, applies fonts and a trailing arrow icon to the link rows, fills the
 * version text and binds the push switch to PushHelper. Each click handler starts its target first
 * and then records the matching tracking event.
 */
package fr.seltarel.sante.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Switch;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.push.PushHelper;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.IntentUtils;
import fr.seltarel.sante.utils.PreferenceHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.settings_activity)
public class SettingsActivity extends ToolbarActivity {

    @ViewById
    TextView settings_contact;
    @ViewById
    TextView settings_who;
    @ViewById
    TextView settings_legal_mentions;
    @ViewById
    Switch settings_activate_push;
    @ViewById
    TextView settings_version;

    @Bean
    PushHelper pushHelper;
    @Bean
    PreferenceHelper preferenceHelper;

    @AfterViews
    void afterViews() {
        trackManager.onSettingsOpen();
        initToolbarAfterViews();
        canGoBack();

        FontUtils.setFont(FontUtils.FontType.SF_REGULAR, settings_contact, settings_who, settings_legal_mentions, settings_activate_push, settings_version);

        // One drawable instance is shared by all three link rows.
        IconDrawable iconDArrow = new IconDrawable(this, MedisIconValue.med_next_arrow).colorRes(R.color.main_grey). sizeDp(15);

        settings_contact.setCompoundDrawables(null, null, iconDArrow, null);
        settings_who.setCompoundDrawables(null, null, iconDArrow, null);
        settings_legal_mentions.setCompoundDrawables(null, null, iconDArrow, null);

        // The version name comes from this app's own package info; if the lookup fails it is only
        // logged and the version text is left as laid out.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            settings_version.setText(getString(R.string.settings_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("NameNotFoundException ", e);
        }

        // The switch is set before the listener is attached, so restoring the saved state does not
        // re-register push.
        settings_activate_push.setChecked(pushHelper.isPushEnabled());
        settings_activate_push.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle registers or unregisters push and tracks the new state.
            pushHelper.registerPush(isChecked);
            trackManager.onSettingsNotificationsEnabled(isChecked);
        });
    }

    @Override
    public String getSupportTitle() {
        return getString(R.string.action_settings);
    }

    @Override
    public void onBackPressed() {
        // The back tracking event is sent after the default back handling.
        super.onBackPressed();

        trackManager.onSettingsBack();
    }

    @Click
    public void settings_contactClicked() {
        // Opens a mail composer addressed to the contact address, then tracks the click.
        IntentUtils.launchMail(this, "contact@app.example", "", "");

        trackManager.onSettingsContactUsClicked();
    }

    @Click
    public void settings_whoClicked() {
        // Opens the page in WebViewActivity titled with the same string as the row.
        WebViewActivity_.intent(this).title(getString(R.string.settings_who)).loadUrl("http://www.app.example/about.html").start();

        trackManager.onSettingsWhoWeAreClicked();
    }

    @Click
    public void settings_legal_mentionsClicked() {
        WebViewActivity_.intent(this).title(getString(R.string.settings_legal_mentions)).loadUrl("https://www.app.example/legal.html").start();

        trackManager.onSettingsLegalMentionsClicked();
    }
}
