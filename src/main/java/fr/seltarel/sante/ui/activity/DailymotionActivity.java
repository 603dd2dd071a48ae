/*
 * Plays a video in a DMWebVideoView. afterViews turns a dailymotion URL into a bare video id, then
 * passes the title and id to the view. Back presses are delegated entirely to the view.
 */
package fr.seltarel.sante.ui.activity;

import fr.seltarel.sante.R;
import fr.seltarel.sante.utils.DMWebVideoView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.dailymotion_activity)
public class DailymotionActivity extends BaseActivity {

    @ViewById
    DMWebVideoView dmWebVideoView;
    @Extra
    String url;
    @Extra
    String title;

    @AfterViews
    void afterViews() {
        // Every "https" becomes "http" first, so one prefix form per host is enough. Then the www
        // or bare host prefix is removed, leaving for example "x5abc". Other URLs pass unchanged.
        if (url.contains("dailymotion")) {
            url = url.replace("https", "http").replace("http://www.dailymotion.com/video/", "").replace("http://dailymotion.com/video/", "");
        }
        dmWebVideoView.setVideoId(title, url, true);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the view decides what back does.
        dmWebVideoView.handleBackPress(this);
    }


}
