/*
 * Sorts component type strings into input, selection and other groups, and gives each type its
 * allowed characters and default maximum length. The value checks show a toast naming the field,
 * built by fieldName from module title, position and title, and stop at the first rule that fails.
 * isCorrectVal returns true on pass, while checkMobileRule and checkCardNum return true on
 * failure; checkCardNum hands ID numbers to isIdCardNumValid. checkOperation evaluates a linkage
 * condition between two strings. Every field is static, so the single instance from getInstance
 * carries no state of its own.
 */
package com.galravo.module_login.helper;

import android.text.TextUtils;

import com.galravo.base.util.StToastUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 表单组件类型与录入值的校验规则
 */
public class CheckRuleHelper {
    /**
     * 输入类组件
     */
    private static final Set<String> INPUT_TYPES = new HashSet<>(Arrays.asList(
            "input", "number", "amount", "mobile", "card_no", "email", "account", "password", "sms_code"));
    /**
     * 选择类组件
     */
    private static final Set<String> SELECT_TYPES = new HashSet<>(Arrays.asList(
            "picker", "datepicker", "listbox", "profession_select", "additional_insurance_select",
            "insurant_select", "payment_period_picker", "insurance_period_picker", "text_qrcode"));
    /**
     * 标题、展示及其他组件
     */
    private static final Set<String> OTHER_TYPES = new HashSet<>(Arrays.asList(
            "module_title", "single_module_title", "main_insurance_title", "text", "today",
            "user_center_header", "user_center_item"));

    /**
     * Base character set; getDigits extends it per type.
     */
    private static final String DIGITS = "0123456789";
    /**
     * Eleven digits, starting with 1, whose second digit is 3 to 9; a number starting 12 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Weights for the first 17 digits, paired by index in isIdCardNumValid.
     */
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11. A sum of 200 gives 200 % 11 = 2, so the last character
     * must be X.
     */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class SingleHolder {
        private static final CheckRuleHelper INSTANCE = new CheckRuleHelper();
    }

    public static CheckRuleHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private CheckRuleHelper() {
    }

    /**
     * 是否为已知的组件类型
     */
    public boolean isComponent(String type) {
        // null and unlisted types are not components.
        return type != null && (INPUT_TYPES.contains(type) || SELECT_TYPES.contains(type) || OTHER_TYPES.contains(type));
    }

    /**
     * 是否为输入类组件（否则为选择类）
     */
    public boolean isInputComponent(String type) {
        // Select and other types both return false here, so isCorrectVal tells the user to choose
        // them (请选择).
        return type != null && INPUT_TYPES.contains(type);
    }

    /**
     * 可输入的字符，空串表示不限制
     */
    public String getDigits(String type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "mobile":
            case "number":
            case "sms_code":
                return DIGITS;
            // X in either case allows an ID check character to be typed; isIdCardNumValid
            // uppercases before checking.
            case "card_no":
                return DIGITS + "Xx";
            case "amount":
                return DIGITS + ".";
            default:
                return "";
        }
    }

    /**
     * 配置了长度用配置的长度，否则按类型给默认长度
     */
    public int getDefaultLength(String type, int length) {
        // A positive configured length wins: length 8 with type mobile gives 8, while length 0
        // gives 11.
        if (length > 0) {
            return length;
        }
        // null and unlisted types fall back to 50.
        if (type == null) {
            return 50;
        }
        switch (type) {
            case "mobile":
                return 11;
            case "card_no":
                return 18;
            case "sms_code":
                return 6;
            case "amount":
                return 12;
            case "password":
                return 20;
            default:
                return 50;
        }
    }

    /**
     * 校验录入值，不通过时提示并返回false
     *
     * @param position  所在模块的序号（从1开始，0表示不区分）
     * @param formTitle 所在模块标题
     * @param maxNumber 模块可录入的份数，大于1时提示中带上序号
     */
    public boolean isCorrectVal(String type, String title, int required, String content, int minLength, String regex,
                                int position, String formTitle, int maxNumber) {
        // The name is built once, via fieldName, for every toast below.
        String name = fieldName(formTitle, title, position, maxNumber);
        if (TextUtils.isEmpty(content)) {
            // Only required == 1 makes an empty value fail. Any other value, such as 0 or 2, lets
            // an empty value pass without further checks.
            if (required == 1) {
                StToastUtil.showShort(String.format("%s%s", isInputComponent(type) ? "请输入" : "请选择", name));
                return false;
            }
            return true;
        }
        // Length counts chars; a minLength of 0 or less disables this check.
        if (minLength > 0 && content.length() < minLength) {
            StToastUtil.showShort(String.format("%s长度不能少于%d位", name, minLength));
            return false;
        }
        if (TextUtils.equals(type, "mobile") && !MOBILE.matcher(content).matches()) {
            StToastUtil.showShort(String.format("%s格式有误，请确认", name));
            return false;
        }
        // Digits with an optional one or two decimals: 12 and 12.5 pass, while 12., .5 and 12.345
        // fail.
        if (TextUtils.equals(type, "amount") && !content.matches("^\\d+(\\.\\d{1,2})?$")) {
            StToastUtil.showShort(String.format("%s格式有误，请确认", name));
            return false;
        }
        // A configured regex is compiled on each call and must match the whole value.
        if (!TextUtils.isEmpty(regex) && !Pattern.compile(regex).matcher(content).matches()) {
            StToastUtil.showShort(String.format("%s格式有误，请确认", name));
            return false;
        }
        return true;
    }

    /**
     * 手机号校验
     *
     * @return 不通过返回true
     */
    public boolean checkMobileRule(int position, String formTitle, String title, int required, String content, int maxNumber) {
        // Opposite sense to isCorrectVal: true means the check failed and a toast was shown.
        String name = fieldName(formTitle, title, position, maxNumber);
        if (TextUtils.isEmpty(content)) {
            if (required == 1) {
                StToastUtil.showShort(String.format("请输入%s", name));
                return true;
            }
            return false;
        }
        if (!MOBILE.matcher(content).matches()) {
            StToastUtil.showShort(String.format("%s格式有误，请确认", name));
            return true;
        }
        return false;
    }

    /**
     * 证件号校验，证件类型为身份证时校验身份证号
     *
     * @param certType 证件类型
     * @return 不通过返回true
     */
    public boolean checkCardNum(String certType, String formTitle, String title, int required, String content,
                                int position, int minLength, int maxNumber) {
        String name = fieldName(formTitle, title, position, maxNumber);
        if (TextUtils.isEmpty(content)) {
            if (required == 1) {
                StToastUtil.showShort(String.format("请输入%s", name));
                return true;
            }
            return false;
        }
        // For the exact type 身份证 the ID rules replace the length check, so minLength is ignored.
        // Other types only get the minimum-length check.
        if (TextUtils.equals(certType, "身份证")) {
            if (!isIdCardNumValid(18, content)) {
                StToastUtil.showShort(String.format("%s格式有误，请确认", name));
                return true;
            }
        } else if (minLength > 0 && content.length() < minLength) {
            StToastUtil.showShort(String.format("%s长度不能少于%d位", name, minLength));
            return true;
        }
        return false;
    }

    /**
     * 身份证号校验：18位（末位校验码）或15位老号码
     */
    public boolean isIdCardNumValid(int maxLength, String idNum) {
        if (TextUtils.isEmpty(idNum)) {
            return false;
        }
        // Uppercased so that a lowercase x check character is accepted.
        String id = idNum.toUpperCase();
        if (maxLength > 0 && id.length() > maxLength) {
            return false;
        }
        // 15-digit numbers only need to be all digits; they have no check character.
        if (id.length() == 15) {
            return id.matches("^\\d{15}$");
        }
        // Anything else must be 17 digits plus a digit or X, so lengths other than 15 and 18 fail
        // here.
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
        }
        return id.charAt(17) == ID_CHECK[sum % 11];
    }

    /**
     * 联动条件判断
     *
     * @return 条件成立返回1，否则返回0
     */
    public int checkOperation(String leftValue, String rightValue, String operation) {
        // Any null argument makes the condition false (0).
        if (leftValue == null || rightValue == null || operation == null) {
            return 0;
        }
        Double left = toNumber(leftValue);
        Double right = toNumber(rightValue);
        boolean result;
        switch (operation) {
            case "=":
            case "==":
                // When both sides parse as numbers they compare as doubles, so "1" == "1.0" gives
                // 1. Otherwise exact string equality decides.
                result = left != null && right != null ? left.equals(right) : leftValue.equals(rightValue);
                break;
            case "!=":
                result = left != null && right != null ? !left.equals(right) : !leftValue.equals(rightValue);
                break;
            case ">":
                // Ordering operators need two numbers; "b" > "a" gives 0.
                result = left != null && right != null && left > right;
                break;
            case ">=":
                result = left != null && right != null && left >= right;
                break;
            case "<":
                result = left != null && right != null && left < right;
                break;
            case "<=":
                result = left != null && right != null && left <= right;
                break;
            case "in":
                // The right side is split on commas and matched exactly, without trimming: b in
                // "a,b" gives 1, but b in "a, b" gives 0.
                result = Arrays.asList(rightValue.split(",")).contains(leftValue);
                break;
            // Unknown operators give 0.
            default:
                result = false;
                break;
        }
        return result ? 1 : 0;
    }

    private Double toNumber(String value) {
        try {
            // Trims first, so " 5 " reads as 5; unparseable text gives null.
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String fieldName(String formTitle, String title, int position, int maxNumber) {
        String name = title == null ? "" : title;
        if (TextUtils.isEmpty(formTitle)) {
            return name;
        }
        // Module 被保人, title 姓名, position 2 and maxNumber 3 give 被保人2姓名. With maxNumber 1 or
        // position 0 the result is 被保人姓名, and an empty module title gives just 姓名.
        return maxNumber > 1 && position > 0 ? String.format("%s%d%s", formTitle, position, name) : formTitle + name;
    }
}
