/*
 * Trampoline activity that turns a push deep link into navigation and then closes itself. A
 * category link opens that rubric, and an article link opens the article above a fresh rubric
 * screen.
 */
package fr.seltarel.sante.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import fr.seltarel.sante.core.push.PushHelper;

public class PushHandlerActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if(data!=null) {
            Long categoryId = PushHelper.getCategoryIdFromDeepLink(data);
            if (categoryId != null) {
                RubricActivity_.intent(this).categoryId(categoryId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
            else if (PushHelper.isArticleDeepLink(data)) {
                // The task is cleared and the rubric started first, so Back from the article
                // returns to the rubric.
                RubricActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                ArticleFromPushActivity_.intent(this).deepLink(data.toString()).start();
            }
        }
        // The activity always finishes, even for a null or unrecognised link, so it never stays on
        // screen.
        finish();
    }
}
