/*
 * Builds SettingsActivity_ from its own intent builder and, in one test, checks the version label,
 * the push switch and the screens opened by the contact, legal mentions and about items. The push
 * choice is read back through PushHelper_ to prove it was stored, not just toggled on screen.
 * Started intents are polled from the activity shadow in the order of the clicks, and the about
 * page is built to check its title and the URL its web view loaded.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Application;
import android.content.Intent;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.push.PushHelper_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened as the drawer's settings item opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheVersionStoresThePushChoiceAndOpensMailAndPages() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class, SettingsActivity_.intent(app).get()).setup().get();
        assertEquals("Version 2.2.4", settings.settings_version.getText().toString());

        // The switch shows the stored choice (on by default); turning it off is stored.
        assertTrue(settings.settings_activate_push.isChecked());
        // One click turns the switch off; PushHelper_ must then report push as disabled.
        settings.settings_activate_push.performClick();
        assertFalse(PushHelper_.getInstance_(app).isPushEnabled());

        settings.settings_contact.performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Compares the scheme and the scheme-specific part instead of the whole Uri string.
        assertEquals("mailto:contact@app.example", mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());

        settings.settings_legal_mentions.performClick();
        Intent legal = shadowOf(settings).getNextStartedActivity();
        // The legal page is shown by the web view screen, which takes its URL from the loadUrl
        // extra.
        assertEquals("https://www.app.example/legal.html", legal.getStringExtra("loadUrl"));
        settings.settings_who.performClick();
        WebViewActivity_ who = Robolectric.buildActivity(WebViewActivity_.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The about screen titles itself with the settings_who string and loads its page in the
        // webView field.
        assertEquals(app.getString(R.string.settings_who), who.getSupportActionBar().getTitle());
        assertEquals("http://www.app.example/about.html", shadowOf(who.webView).getLastLoadedUrl());
    }
}
