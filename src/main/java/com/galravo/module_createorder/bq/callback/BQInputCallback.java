package com.galravo.module_createorder.bq.callback;

/**
 * The int argument of each action is an absolutePosition.
 */
public interface BQInputCallback {

    void onNextButtonClicked();

    void addInsurance();

    void deleteInsurance(int absolutePosition);

    void selectInsured(int absolutePosition);

    void selectProduct(int absolutePosition);
}
