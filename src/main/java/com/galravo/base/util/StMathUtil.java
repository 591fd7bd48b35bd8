/*
 * Parses trimmed strings into int or float and turns null or malformed input into 0 instead of an
 * exception, e.g. " 42 " gives 42 and "4.2" given to parseInt gives 0.
 */
package com.galravo.base.util;

/**
 * 数字解析，解析失败返回0
 */
public class StMathUtil {

    private StMathUtil() {
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
