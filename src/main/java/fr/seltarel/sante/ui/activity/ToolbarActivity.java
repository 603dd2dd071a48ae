/*
 * Gives every screen that extends it a toolbar acting as the support action bar, titled from
 * getSupportTitle() each time initToolbarAfterViews runs. Subclasses pick a home button style with
 * canGoBack or canGoDown once the toolbar is set up, since both read getSupportActionBar(). Back,
 * from the device key or from the home button, goes first to a registered OnBackPressedListener
 * and otherwise to the default handling.
 */
package fr.seltarel.sante.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import fr.seltarel.sante.ui.components.webview.OnBackPressedListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Base for the screens with a toolbar: the toolbar is the support action bar, titled with
 * getSupportTitle(). The home button, when a screen shows one, goes back.
 */
@EActivity
public abstract class ToolbarActivity extends BaseActivity {

    @ViewById
    protected Toolbar toolbar;

    /**
     * Set while a web video is fullscreen, so back leaves the video instead of the screen.
     */
    private OnBackPressedListener onBackPressedListener;

    /**
     * Runs before the subclasses' own @AfterViews methods, which call it again. The action bar is
     * set only once, so a navigation listener put on the toolbar in between (the drawer toggle)
     * is kept.
     */
    @AfterViews
    protected void initToolbarAfterViews() {
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        // The title is set on every call, unlike the action bar itself, so the second call from a
        // subclass applies a title that was not ready at the first.
        getSupportActionBar().setTitle(getSupportTitle());
    }

    /**
     * Shows the up arrow; it goes back.
     */
    protected void canGoBack() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For the screens that slide up from an article: a down arrow that goes back.
     */
    protected void canGoDown() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Same as canGoBack, but a white chevron-down icon sized for the action bar replaces the
        // default up arrow.
        getSupportActionBar().setHomeAsUpIndicator(new IconDrawable(this, FontAwesomeIcons.fa_chevron_down).color(Color.WHITE).actionBarSize());
    }

    /**
     * The toolbar title. Screens that set their title themselves (the slideshow's page count)
     * keep this null default.
     */
    public String getSupportTitle() {
        return null;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // While a listener is set, the default back handling never runs and the listener alone
        // decides, so back cannot leave the screen until the listener is cleared.
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed, so it obeys the same listener as the device
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
