/*
 * Drives InjectOperator through Observable.lift with a function from offset to item, where null
 * means insert nothing. The output is collected with toList or a TestSubscriber.
 */
package fr.seltarel.sante.core.rest.rx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rx.Observable;
import rx.observers.TestSubscriber;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class InjectOperatorTest {

    /** An inserted item takes the position it was asked for, counted from the start index over both kinds of item. */
    @Test
    public void insertedItemsTakeTheirOffset() {
        // Offsets count over source and inserted items alike: a is 0, ad1 is 1, b is 2 and ad3 is
        // 3, so every odd offset holds an insert.
        assertEquals(asList("a", "ad1", "b", "ad3", "c", "ad5", "d"),
                Observable.just("a", "b", "c", "d")
                          .lift(new InjectOperator<>(0, offset -> offset % 2 == 1 ? "ad" + offset : null))
                          .toList().toBlocking().single());
        // Starting at 10, a is 10 and b is 11, so the item for offset 12 lands just before c.
        assertEquals(asList("a", "b", "ad12", "c"),
                Observable.just("a", "b", "c")
                          .lift(new InjectOperator<>(10, offset -> offset == 12 ? "ad" + offset : null))
                          .toList().toBlocking().single());
    }

    /** Nothing is inserted after the last item nor into an empty stream, and errors pass through. */
    @Test
    public void nothingAfterTheLastItemAndErrorsPassThrough() {
        List<Integer> asked = new ArrayList<>();
        InjectOperator<String> always = new InjectOperator<>(0, offset -> {
            asked.add(offset);
            return "ad";
        });
        // With one source item the function is asked only for offset 0. Its insert comes before a
        // and nothing follows, and an empty stream yields no items.
        assertEquals(asList("ad", "a"), Observable.just("a").lift(always).toList().toBlocking().single());
        assertEquals(asList(0), asked);
        assertEquals(0, Observable.<String>empty().lift(always).toList().toBlocking().single().size());

        TestSubscriber<String> subscriber = new TestSubscriber<>();
        // The insert and a arrive before the error, which then ends the stream as it came.
        Observable.just("a").concatWith(Observable.<String>error(new IOException())).lift(always).subscribe(subscriber);
        subscriber.assertValues("ad", "a");
        subscriber.assertError(IOException.class);
    }
}
