package app.ralnobex;

import org.apache.commons.io.function.IOConsumer;

/**
 * Delegates to {@link IOConsumers#acceptNoOp(Object)}.
 *
 * @param <T> Type of argument to accept.
 */
public final class NoOpConsumer<T> implements IOConsumer<T> {

    /**
     * Ignores the element, null included, and never throws.
     */
    @Override
    public final void accept(final T elem) {
        IOConsumers.acceptNoOp(elem);
    }

    /**
     * The result still runs this no-op before the given consumer.
     */
    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumers.chain(this, consumer);
    }
}
