/*
 * A concrete form of ArticleRelatedView that inflates its own layout and binds the view fields.
 * Every constructor registers the view with its own notifier in init_. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged; that method looks up each
 * child by id and then runs afterViews. The build factories call onFinishInflate themselves
 * because a view made in code does not get that call from an inflater.
 */
package fr.seltarel.sante.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.seltarel.sante.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleRelatedView_ extends ArticleRelatedView
    implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating the layout a second time if onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ArticleRelatedView_(Context context) {
    super(context);
    init_();
  }

  public ArticleRelatedView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ArticleRelatedView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public ArticleRelatedView_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * Each build variant constructs the view and then triggers inflation and binding, so it returns
   * a view that is ready to use.
   */
  public static ArticleRelatedView build(Context context) {
    ArticleRelatedView_ instance = new ArticleRelatedView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.article_related_layout, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent's onFinishInflate runs after binding, on every call.
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this view's notifier the current one just long enough to register the view on it, then
    // restores the previous notifier so an outer component's registration is left untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({"hiding", "unchecked"})
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // This is the lookup used by onViewChanged; it is a plain findViewById with an unchecked cast
    // to the caller's type.
    return (T) findViewById(id);
  }

  public static ArticleRelatedView build(Context context, AttributeSet attrs) {
    ArticleRelatedView_ instance = new ArticleRelatedView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ArticleRelatedView build(Context context, AttributeSet attrs, int defStyleAttr) {
    ArticleRelatedView_ instance = new ArticleRelatedView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static ArticleRelatedView build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    ArticleRelatedView_ instance = new ArticleRelatedView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  /**
   * The casts rely on each id in the layout having the matching widget type.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    art_related_title = (TextView) hasViews.internalFindViewById(R.id.art_related_title);
    art_related_img = (ImageView) hasViews.internalFindViewById(R.id.art_related_img);
    art_related_category = (TextView) hasViews.internalFindViewById(R.id.art_related_category);
    container = (LinearLayout) hasViews.internalFindViewById(R.id.container);
    afterViews();
  }
}
