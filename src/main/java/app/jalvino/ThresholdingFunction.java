/*
 * Adapts a ThresholdingOutputStream step to the commons-io IOFunction interface. apply casts its
 * argument and hands it to a static method of that stream class. Each andThen and compose overload
 * forwards this instance and the other function or supplier to a matching IOFunctions helper, so
 * the chaining behaviour is defined there.
 */
package app.jalvino;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.ThresholdingOutputStream;

import app.ralnobex.IOFunctions;

public final class ThresholdingFunction implements IOFunction {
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

    @Override
    public final Object apply(Object o) {
        // A raw-typed argument that is not a ThresholdingOutputStream fails here with
        // ClassCastException, while null passes the cast and is handed on unchanged.
        return ThresholdingOutputStream.a((ThresholdingOutputStream) o);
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
