package app.ralnobex;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;

/**
 * Delegates to {@link IOFunctions#applyAndThenConsume(IOFunction, Consumer, Object)}.
 *
 * @param <T> the type of input to the operation.
 * @param <R> the type of result of the operation.
 */
public final class IOFunctionThenConsumer<T, R> implements IOConsumer<T> {

    public final IOFunction<T, R> function;

    public final Consumer<R> consumer;

    public IOFunctionThenConsumer(final IOFunction<T, R> function, final Consumer<R> consumer) {
        this.function = function;
        this.consumer = consumer;
    }

    /**
     * The function runs before the consumer. If the function throws IOException, the consumer
     * never runs.
     */
    @Override
    public final void accept(final T elem) throws IOException {
        IOFunctions.applyAndThenConsume(function, consumer, elem);
    }

    /**
     * The parameter shadows the consumer field, so the argument is what gets chained after this.
     */
    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOConsumers.chain(this, consumer);
    }
}
