/*
 * Static methods that take a ContractInputCallback, some with ints, strings or a flag, for
 * notifications, setters, a prompt and error handling. Every body is empty, so no call reaches the
 * callback or keeps any argument.
 */
package app.contract.input;

import com.galravo.module_createorder.contract.callback.ContractInputCallback;

// No-op hooks for ContractInputCallback events.
public final class ContractInputActions {
    public static void notifyInputReady(ContractInputCallback callback) {
    }

    public static void notifyInputCancelled(ContractInputCallback callback) {
    }

    public static void notifyInputCompleted(ContractInputCallback callback) {
    }

    /**
     * The value is dropped, as in the other setters; there is no range check, so zero or negative
     * input is accepted.
     */
    public static void setInputStep(ContractInputCallback callback, int value) {
    }

    public static void setInputPage(ContractInputCallback callback, int value) {
    }

    public static void setInputIndex(ContractInputCallback callback, int value) {
    }

    public static void setInputCount(ContractInputCallback callback, int value) {
    }

    public static void setInputOffset(ContractInputCallback callback, int value) {
    }

    public static void setInputLimit(ContractInputCallback callback, int value) {
    }

    /**
     * Both ints and both strings are ignored, so a null title or message causes no error.
     */
    public static void showInputPrompt(ContractInputCallback callback, int value, String title, String message, int result) {
    }

    public static void onInputError(ContractInputCallback callback) {
    }

    public static void onInputRetry(ContractInputCallback callback) {
    }

    public static void onInputClose(ContractInputCallback callback) {
    }

    public static void setInputMode(ContractInputCallback callback, int value) {
    }

    public static void setInputState(ContractInputCallback callback, int value) {
    }

    /**
     * The index is not bounds-checked and the flag is not stored.
     */
    public static void setInputEnabled(ContractInputCallback callback, int index, boolean value) {
    }
}
