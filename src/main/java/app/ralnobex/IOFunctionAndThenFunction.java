/*
 * Turns an IOFunction followed by a plain Function into one IOFunction: apply runs first on the
 * input, feeds its result to second and returns what second yields. Each andThen and compose
 * overload hands this object to a factory in IOFunctions. That factory rejects a null argument and
 * nests this object inside a new composite, so chains grow as nested wrappers.
 */
package app.ralnobex;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Delegates to {@link IOFunctions#applyAndThen(IOFunction, Function, Object)}.
 *
 * @param <T> the type of input to the operation.
 * @param <R> the type of result of the operation.
 * @param <V> the type of output of the {@code after} function.
 */
public final class IOFunctionAndThenFunction<T, R, V> implements IOFunction<T, V> {

    /**
     * Neither this constructor nor andThenFunction checks this for null, so a null value fails
     * only when apply runs.
     */
    public final IOFunction<T, R> first;

    public final Function<R, V> second;

    public IOFunctionAndThenFunction(final IOFunction<T, R> first, final Function<R, V> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return IOFunctions.andThenConsume(this, consumer);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return IOFunctions.andThenConsumeIO(this, consumer);
    }

    @Override
    public IOFunction andThen(Function function) {
        return IOFunctions.andThenFunction(this, function);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return IOFunctions.andThenIO(this, function);
    }

    /**
     * For example, if first maps "abc" to 3 and second doubles, apply("abc") returns 6; if first
     * throws IOException, second is never called.
     */
    @Override
    public final V apply(final T elem) throws IOException {
        return IOFunctions.applyAndThen(first, second, elem);
    }

    @Override
    public IOFunction compose(Function function) {
        return IOFunctions.composeFunction(this, function);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunctions.composeIO(this, function);
    }

    /**
     * The returned supplier calls the given supplier and then this function on every get, with
     * nothing cached.
     */
    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunctions.composeSupplier(this, supplier);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunctions.composeIOSupplier(this, supplier);
    }
}
