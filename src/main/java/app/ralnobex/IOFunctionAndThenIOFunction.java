/*
 * Joins two IOFunctions into one: apply passes the input to first and the result to second,
 * returning second's result, and either step may throw IOException. Each andThen and compose
 * overload hands this object to a factory in IOFunctions. That factory rejects a null argument and
 * wraps this object in a new composite, so longer chains become nested wrappers.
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
 * Delegates to {@link IOFunctions#applyAndThenIO(IOFunction, IOFunction, Object)}.
 *
 * @param <T> the type of input to the operation.
 * @param <R> the type of result of the operation.
 * @param <V> the type of output of the {@code after} function.
 */
public final class IOFunctionAndThenIOFunction<T, R, V> implements IOFunction<T, V> {

    /**
     * Only after is null-checked by andThenIO, so a null first is stored here and fails when apply
     * runs.
     */
    public final IOFunction<T, R> first;

    public final IOFunction<R, V> second;

    public IOFunctionAndThenIOFunction(final IOFunction<T, R> first, final IOFunction<R, V> second) {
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
     * For example, with first mapping "ab" to 2 and second mapping 2 to 4, apply("ab") returns 4;
     * an IOException from first means second never runs.
     */
    @Override
    public final V apply(final T elem) throws IOException {
        return IOFunctions.applyAndThenIO(first, second, elem);
    }

    @Override
    public IOFunction compose(Function function) {
        return IOFunctions.composeFunction(this, function);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return IOFunctions.composeIO(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return IOFunctions.composeSupplier(this, supplier);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunctions.composeIOSupplier(this, supplier);
    }
}
