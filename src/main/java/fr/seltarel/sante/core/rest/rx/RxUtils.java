/*
 * Shared Rx helpers for turning collections and lists into item streams, numbering items, and
 * showing a dialog when a request stream fails. The stream helpers never touch shared state. The
 * dialog transformer takes a Context and only reads network state from it when picking which
 * message to show.
 */
package fr.seltarel.sante.core.rest.rx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;

import fr.seltarel.sante.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * A null collection becomes an empty stream instead of failing.
     */
    public static <T> Observable<T> from(Collection<T> collection) {
        return collection == null ? Observable.empty() : Observable.from(collection);
    }

    /**
     * concatMap keeps the order of lists and of items within each list. For example, [a, b] then
     * [c] emits a, b, c.
     */
    public static <T> Observable.Transformer<List<T>, T> toStream() {
        return listObservable -> listObservable.concatMap(Observable::from);
    }

    public static <T> Observable<T> just(T item) {
        // Null yields an empty stream. In both cases subscription happens on the computation
        // scheduler.
        return (item == null ? Observable.<T>empty() : Observable.just(item)).subscribeOn(Schedulers.computation());
    }

    public static <T> Observable.Transformer<T, Pair<Integer, T>> toIndexedValues() {
        // Pairs are (index, item) starting at 0. The zip ends when the source ends, since the
        // index stream never does.
        return observable -> observable.zipWith(infiniteIterator(0), (item, index) -> Pair.create(index, item));
    }

    /**
     * The iterator never reports an end. So the result must be cut short by something like a zip
     * or take, or it emits forever. remove does nothing.
     */
    public static Observable<Integer> infiniteIterator(final int start) {
        return Observable.from(() -> new Iterator<Integer>() {

            private int current = start;

            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public Integer next() {
                return current++;
            }

            @Override
            public void remove() {
            }

        });
    }

    public static <T> Observable.Transformer<T, T> displayRestErrorDialog(@NonNull Context context) {
        // doOnError shows a dialog but still passes the error downstream. The error must arrive on
        // a thread where a dialog can be shown.
        return tObservable -> tObservable.doOnError((throwable) -> {
            if (throwable instanceof SocketTimeoutException) {
                new AlertDialog.Builder(context).setTitle(R.string.unknown_timeout_exception_title)
                                           .setMessage(R.string.unknown_timeout_exception_message)
                                           .setPositiveButton(android.R.string.ok, null)
                                           .create()
                                           .show();
            }
            else if (throwable instanceof UnknownHostException && !isNetworkAvailable(context)) {
                new AlertDialog.Builder(context).setTitle(R.string.unknown_host_exception_title)
                                           .setMessage(R.string.unknown_host_exception_message)
                                           .setPositiveButton(android.R.string.ok, null)
                                           .create()
                                           .show();
            }
            else {
                // Reuses the timeout title with a generic error message for every other failure.
                new AlertDialog.Builder(context).setTitle(R.string.unknown_timeout_exception_title)
                                           .setMessage(R.string.unknown_common_error)
                                           .setPositiveButton(android.R.string.ok, null)
                                           .create()
                                           .show();
            }
        });
    }

    /**
     * Counts the network as unavailable when there is no active network or it is not connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
