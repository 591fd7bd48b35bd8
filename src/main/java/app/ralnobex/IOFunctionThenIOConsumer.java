package app.ralnobex;

import java.io.IOException;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

/**
 * Delegates to {@link IOFunctions#applyAndThenAccept(IOFunction, IOConsumer, Object)}.
 *
 * @param <T> the type of input to the operation.
 * @param <R> the type of result of the operation.
 */
public final class IOFunctionThenIOConsumer<T, R> implements IOConsumer<T> {

    public final IOFunction<T, R> function;

    public final IOConsumer<R> consumer;

    public IOFunctionThenIOConsumer(final IOFunction<T, R> function, final IOConsumer<R> consumer) {
        this.function = function;
        this.consumer = consumer;
    }

    /**
     * If the function throws, the consumer is not called. Both stages may throw IOException.
     */
    @Override
    public final void accept(final T elem) throws IOException {
        IOFunctions.applyAndThenAccept(function, consumer, elem);
    }

    /**
     * The parameter shadows the consumer field, so the argument, not the field, is chained after
     * this.
     */
    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumers.chain(this, consumer);
    }
}
