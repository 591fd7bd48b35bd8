/*
 * Rewrites script text into a spoken Chinese form. convert chains the steps in a fixed order:
 * numbers with a period unit become numerals, hotline digits are spelled one by one, and bracketed
 * numbers become numerals without brackets. Then @$$…$$@ spans are deleted, $@@…@@$ markers are
 * unwrapped, one product name is replaced, and percentages get 百分之 in front.
 */
package com.galravo.module_recording.module_videoRecordBase.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextConvertUtils {
    /*@$$不朗读的内容$$@*/
    private static String delText(String text) {
        // Non-greedy, so neighbouring spans are removed one by one, and '.' does not cross line
        // breaks, so a span split over lines stays; the matcher walks the original input while
        // each found span is removed as a literal from the working copy.
        Pattern p = Pattern.compile("@\\$\\$(.*?)\\$\\$@");
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replaceFirst(Pattern.quote(m.group(0)), "");
        }
        return text;
    }

    static char[] CHINESE_DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    private static String foematInteger(String num) {
        char[] str = num.toCharArray();
        int length = str.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character must be an ASCII digit, which the \d+ callers guarantee; 400 becomes
            // 四零零.
            int n = Integer.valueOf("" + str[i]);
            sb.append(CHINESE_DIGITS[n]);
        }
        return sb.toString();
    }

    /*服务热线后的号码逐位转换为汉字*/
    public static String serviceHotlineConvert(String text) {
        // The bracket is a character class, so any run of those four characters counts as the
        // label, 热线 included; only the first match is rewritten, e.g. 服务热线400 becomes 服务热线四零零.
        String regex = "([服务热线]+)(\\d+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        if (m.find()) {
            String mystr = m.group(2);
            text = text.substring(0, m.start(2)) + foematInteger(mystr) + text.substring(m.end(2));
        }
        return text;
    }

    /*产品名称：长相伴变更为常相伴*/
    public static String productNameCovert(String text) {
        String regex = "长相伴";
        return text.replaceAll(regex, "常相伴");
    }

    public static String percentConvert(String text) {
        // Needs a half-width %; a full-width ％ is not matched.
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?\\%");
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            StringBuilder s = new StringBuilder();
            String  str = m.group(0);
            // Replaces each match in place, and the number stays as digits: "3.5%" becomes
            // "百分之3.5".
            m.appendReplacement(sb, Matcher.quoteReplacement(s.append("百分之").append(str.replaceFirst("%","")).toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /*$@@需要朗读的内容@@$*/
    private static String readText(String text) {
        Pattern p = Pattern.compile("\\$@@(.*?)@@\\$");
        Matcher m = p.matcher(text);
        //通过正则从原始语句text中匹配结果
        while (m.find()) {
            String rs = m.group(0);
            String c = m.group(1);
            System.out.println(rs);
            // quoteReplacement keeps any $ or \ inside the marker as literal text.
            text = text.replaceFirst(Pattern.quote(rs), Matcher.quoteReplacement(c));
        }
        return text;
    }

    public static String convert(String text){
        // The markers are handled after the number steps, so numbers inside either kind of marker
        // are converted too, and those in @$$…$$@ spans are then deleted with the span.
        return percentConvert(productNameCovert(readText(delText(bracketsNumberConvert(serviceHotlineConvert(NumToChiUtils.convertNumWithPeriodUnit(text)))))));
    }
    private static String bracketsNumberConvert(String text){
        // Accepts half- and full-width brackets, even mixed: (12) or （12） becomes 十二 with the
        // brackets dropped, while a number too large for int is logged and left as digits, still
        // without brackets.
        Pattern p = Pattern.compile("[（(](\\d+)[）)]");

        Matcher m = p.matcher(text);
        while (m.find()){
            text = text.replaceFirst(Pattern.quote(m.group(0)),NumToChiUtils.convertChinese(m.group(1)));
        }
        return text;
    }
}
