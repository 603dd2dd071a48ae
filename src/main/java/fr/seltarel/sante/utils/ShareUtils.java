/*
 * Opens the system share chooser with a subject and plain text. openChoose builds an ACTION_SEND
 * intent and can also attach a readable content URI, but shareUrlOrText passes none.
 */
package fr.seltarel.sante.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import fr.seltarel.sante.R;

public class ShareUtils {

    public static void shareUrlOrText(Context context, String subject, String text) {
        openChoose(context, "text/plain", subject, text, null);
    }


    private static void openChoose(Context context, String mimeType, String mailSubject, String text, @Nullable Uri imageUri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(mimeType);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);

        if (text != null) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the attached stream URI.
        if (imageUri != null) {
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // The chooser is titled with the share string resource. No NEW_TASK flag is added, so the
        // context should be able to start activities directly.
        Intent chooser = Intent.createChooser(sharingIntent, context.getString(R.string.share));
        context.startActivity(chooser);
    }
}
