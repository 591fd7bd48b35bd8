/*
 * Returns each input unchanged, so it acts as a neutral step in chains: composing it with a
 * function gives the same results as that function alone. It holds no state. Each andThen or
 * compose overload passes this object to an IOFunctions factory, which rejects a null argument and
 * returns a new composite wrapper.
 */
package app.ralnobex;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Delegates to {@link IOFunctions#identityApply(Object)}.
 *
 * @param <T> the type of input to the operation.
 */
public final class IdentityIOFunction<T> implements IOFunction<T, T> {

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
     * Declares no IOException, and returns null when given null.
     */
    @Override
    public final T apply(final T elem) {
        return IOFunctions.identityApply(elem);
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

    /**
     * The returned supplier passes the given supplier's value straight through on each get.
     */
    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return IOFunctions.composeIOSupplier(this, supplier);
    }
}
