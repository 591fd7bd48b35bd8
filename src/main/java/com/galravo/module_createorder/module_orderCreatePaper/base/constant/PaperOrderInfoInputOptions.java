/*
 * Holds the fixed option columns for the insurance-period and payment-period pickers, filled once
 * in the static initializer. Insurance-period numbers run "1" to "106" followed by "至终身", 107
 * entries in all. Payment-period numbers run "1" to "100". Each has a two-entry unit column. The
 * getters return the shared lists themselves, so any change a caller makes is seen by every other
 * caller.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 纸质单录入的保险期间、缴费期间选项（两列：数值 + 单位）
 */
public final class PaperOrderInfoInputOptions {
    private static final List<String> INSURANCE_DURATION_NUMBER = new ArrayList<>();
    private static final List<String> PAYMENT_PERIOD_NUMBER = new ArrayList<>();
    private static final List<String> MAIN_INSURANCE_DURATION = Arrays.asList("年", "岁");
    private static final List<String> MAIN_INSURANCE_PAYMENT_PERIOD = Arrays.asList("年交", "岁交");

    static {
        // 保险期间 1-106，另可选至终身
        for (int i = 1; i <= 106; i++) {
            INSURANCE_DURATION_NUMBER.add(String.valueOf(i));
        }
        INSURANCE_DURATION_NUMBER.add("至终身");
        // 缴费期间 1-100
        for (int i = 1; i <= 100; i++) {
            PAYMENT_PERIOD_NUMBER.add(String.valueOf(i));
        }
    }

    private PaperOrderInfoInputOptions() {
    }

    public static List<String> getInsuranceDurationNumberList() {
        return INSURANCE_DURATION_NUMBER;
    }

    public static List<String> getMainInsuranceDurationList() {
        return MAIN_INSURANCE_DURATION;
    }

    public static List<String> getPaymentPeriodNumberList() {
        return PAYMENT_PERIOD_NUMBER;
    }

    public static List<String> getMainInsurancePaymentPeriodList() {
        return MAIN_INSURANCE_PAYMENT_PERIOD;
    }
}
