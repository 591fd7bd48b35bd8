/*
 * Gives each input-screen action a default body that hands this callback, and the row's absolute
 * position where one is taken, to a static notifier in BQInputActions; implementers may override
 * any of them.
 */
package com.galravo.module_createorder.bq.callback;

import createorder.bq.BQInputActions;

public interface BQInputCallback {

    default void onNextButtonClicked() {
        BQInputActions.notifyInputStarted(this);
    }

    default void addInsurance() {
        BQInputActions.notifyInputCleared(this);
    }

    default void deleteInsurance(int absolutePosition) {
        BQInputActions.notifyInputAt(this, absolutePosition);
    }

    default void selectInsured(int absolutePosition) {
        BQInputActions.notifyInputSelected(this, absolutePosition);
    }

    default void selectProduct(int absolutePosition) {
        BQInputActions.notifyInputCountChanged(this, absolutePosition);
    }
}
