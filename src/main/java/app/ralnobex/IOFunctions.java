package app.ralnobex;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Convenience methods for working with instances of {@link IOFunction} such as identity, chaining, and composite
 * functions.
 *
 * @see IOFunction
 */
public final class IOFunctions<T, R> {

    /**
     * Wraps an IOFunction reference and a Consumer reference into a composite IOConsumer.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param function The first Function to apply in the composite.
     * @param after The second Consumer to apply in the composite.
     * @return a composite
     */
    public static <T, R> IOConsumer<T> andThenConsume(final IOFunction<T, R> function, final Consumer<R> after) {
        // Only after is checked. A null function passes here and fails with NullPointerException
        // when the composite accepts.
        Objects.requireNonNull(after, "after");
        return new IOFunctionThenConsumer<>(function, after);
    }

    /**
     * Wraps an IOFunction reference and an IOConsumer reference into a composite IOConsumer.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param function The first IOFunction to apply in the composite.
     * @param after The second IOConsumer to apply in the composite.
     * @return a composite
     */
    public static <T, R> IOConsumer<T> andThenConsumeIO(final IOFunction<T, R> function, final IOConsumer<R> after) {
        // Only after is null-checked. The IOConsumer may itself throw IOException once the
        // function's result reaches it.
        Objects.requireNonNull(after, "after");
        return new IOFunctionThenIOConsumer<>(function, after);
    }

    /**
     * Wraps an IOFunction reference and a Function reference into a composite IOFunction.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of output of the {@code after} function.
     * @param first The first Function to apply in the composite.
     * @param after The second Function to apply in the composite.
     * @return The composite.
     * @throws NullPointerException Thrown if after is null.
     */
    public static <T, R, V> IOFunction<T, V> andThenFunction(final IOFunction<T, R> first, final Function<R, V> after) {
        // Checks after now, so a null after fails at build time, while a null first fails only on
        // apply. For first x -> x * 2 and after x -> x + 1, input 3 gives 7.
        Objects.requireNonNull(after, "after");
        return new IOFunctionAndThenFunction<>(first, after);
    }

    /**
     * Wraps two IOFunction references into a composite IOFunction.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of output of the {@code after} function.
     * @param first The first IOFunction to apply in the composite.
     * @param after The second IOFunction to apply in the composite.
     * @return The composite.
     * @throws NullPointerException Thrown if after is null.
     */
    public static <T, R, V> IOFunction<T, V> andThenIO(final IOFunction<T, R> first, final IOFunction<R, V> after) {
        // Same rule as andThenFunction, but after may also throw IOException, which is relayed
        // unchanged.
        Objects.requireNonNull(after, "after");
        return new IOFunctionAndThenIOFunction<>(first, after);
    }

    /**
     * Wraps an IOFunction reference and a Function reference into a composite IOFunction that applies
     * {@code before} first.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of input to the {@code before} function.
     * @param first The IOFunction to apply last in the composite.
     * @param before The Function to apply first in the composite.
     * @return a composite
     */
    public static <T, R, V> IOFunction<V, R> composeFunction(final IOFunction<T, R> first, final Function<V, T> before) {
        // Arguments come in last-then-first order: before runs first. For first x -> x * 2 and
        // before x -> x + 1, input 3 gives 8, not 7.
        Objects.requireNonNull(before, "before");
        return new IOFunctionComposeFunction<>(first, before);
    }

    /**
     * Wraps two IOFunction references into a composite IOFunction that applies {@code before} first.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of input to the {@code before} function.
     * @param first The IOFunction to apply last in the composite.
     * @param before The IOFunction to apply first in the composite.
     * @return a composite
     */
    public static <T, R, V> IOFunction<V, R> composeIO(final IOFunction<T, R> first, final IOFunction<V, T> before) {
        // Only before is checked. A null first is found only when the composite applies.
        Objects.requireNonNull(before, "before");
        return new IOFunctionComposeIOFunction<>(first, before);
    }

    /**
     * Wraps an IOFunction reference and a Supplier reference into a composite IOSupplier.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param first The IOFunction to apply in the composite.
     * @param before The Supplier to apply in the composite.
     * @return a composite
     */
    public static <T, R> IOSupplier<R> composeSupplier(final IOFunction<T, R> first, final Supplier<T> before) {
        Objects.requireNonNull(before, "before");
        // Nothing runs until get. Every get calls before again and feeds the fresh value to first,
        // so results are never cached.
        return () -> first.apply(before.get());
    }

    /**
     * Wraps an IOFunction reference and an IOSupplier reference into a composite IOSupplier.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param first The IOFunction to apply in the composite.
     * @param before The IOSupplier to apply in the composite.
     * @return a composite
     */
    public static <T, R> IOSupplier<R> composeIOSupplier(final IOFunction<T, R> first, final IOSupplier<T> before) {
        Objects.requireNonNull(before, "before");
        // Works as composeSupplier does, but before.get may throw IOException, and a throw there
        // skips first.
        return () -> first.apply(before.get());
    }

    /**
     * Applies {@code first}, then {@code after} to its result.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of output of the {@code after} function.
     * @param first The first IOFunction to apply.
     * @param after The second IOFunction to apply.
     * @param elem The argument to the composite.
     * @return The composite result.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static <T, R, V> V applyAndThenIO(final IOFunction<T, R> first, final IOFunction<R, V> after, final T elem) throws IOException {
        // Evaluation is inside-out, so a throw from first skips after.
        return after.apply(first.apply(elem));
    }

    /**
     * Applies {@code first}, then {@code after} to its result.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of output of the {@code after} function.
     * @param first The first IOFunction to apply.
     * @param after The second Function to apply.
     * @param elem The argument to the composite.
     * @return The composite result.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static <T, R, V> V applyAndThen(final IOFunction<T, R> first, final Function<R, V> after, final T elem) throws IOException {
        return after.apply(first.apply(elem));
    }

    /**
     * Applies {@code first}, then passes its result to {@code after}.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param first The first IOFunction to apply.
     * @param after The IOConsumer that accepts the result.
     * @param elem The argument to the composite.
     * @throws IOException Thrown when an I/O error occurs.
     * @see #applyAndThenConsume(IOFunction, Consumer, Object)
     */
    public static <T, R> void applyAndThenAccept(final IOFunction<T, R> first, final IOConsumer<R> after, final T elem) throws IOException {
        // after sees the exact object first returned, null included.
        after.accept(first.apply(elem));
    }

    /**
     * Applies {@code first}, then passes its result to {@code after}.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param first The first IOFunction to apply.
     * @param after The Consumer that accepts the result.
     * @param elem The argument to the composite.
     * @throws IOException Thrown when an I/O error occurs.
     * @see #applyAndThenAccept(IOFunction, IOConsumer, Object)
     */
    public static <T, R> void applyAndThenConsume(final IOFunction<T, R> first, final Consumer<R> after, final T elem) throws IOException {
        // A throw from first skips after. Only first can throw IOException here.
        after.accept(first.apply(elem));
    }

    /**
     * Applies {@code before}, then {@code first} to its result.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of input to the {@code before} function.
     * @param first The IOFunction to apply last.
     * @param before The IOFunction to apply first.
     * @param elem The argument to the composite.
     * @return The composite result.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static <T, R, V> R applyComposeIO(final IOFunction<T, R> first, final IOFunction<V, T> before, final V elem) throws IOException {
        // before runs first. If it throws, first is never applied.
        return first.apply(before.apply(elem));
    }

    /**
     * Applies {@code before}, then {@code first} to its result.
     *
     * @param <T> the type of input to the operation.
     * @param <R> the type of result of the operation.
     * @param <V> the type of input to the {@code before} function.
     * @param first The IOFunction to apply last.
     * @param before The Function to apply first.
     * @param elem The argument to the composite.
     * @return The composite result.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static <T, R, V> R applyCompose(final IOFunction<T, R> first, final Function<V, T> before, final V elem) throws IOException {
        return first.apply(before.apply(elem));
    }

    /**
     * Gets a function that returns the input.
     *
     * @param <T> the type of input to the operation.
     * @return a function that returns the input.
     */
    @SuppressWarnings("unchecked")
    public static <T> IOFunction<T, T> identity() {
         // Builds a new instance on every call, unlike noOpConsumer, which hands out one shared
         // instance.
         return (IOFunction<T, T>) new IdentityIOFunction<>();
    }

    /**
     * Returns its argument.
     *
     * @param <T> the type of input to the operation.
     * @param elem Returned.
     * @return the argument.
     */
    public static <T> T identityApply(final T elem) {
         // Returns the same reference, not a copy, and null comes back as null.
         return elem;
    }
}
