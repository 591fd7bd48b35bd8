package app.ralnobex;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.function.IOConsumer;

/**
 * Convenience methods for working with instances of {@link IOConsumer} such as empty consumers and chaining.
 *
 * @see IOConsumer
 */
public final class IOConsumers<T> {

    /**
     * One shared library instance serves every noOpConsumer call, whatever T is.
     */
    private static final IOConsumer<?> NO_OP_CONSUMER = IOConsumer.NOOP_IO_CONSUMER;

    /**
     * Chains the given {@link IOConsumer} arguments into a composed consumer that performs, in sequence, the consumer
     * on each argument. If any consumer throws, it is relayed to the caller of the composed operation. If it succeeds,
     * execution continues in sequence to the next consumer.
     *
     * @param <T> the type of argument of the callbacks
     * @param first the operation to perform first
     * @param after the operation to perform after {@code first}
     * @return a new {@link IOConsumer} that first applies {@code first}, then applies the {@code after} instance.
     * @throws NullPointerException If after is {@code null}.
     */
    public static <T> IOConsumer<T> chain(final IOConsumer<T> first, final IOConsumer<T> after) {
        // Only after is checked. A null first is accepted here and fails only when the composite
        // accepts.
        Objects.requireNonNull(after, "after");
        return new AndThenConsumer<>(first, after);
    }

    /**
     * Passes the argument to the first IOConsumer, then to the second.
     *
     * @param <T> Type of argument to accept.
     * @param first The first IOConsumer to apply.
     * @param second The second IOConsumer to apply.
     * @param elem The argument to pass on.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static <T> void acceptBoth(final IOConsumer<T> first, final IOConsumer<T> second, final T elem) throws IOException {
        // If first throws, second is skipped and the exception reaches the caller unchanged.
        first.accept(elem);
        second.accept(elem);
    }

    /**
     * Gets a consumer that performs no operations.
     *
     * @param <T> Type of argument to accept which is ignored.
     * @return A consumer that performs no operations.
     */
    @SuppressWarnings("unchecked")
    public static <T> IOConsumer<T> noOpConsumer() {
        // The unchecked cast holds because the consumer ignores its argument, so no value is ever
        // read as the wrong type.
        return (IOConsumer<T>) NO_OP_CONSUMER;
    }

    /**
     * Ignores its argument.
     *
     * @param <T> Type of argument to accept which is ignored.
     * @param environment Object to ignore.
     */
    public static <T> void acceptNoOp(final T environment) {
        // no op
    }
}
