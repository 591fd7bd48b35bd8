/*
 * Composes two consumers into one: accept hands the same element to first and then to second, so
 * an IOException from first means second never sees it.
 */
package app.ralnobex;

import java.io.IOException;

import org.apache.commons.io.function.IOConsumer;

/**
 * Delegates to {@link IOConsumers#acceptBoth(IOConsumer, IOConsumer, Object)}.
 *
 * @param <T> Type of argument to accept.
 */
public final class AndThenConsumer<T> implements IOConsumer<T> {
    public final IOConsumer<T> first;

    public final IOConsumer<T> second;

    public AndThenConsumer(final IOConsumer<T> first, final IOConsumer<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(final T elem) throws IOException {
        IOConsumers.acceptBoth(first, second, elem);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        // Wraps this pair as the first half of a new pair, and chain rejects a null consumer.
        return IOConsumers.chain(this, consumer);
    }
}
