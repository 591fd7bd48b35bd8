/*
 * Builds an IOFunction from a plain Function that runs before an IOFunction: apply maps the input
 * through second, feeds that value to first and returns first's result. The andThen and compose
 * overloads pass this object to IOFunctions factories, which reject a null argument and wrap it as
 * part of a new composite.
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
 * Delegates to {@link IOFunctions#applyCompose(IOFunction, Function, Object)}.
 *
 * @param <T> the type of input to the operation.
 * @param <R> the type of result of the operation.
 * @param <V> the type of input to the {@code before} function.
 */
public final class IOFunctionComposeFunction<T, R, V> implements IOFunction<V, R> {

    public final IOFunction<T, R> first;

    /**
     * Despite its name this field runs before first, because composeFunction stores its before
     * argument here.
     */
    public final Function<V, T> second;

    public IOFunctionComposeFunction(final IOFunction<T, R> first, final Function<V, T> second) {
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
     * For example, if second maps "ab" to 2 and first maps 2 to 4, apply("ab") returns 4; if
     * second throws, first never runs.
     */
    @Override
    public final R apply(final V elem) throws IOException {
        return IOFunctions.applyCompose(first, second, elem);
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
