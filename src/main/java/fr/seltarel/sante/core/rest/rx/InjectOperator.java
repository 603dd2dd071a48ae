/*
 * An Rx operator that forwards every upstream item unchanged and can place an extra item just
 * before it. The caller-supplied ItemInjector decides, given the current output position, whether
 * to add something. Positions start at startIndex and count injected items as well as upstream
 * ones, so they match places in the output stream. Nothing is injected after the last upstream
 * item or on an empty stream.
 */
package fr.seltarel.sante.core.rest.rx;

import rx.Observable;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

public class InjectOperator<T> implements Observable.Operator<T, T> {

    private ItemInjector<T> itemInjector;

    private int startIndex = 0;

    public InjectOperator(final int startIndex, ItemInjector<T> itemInjector) {
        this.itemInjector = itemInjector;
        this.startIndex = startIndex;
    }

    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // Wrapping the child serialises its calls. Adding the new subscriber to it means
        // unsubscribing downstream also unsubscribes this operator's upstream.
        SerializedSubscriber<T> serializedChild = new SerializedSubscriber<>(child);
        Subscriber<T> ret = new InjectAdSubscriber<>(serializedChild, startIndex, itemInjector);
        serializedChild.add(ret);
        return ret;
    }

    protected static class InjectAdSubscriber<T> extends Subscriber<T> {

        private final Subscriber<? super T> child;

        private final int startIndex;

        private final ItemInjector<T> itemInjector;

        private int index = 0;

        public InjectAdSubscriber(Subscriber<? super T> child, int startIndex, ItemInjector<T> itemInjector) {
            // Passing false keeps a separate subscription list instead of sharing the child's.
            super(child, false);
            this.child = child;
            this.startIndex = startIndex;
            this.itemInjector = itemInjector;
        }

        @Override
        public void onCompleted() {
            if (!child.isUnsubscribed()) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!child.isUnsubscribed()) {
                child.onError(throwable);
            }
        }

        @Override
        public void onNext(T t) {
            if (!child.isUnsubscribed()) {
                if (itemInjector != null) {
                    // With startIndex 0 and an injector firing at offset 5, upstream items 0 to 4
                    // fill positions 0 to 4. The sixth item triggers an injection at 5, and then
                    // goes out at 6.
                    T adT = itemInjector.injectItem(startIndex + index);
                    // if the item contains something put it in the stream
                    if (adT != null) {
                        child.onNext(adT);
                        // Counting the injected item shifts later offsets, so the next test sees
                        // output positions.
                        index++;
                    }
                }
                child.onNext(t);
                index++;
            }
        }
    }

    /**
     * Implementations return null for any offset where nothing should be inserted.
     */
    public interface ItemInjector<E> {

        E injectItem(int offset);

    }

}
