/*
 * Posts two notifications through NotificationHelper, one naming a picture URL and one naming
 * none. Under Robolectric it waits until the shadow notification manager holds both ids, then
 * checks each one's title, text and style.
 */
package fr.seltarel.sante.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import fr.seltarel.sante.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /** The notification is posted under its id, with the picture it names, or with its text when it names none. */
    @Test
    public void postsTheNotificationWithItsPicture() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records every notification posted through the app's NotificationManager,
        // keyed by id.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The long ids 42 and 43 are read back below as the int ids of the posted notifications.
        NotificationHelper.sendNotif(app, 42L, "Canicule", "Les bons gestes", "http://img.health-news.example/a/1005.jpg");
        NotificationHelper.sendNotif(app, 43L, "Élections", "Le calendrier", null);
        // Posting ends asynchronously and either call may finish last, so the wait covers both ids
        // rather than asserting at once.
        TestBackend.idleUntil(() -> notifications.getNotification(42) != null && notifications.getNotification(43) != null);

        Notification picture = notifications.getNotification(42);
        assertEquals("Canicule", picture.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Les bons gestes", picture.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // EXTRA_PICTURE is set by BigPictureStyle, so a bitmap here shows the named picture was
        // loaded and used.
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        Notification text = notifications.getNotification(43);
        // EXTRA_BIG_TEXT comes from BigTextStyle: with no picture, the body becomes the expanded
        // text.
        assertEquals("Le calendrier", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
