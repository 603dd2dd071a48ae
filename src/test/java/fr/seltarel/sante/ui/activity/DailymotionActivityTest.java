/*
 * Starts DailymotionActivity_ with a title and a video page URL. It checks that the web view loads
 * the embed player for that video with autoplay, and that back blanks the view and finishes the
 * screen.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen, as the video icon of article 1004 opens it. */
@RunWith(RobolectricTestRunner.class)
public class DailymotionActivityTest {

    @Test
    public void loadsThePlayerForTheVideoIdAndBackLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        DailymotionActivity_ activity = Robolectric.buildActivity(DailymotionActivity_.class, DailymotionActivity_.intent(app)
                .title("Finale : le résumé en vidéo").url("https://www.dailymotion.com/video/x8stub4").get()).setup().get();
        // The id x8stub4 is taken from the end of the page URL and placed in the embed path, and
        // the scheme comes out http although the given URL is https.
        assertEquals("http://www.dailymotion.com/embed/video/x8stub4?autoplay=1", shadowOf(activity.dmWebVideoView).getLastLoadedUrl());

        activity.onBackPressed();
        assertEquals("about:blank", shadowOf(activity.dmWebVideoView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }
}
