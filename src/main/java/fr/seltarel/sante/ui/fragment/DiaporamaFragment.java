package fr.seltarel.sante.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.seltarel.sante.R;
import fr.seltarel.sante.core.event.FontSizeManager;
import fr.seltarel.sante.core.event.FontSizeManager_;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.tracking.TrackManager;
import fr.seltarel.sante.ui.activity.DailymotionActivity_;
import fr.seltarel.sante.ui.activity.ToolbarActivity;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.ui.components.webview.DiaporamaWebView;
import fr.seltarel.sante.ui.view.TouchImageView;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.DeviceUtils;
import fr.seltarel.sante.utils.FabUtils;
import fr.seltarel.sante.utils.FontUtils;
import fr.seltarel.sante.utils.ShareUtils;
import fr.seltarel.sante.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.DimensionRes;

@EFragment(R.layout.diaporama_fragment)
public class DiaporamaFragment extends BaseFragment implements TouchImageView.OnZoomListener,
      FontSizeManager.OnFontSizeChangedListener
{

   @ViewById
   DiaporamaWebView contentView;
   @ViewById
   View header_view;
   @ViewById
   IconTextView art_type_view_video;
   @ViewById
   TextView title_view;
   @ViewById
   TextView copyright_view;
   @ViewById
   TouchImageView image;
   @ViewById
   ProgressBar loader;
   @ViewById
   FloatingActionButton fab;
   @ViewById
   NestedScrollView scrollView;
   @ViewById
   TextView imageLoadFailed;

   @FragmentArg
   Article article;
   @FragmentArg
   ArticleBody articleBody;

   @Bean
   TrackManager trackManager;

   @Bean
   FontSizeManager fontSizeManager;

   /**
    * Changed only by setFullscreen calls that pass keepState true, meaning taps. Calls forced by
    * orientation leave it untouched.
    */
   private boolean isFullscreen = false;
   /**
    * Share of the scroll view height given to the header. For example, a scroll view 1000 px tall
    * gets a 700 px header.
    */
   private static final float TOP_HEIGHT = 0.70f;

   /**
    * Base text sizes in pixels, which updateTextSize multiplies by the user's size factor.
    */
   @DimensionRes
   float art_title_size;

   @DimensionRes
   float art_cat_size;
   @DimensionPixelSizeRes(R.dimen.diapo_title_height_offset)
   int titleHeightOffset;

   /**
    * Action of the last touch event the scroll view saw. It is used to spot an ACTION_DOWN
    * followed directly by an ACTION_UP.
    */
   private int previousEvent;

   @AfterViews
   void afterView()
   {
      fab.setImageDrawable(new IconDrawable(getActivity(), MedisIconValue.med_share).color(Color.WHITE).sizeDp(15));

      // transparent background for the web content
      contentView.setBackgroundColor(Color.TRANSPARENT);
      contentView.setDrawingCacheEnabled(true);

      // With no category, the share button keeps its default background.
      if (article.getCategory() != null)
      {
         FabUtils.applyFabBackgroundColor(fab, ColorUtils.parseColor(article.getCategory().getColor()));
      }

      FontUtils.setFont(FontUtils.FontType.SF_LIGHT, imageLoadFailed);
      FontUtils.setFont(FontUtils.FontType.SF_SEMI_BOLD, title_view);

      updateTextSize();

      loader.setVisibility(View.VISIBLE);

      // The title may hold HTML markup, which is rendered through Html.fromHtml. When there is no
      // title, the view is hidden rather than shown empty.
      if (StringUtils.hasLength(articleBody.getTitle()))
      {
         title_view.setText(Html.fromHtml(articleBody.getTitle()));
      }
      else
      {
         title_view.setVisibility(View.GONE);
      }

      if (StringUtils.hasLength(articleBody.getCopyright()))
      {
         copyright_view.setText(articleBody.getCopyright());
      }
      else
      {
         copyright_view.setVisibility(View.GONE);
      }

      // Without text, the web view receives no content.
      if (StringUtils.hasLength(articleBody.getText()))
      {
         contentView.loadContent(articleBody.getText());
      }

      // The header-height listener is added only once the image has settled: right away when there
      // is no image URL, or from the Picasso callback on success or error.
      if (articleBody.getImage() == null)
      {
         loadPlaceholder();
         loader.setVisibility(View.GONE);
         addOnGlobalLayoutListener();
      }
      else
      {
         // Picasso reports success or error through this callback. imageLoaded and imageError are
         // UI-thread methods that are skipped once the view is destroyed.
         Picasso.with(getContext()).load(articleBody.getImage()).into(image, new Callback()
         {
            @Override public void onSuccess()
            {
               Logger.info("Image %s loaded", articleBody.getImage());
               imageLoaded();
               addOnGlobalLayoutListener();
            }

            @Override public void onError()
            {
               Logger.info("Error image %s ", articleBody.getImage());
               imageError();
               addOnGlobalLayoutListener();
            }
         });
      }

      image.setOnZoomListener(this);

      // Taps on the header or the image toggle fullscreen and store the new state.
      header_view.setOnClickListener(view -> setFullscreen(!isFullscreen, true));
      image.setOnClickListener(view -> setFullscreen(!isFullscreen, true));

      // The video icon appears only when the slide has an associated video URL.
      if (StringUtils.hasLength(articleBody.getField_video_associee_slide()))
      {
         art_type_view_video.setVisibility(View.VISIBLE);
      }

      // Inner touch events intercepter
      GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener()
      {
         @Override public boolean onDown(MotionEvent event)
         {
            return false;
         }

         @Override public void onShowPress(MotionEvent event)
         {
         }

         // A single tap whose coordinates fall within the video icon's left, top, right and bottom
         // bounds triggers the icon's click handler and reports the tap as handled.
         @Override public boolean onSingleTapUp(MotionEvent event)
         {
            boolean isHandle = false;

            // If the tap is on the video view, perform its click here
            float y = event.getY();
            float x = event.getX();
            if (y >= art_type_view_video.getTop() && y <= art_type_view_video.getBottom()
                  && x >= art_type_view_video.getLeft() && x <= art_type_view_video.getRight())
            {

               art_type_view_video.performClick();

               isHandle = true;
            }

            return isHandle;
         }

         @Override public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY)
         {
            return false;
         }

         @Override public void onLongPress(MotionEvent event)
         {
         }

         @Override public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY)
         {
            return false;
         }
      });

      // Every event is fed to the gesture detector. The listener returns false so the scroll view
      // still scrolls normally.
      scrollView.setOnTouchListener((view, event) -> {

         gestureDetector.onTouchEvent(event);

         // A down directly followed by an up switches to fullscreen
         if ((previousEvent == MotionEvent.ACTION_DOWN) && (MotionEvent.ACTION_UP == event.getAction()))
         {
            setFullscreen(true, true);
         }

         previousEvent = event.getAction();

         return false;
      });

      // Landscape forces fullscreen without storing it. Portrait reapplies the stored state, which
      // is false until the user taps.
      if (DeviceUtils.isLandscape(getContext()))
      {
         setFullscreen(true, false);
      }
      else
      {
         setFullscreen(isFullscreen, false);
      }
   }

   private void addOnGlobalLayoutListener()
   {
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
         @Override public void onGlobalLayout()
         {
            // The listener stays attached until a layout happens where the scroll view is at least
            // as tall as it is wide. For example, at 1080x1700 the header becomes 1190 px.
            if (scrollView.getHeight() >= scrollView.getWidth())
            {
               int titleHeight = (int) (scrollView.getHeight() * TOP_HEIGHT);

               if (titleHeight >= 0)
               {
                  ViewGroup.LayoutParams headerViewParams = header_view.getLayoutParams();
                  headerViewParams.height = titleHeight;
                  header_view.setLayoutParams(headerViewParams);
               }

               // removeOnGlobalLayoutListener exists from Jelly Bean onward. Older versions need
               // the deprecated removeGlobalOnLayoutListener.
               if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN))
               {
                  scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               }
               else
               {
                  scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
               }
            }
         }
      });
   }

   @Click
   void art_type_view_videoClicked()
   {
      // Without a video URL, the click does nothing.
      if (StringUtils.hasLength(articleBody.getField_video_associee_slide()))
      {
         trackManager.onArticleVideoClicked(article);
         Logger.info("Launch diaporama article video, url : %s", articleBody.getField_video_associee_slide());
         DailymotionActivity_.intent(this).title(articleBody.getField_video_associee_slide_title())
               .url(articleBody.getField_video_associee_slide()).start();
      }
   }

   @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
   @UiThread public void updateTextSize()
   {
      // If the bean is not yet set, an instance is fetched and this fragment registers itself as a
      // listener.
      if (fontSizeManager == null)
      {
         fontSizeManager = FontSizeManager_.getInstance_(getActivity());
         fontSizeManager.register(this);
      }

      // For example, a factor of 1.2 turns a 20 px title into 24 px, and the web view zoom is set
      // to the same 1.2.
      float textSizeFactor = fontSizeManager.getSizeFactor();
      Logger.info("textSizeFactor %f", textSizeFactor);

      // set new size
      title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_title_size * textSizeFactor);
      copyright_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, art_cat_size * textSizeFactor);
      contentView.setZoom(textSizeFactor);
   }

   /**
    * With keepState false, only the visibility changes and isFullscreen keeps the user's last
    * choice.
    */
   public void setFullscreen(boolean setFullScreen, boolean keepState)
   {
      if (setFullScreen)
      {
         // getActionBar casts the host to ToolbarActivity, so the fragment must live in such an
         // activity.
         getActionBar().hide();
         fab.hide();
         scrollView.setVisibility(View.GONE);
      }
      else
      {
         getActionBar().show();
         fab.show();
         scrollView.setVisibility(View.VISIBLE);
      }

      // keep previous state for fullscreen diaporama
      if (keepState)
      {
         isFullscreen = setFullScreen;
      }
   }

   @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
   @UiThread void imageLoaded()
   {
      image.setVisibility(View.VISIBLE);
      // The zoom is reset to 1 so the newly loaded image starts unzoomed.
      image.setZoom(1f);
      loader.setVisibility(View.INVISIBLE);
      imageLoadFailed.setVisibility(View.INVISIBLE);
   }

   @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
   @UiThread void imageError()
   {
      loader.setVisibility(View.INVISIBLE);
      imageLoadFailed.setVisibility(View.VISIBLE);

      // On failure, the placeholder and the failure message are shown together, and the loader is
      // hidden.
      loadPlaceholder();

      image.setVisibility(View.VISIBLE);
      image.setZoom(1f);
   }

   private void loadPlaceholder()
   {
      // A slide with a video gets the video placeholder, and any other slide gets the image
      // placeholder.
      if (StringUtils.hasLength(articleBody.getField_video_associee_slide()))
      {
         image.setImageDrawable(getResources().getDrawable(R.drawable.diaporama_empty_video));
      }
      else
      {
         image.setImageDrawable(getResources().getDrawable(R.drawable.diaporama_empty_image));
      }
   }

   private ActionBar getActionBar()
   {
      return ((ToolbarActivity) getActivity()).getSupportActionBar();
   }

   @Override public void onResume()
   {
      super.onResume();
      // Registration is repeated on each resume. Unregistering happens only in onDestroy, so the
      // listener stays registered while the fragment is paused.
      if (fontSizeManager != null)
      {
         fontSizeManager.register(this);
      }
   }

   @Override public void onDestroy()
   {
      super.onDestroy();
      if (fontSizeManager != null)
      {
         fontSizeManager.unregister(this);
      }
   }

   // update layout content on rotate
   @Override public void onConfigurationChanged(Configuration newConfig)
   {
      // In portrait, the header listener is added again so the header height is recomputed for the
      // new dimensions.
      super.onConfigurationChanged(newConfig);
      if (DeviceUtils.isLandscape(getContext()))
      {
         setFullscreen(true, false);
      }
      else
      {
         addOnGlobalLayoutListener();
         setFullscreen(isFullscreen, false);
      }
   }

   @Override public void notifyZoomChange()
   {

      float newZoom = image.getCurrentZoom() + 0.05f;
      float minZoom = image.getMinZoom();
      Logger.trace("zoom %f / min %f", newZoom, minZoom);
   }

   @Override public void fontSizeChangeRequested()
   {
      updateTextSize();
   }

   @Click
   void fabClicked()
   {
      // Shares the article's title together with its share URL.
      ShareUtils.shareUrlOrText(getActivity(), article.getTitle(), article.getShareUrl());
   }
}
