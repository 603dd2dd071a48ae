/*
 * Posts a system notification, built on a background thread, that can show an image downloaded
 * from a URI. The Picasso get() call blocks until the image arrives, which is why the whole build
 * runs inside ThreadUtils.executeOnBackground. With no URI or a failed download, the notification
 * uses an expanded text style instead of the picture.
 */
package fr.seltarel.sante.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;

import java.io.IOException;

public class NotificationHelper {
    public static void sendNotif(Context context, Long identifiant, String content, CharSequence tickerText, String uri) {
        ThreadUtils.executeOnBackground(() -> {
            // identifiant supplies both the PendingIntent request code and the notification id,
            // cut to an int, so reusing an id replaces the earlier notification. A null
            // identifiant throws inside the background task.
            PendingIntent contentIntent = PendingIntent.getActivity(context, identifiant.intValue(), new Intent(), 0);
            Bitmap notificationImage = null;

            // hasLength treats a blank URI like null, so no download is attempted. An IOException
            // is only logged and leaves notificationImage null, which selects the text style
            // below.
            if (StringUtils.hasLength(uri)) {
                try {
                    notificationImage = Picasso.with(context).load(uri).get();
                } catch (IOException e) {
                    Logger.error("Exception processing image in notification : %s", uri);
                }
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setColor(context.getResources().getColor(R.color.color_blue))
                            .setContentTitle(content)
                            .setContentText(tickerText)
                            .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

            // content becomes the title and tickerText the body, in both the collapsed and the
            // expanded layout.
            if (notificationImage != null) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(tickerText)
                        .setBigContentTitle(content)
                        .bigPicture(notificationImage));
            } else {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(tickerText)
                        .setBigContentTitle(content));
            }


            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder.setContentIntent(contentIntent);
            // The same int id used for the PendingIntent is used here. setAutoCancel makes a tap
            // on the notification dismiss it.
            mNotificationManager.notify(identifiant.intValue(), mBuilder.build());
        });
    }
}
