/*
 * Base activity that wires a navigation drawer to the toolbar and fills its menu with categories.
 * After the views are bound, it sets up the drawer toggle and selection listener, and shows a
 * one-time tutorial whose dismissal hands over to the subclass's showNextTuto. Category icons
 * given as URLs are downloaded with Picasso on background threads. The menu items themselves are
 * always added on the UI thread through addMenuItemBottom, with a vector icon or a coloured dot as
 * fallback. Subclasses receive item clicks through the listener they register with
 * setOnNavigationDrawerActivityItemSelectedListener.
 */
package fr.seltarel.sante.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenu;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.joanzapata.iconify.IconDrawable;
import com.squareup.picasso.Picasso;

import fr.seltarel.sante.BuildConfig;
import fr.seltarel.sante.R;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.ui.components.SwipeMaterialShowcaseDrawer;
import fr.seltarel.sante.ui.components.iconfont.MedisIconValue;
import fr.seltarel.sante.utils.ColorUtils;
import fr.seltarel.sante.utils.StringUtils;
import fr.seltarel.sante.utils.ThreadUtils;
import fr.seltarel.sante.utils.ViewUtils;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class NavigationDrawerActivity extends ToolbarActivity implements NavigationView.OnNavigationItemSelectedListener {
    @ViewById
    NavigationView navigationView;

    /**
     * Optional subclass hook; when null, selections still check the item and close the drawer.
     */
    private OnNavigationDrawerActivityItemSelectedListener onNavigationDrawerActivityItemSelectedListener;

    @AfterViews
    void afterNavigationDrawerViews() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle keeps the toolbar's hamburger icon in step with the drawer, and syncState
        // sets its initial state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        drawer.setScrimColor(getResources().getColor(R.color.diaporama_panel_background));

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets each icon keep its own colours (blue vector icons,
        // category-coloured dots, downloaded bitmaps) instead of being tinted uniformly.
        navigationView.setItemIconTintList(null);
        navigationView.setItemBackgroundResource(R.drawable.navigation_item_background_color);
        // Added alongside the toggle, so opening the drawer both animates the icon and reports the
        // opening to trackManager.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                trackManager.onMenuOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        showTuto();
    }

    private void showTuto() {
        // The target is a lambda, so the point is computed when the showcase lays out, after the
        // toolbar has a height. For example, a 112 px toolbar gives a target of (50, 106), near
        // the hamburger icon.
        final ShowcaseView.Builder builder = new ShowcaseView.Builder(this)
                .setTarget(() -> new Point(50,
                        (toolbar.getHeight() / 2) + 50))
                .setContentTitle(R.string.tuto_navigation_drawer_title)
                .setContentText(R.string.tuto_navigation_drawer_desc)
                .hideOnTouchOutside()
                .blockAllTouches()
                .setStyle(R.style.MedisiteShowcaseView)
                .setShowcaseDrawer(new SwipeMaterialShowcaseDrawer(getResources(), SwipeMaterialShowcaseDrawer.SwipeDirection.NONE));
        // singleShot makes the showcase remember that it was shown and not appear again; the
        // FORCE_TUTO build flag skips this so the tutorial shows on every launch.
        if (!BuildConfig.FORCE_TUTO) {
            builder.singleShot(98);
        }

        final ShowcaseView showcaseView = builder.build();
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                // Chains the tutorials: whichever step the subclass shows next starts only when
                // this one is dismissed.
                NavigationDrawerActivity.this.showNextTuto();
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    protected abstract void showNextTuto();

    @Background
    protected void addTopInNavigationView(List<Category> topCategories, final OnNavigationEndListener onNavigationEndListener) {
        NavigationMenu navigationMenu = (NavigationMenu) navigationView.getMenu();
        if (topCategories != null && topCategories.size() > 0) {
            for (Category category : topCategories) {
                Bitmap image = null;
                if (StringUtils.hasLength(category.getIcon())) {
                    try {
                        image = Picasso.with(this).load(category.getIcon()).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                addMenuItemBottom(navigationMenu, category, image, R.id.group_rubric);
            }
        }
        // The end listener is posted to the UI thread after every category has been handed to
        // addMenuItemBottom, and is called even when the list is null or empty.
        ThreadUtils.executeOnUi(onNavigationEndListener::onEnd);
    }

    protected void createCategoryItems(List<Category> rubrics, Menu menu) {
        for (Category category : rubrics) {
            // The category id becomes the menu item id, which lets the selection listener map a
            // click back to its category.
            MenuItem item = menu.add(R.id.group_rubric, category.getId().intValue(),
                    0, category.getName());
            MedisIconValue iconValue = category.getIconValue();
            Drawable drawable;
            if (iconValue != null) {
                drawable = getIconDrawable(iconValue);
            } else {
                drawable = getRoundDrawable(category.getColor());
            }
            item.setIcon(drawable);
        }
    }

    @NonNull
    private Drawable getIconDrawable(MedisIconValue iconValue) {
        IconDrawable iconDrawable = new IconDrawable(this, iconValue).colorRes(R.color.color_blue).sizeDp(20);
        // Add stateful logic
        StateListDrawable iconStateDrawable = new StateListDrawable();
        // An empty state set matches every state, so the icon looks the same whether the item is
        // checked, pressed or idle.
        iconStateDrawable.addState(new int[]{}, iconDrawable);
        return iconStateDrawable;
    }

    @NonNull
    private Drawable getRoundDrawable(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(ColorUtils.parseColor(color));
        // An empty Rect gives the dot zero padding.
        shapeDrawable.setPadding(new Rect());
        StateListDrawable iconStateDrawable = new StateListDrawable();
        iconStateDrawable.addState(new int[]{}, shapeDrawable);
        return iconStateDrawable;
    }


    @UiThread
    protected void applyDrawableToMenuItem(BitmapDrawable bitmapDrawable, MenuItem item) {
        item.setIcon(bitmapDrawable);
    }

    protected void addRubricInNavigationView(List<Category> rubrics) {
        NavigationMenu menu = (NavigationMenu) navigationView.getMenu();
        SubMenu subMenu = menu.addSubMenu(R.string.rubric_upper);
        createCategoryItems(rubrics, subMenu);
        // Makes the rubric items non-checkable, so selecting one does not leave it highlighted.
        menu.setGroupCheckable(R.id.group_rubric, false, true);
    }

    protected void createBottomMenu(final List<Category> applinkCategories) {
        ViewUtils.executeOnGlobalLayout(navigationView, () -> {
            // The submenu is created inside the layout callback, so it is appended after whatever
            // the menu already holds at that point.
            SubMenu submenu = ((NavigationMenu) navigationView.getMenu()).addSubMenu(R.string.other_app);
            if (applinkCategories != null && applinkCategories.size() > 0) {
                for (Category category : applinkCategories) {
                    // Each call is dispatched to its own background task, so category items can
                    // arrive in any order and after finishMenuBottom has run.
                    createBottomMenuItems(submenu, category);
                }
            }
            // The settings item is added with order 1 while categories use order 0, so it sorts
            // below them even if their icons finish loading later.
            finishMenuBottom(submenu);
        });
    }

    @Background
    protected void createBottomMenuItems(SubMenu submenu, Category category) {
        Bitmap image = null;

        if (StringUtils.hasLength(category.getIcon())) {
            try {
                image = Picasso.with(this).load(category.getIcon()).get();
            } catch (IOException e) {
                Logger.error("Couldn't load image %s", e, category.getIcon());
            }
        }

        // Hands over to addMenuItemBottom, which runs on the UI thread, so the menu is never
        // changed from this background thread.
        addMenuItemBottom(submenu, category, image, R.id.other_rubric);
    }

    @UiThread
    protected void addMenuItemBottom(Menu menu, Category category, Bitmap image, int groupId) {
        Logger.warn("addMenuItemBottom %s", category.getName());
        MenuItem subMenuItem = menu.add(groupId, category.getId().intValue(), 0, category.getName());
        // An item with an app link carries a VIEW intent for that URI, so tapping it opens the
        // link.
        if (StringUtils.hasLength(category.getApplink())) {
            Intent applinkIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(category.getApplink()));
            subMenuItem.setIntent(applinkIntent);
        }
        if (image != null) {
            Drawable drawable = new BitmapDrawable(getResources(), image);
            subMenuItem.setIcon(drawable);
        } else {
            Drawable drawable;
            MedisIconValue iconValue = category.getIconValue();
            if (iconValue != null) {
                drawable = getIconDrawable(iconValue);
            } else {
                drawable = getRoundDrawable(category.getColor());
            }
            subMenuItem.setIcon(drawable);
        }
    }

    @UiThread
    protected void finishMenuBottom(SubMenu rubricMenu) {
        MenuItem settingsMenuItem = rubricMenu.add(R.id.other_rubric, 0, 1, R.string.action_settings);
        settingsMenuItem.setIcon(new IconDrawable(this, MedisIconValue.med_settings).colorRes(R.color.color_blue));
        // The intent attached to the item opens SettingsActivity when the item is tapped.
        settingsMenuItem.setIntent(SettingsActivity_.intent(this).get());
        rubricMenu.setGroupCheckable(R.id.other_rubric, false, true);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        Logger.debug("onNavigationItemSelected id %d", id);

        // The listener's return value is ignored: the item is always checked, the drawer always
        // closes, and the event always counts as handled.
        if (onNavigationDrawerActivityItemSelectedListener != null) {
            onNavigationDrawerActivityItemSelectedListener.onNavigationItemSelected(item);
        }
        item.setChecked(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed with no further action here; any other item goes to the
        // superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);

    }

    public interface OnNavigationDrawerActivityItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public interface OnNavigationEndListener {
        void onEnd();
    }

    public void setOnNavigationDrawerActivityItemSelectedListener(OnNavigationDrawerActivityItemSelectedListener onNavigationDrawerActivityItemSelectedListener) {
        this.onNavigationDrawerActivityItemSelectedListener = onNavigationDrawerActivityItemSelectedListener;
    }
}
