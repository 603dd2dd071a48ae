/*
 * Base fragment with lifecycle-bound Rx transformers from RxFragment. It keeps one static record,
 * shared by every instance, of the fragment class resumed last, and calls onCurrentFragmentChanged
 * when a different class resumes. It hands each destroyed fragment to the application's leak
 * watcher and offers a helper that sets a pull-to-refresh spinner on the UI thread.
 */
package fr.seltarel.sante.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.squareup.leakcanary.RefWatcher;
import com.trello.rxlifecycle.components.support.RxFragment;

import fr.seltarel.sante.MedisiteApplication;
import fr.seltarel.sante.core.logs.Logger;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

public class BaseFragment extends RxFragment {

    /**
     * Starts empty, so the first fragment ever resumed reports null as the previous class.
     */
    private static final AtomicReference<Class<? extends BaseFragment>> PREVIOUS_FRAGMENT = new AtomicReference<>();
    private boolean catchPause = true;

    public final <T> Observable.Transformer<T, T> bindToLifecycle(boolean catchPause) {
        this.catchPause = catchPause;
        return bindToLifecycle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notify only when the resumed fragment class differs from the last one resumed.
        if (PREVIOUS_FRAGMENT.get() != this.getClass()) {
            // The hook reads the old class before it is overwritten, and two instances of one
            // class resuming in turn never trigger it.
            onCurrentFragmentChanged(PREVIOUS_FRAGMENT.get());
            PREVIOUS_FRAGMENT.set(this.getClass());
        }
    }

    @Override
    public void onDestroy() {
        RefWatcher refWatcher = MedisiteApplication.getRefWatcher(getActivity());
        // The fragment is watched so it is reported if still reachable after destruction.
        refWatcher.watch(this);

        super.onDestroy();
    }

    public void onCurrentFragmentChanged(Class<? extends BaseFragment> previousFragment) {
        Logger.trace("Switch from %s to %s", previousFragment, BaseFragment.this.getClass());
    }

    protected void setLoadingState(final SwipeRefreshLayout swipeRefreshLayout, final boolean loading) {
        // Skipped while detached, since there is no activity to post the change to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(loading);
                }
            });
        }
    }

}
