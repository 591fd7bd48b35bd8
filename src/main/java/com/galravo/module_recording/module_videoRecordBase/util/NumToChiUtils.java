/*
 * Turns Arabic integers in text into Chinese numerals. convert builds the numeral one digit group
 * at a time, and convertChinese parses a string, runs convert and then processCase, falling back
 * to the input on any exception. convertNumWithPeriodUnit scans free text and rewrites only
 * numbers directly followed by a unit in PERIOD_UNIT_SET. That set is filled once by the static
 * block and stays public and mutable, so anything added to it widens what gets converted.
 */
package com.galravo.module_recording.module_videoRecordBase.util;

import com.galravo.base.log.CLog;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumToChiUtils {
    public static Set<String> PERIOD_UNIT_SET = new HashSet<>();
    static {
        PERIOD_UNIT_SET.add("岁");
        PERIOD_UNIT_SET.add("年");
        PERIOD_UNIT_SET.add("月");
        PERIOD_UNIT_SET.add("日");
        PERIOD_UNIT_SET.add("天");
        PERIOD_UNIT_SET.add("元");
    }

    /**
     * Walks the divisors from 亿 down to 十, taking each quotient v as a digit plus its unit s2[5 -
     * a], then appends the remaining ones digit; tmp remembers the previous digit so a run of
     * zeros yields a single 零. Example 1005: 一千, then 零 for the hundreds, nothing for the tens,
     * then 五, giving 一千零五.
     */
    private static String convert(int number) {
        String[] s1 = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        String[] s2 = { "", "十", "百", "千", "万", "亿" };

        String result = "";
        int n = number;
        int[] s = {100000000,10000,1000,100,10};

        int tmp = -1;
        int a = 0;
        for (int elem : s) {
            int v = n / elem;
            n = n % elem;
            if (result.length() != 0 || v != 0) {
                // Marks a gap just below 亿, so 100050000 becomes 一亿零五万 rather than 一亿五万.
                if (elem == 10000 && result.length() != 0 && v != 0 && v < 1000) {
                    result += s1[0];
                }
                // Quotients above 9 only arise at the 亿 and 万 steps, e.g. 120000 gives v = 12 at
                // 10000, and are spelled by recursion before the unit is added.
                if (v > 9) {
                    result += convert(v);
                } else {
                    if (0 != tmp || v != 0) {
                        result += s1[v];
                    }
                    tmp = v;
                }
                if (v != 0) {
                    result += s2[5 - a];
                }
            }
            a++;
        }
        if (n != 0)
            result += s1[n];
        // Input 0 appends nothing, so the literal 零 is returned.
        if(result.length()==0){
            return "零";
        }
        // Drops the trailing 零 left when the lower digits are all zero, e.g. 1000 goes from 一千零 to
        // 一千.
        if(s1[0].equals(String.valueOf(result.charAt(result.length() - 1)))){
            result = result.substring(0,result.length()-1);
        }
        return result;
    }

    /**
     * 数字转汉字
     */
    public static String convertChinese(String number) {
        // Null or blank gives an empty string; non-numeric or out-of-int-range text throws inside
        // the try and comes back unchanged after logging.
        if(isBlank(number)){
            return "";
        }
        try {
            String chinese = convert(Integer.parseInt(number));
            return processCase(chinese);
        }catch (Exception e){
            CLog.f("[StUtils] 数字转中文异常 数字 = {}; message = {};",number,e.getMessage());
            return number;
        }
    }

    private static boolean isBlank(String text) {
        if (text != null) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops the leading 一 only for 10 to 19: 一十 becomes 十, 一十五 becomes 十五, while longer results
     * such as 一十二万 are left as they are.
     */
    public static String processCase(String chinese){
        if(chinese.equals("一十")){
            return "十";
        }else {
            if(chinese.length()==3&&chinese.startsWith("一十")){
                return chinese.substring(1,3);
            }
            return chinese;
        }
    }
    public static String convertNumWithPeriodUnit(String text){
        // Group 1 is the number with up to two decimals; the last group, index groupCount() which
        // is 5 here, is the whole run of Chinese characters right after it.
        Pattern p = Pattern.compile("((\\d+)(\\.(\\d){0,2})?)([\u4E00-\u9FA5]*)");
        Matcher m = p.matcher(text);
        int indexUnit = m.groupCount();
        StringBuilder content =new StringBuilder(text);
        // shift between match positions in text and positions in content
        int offset = 0;
        while (m.find()){
            StringBuilder replaceTextBuider = new StringBuilder();
            String strNum = m.group(1);
            String strUnit = m.group(indexUnit);
            // Only whole numbers of one to five digits followed by exactly a set unit are
            // rewritten: 3岁 qualifies, but 3岁了 (unit 岁了), 3.5元 and 123456元 stay as digits.
            if(PERIOD_UNIT_SET.contains(strUnit)
                    &&strNum.length()<=5
                    &&strNum.length()>=1
                    &&!strNum.contains(".")) {
                replaceTextBuider.append(convertChinese(strNum)).append(strUnit);
                // Match positions refer to the original text, so offset adds the growth of earlier
                // replacements: 2024年 (5 chars) becomes 二千零二十四年 (7), shifting later matches by +2.
                content = content.replace(m.start() + offset, m.end() + offset, replaceTextBuider.toString());
                offset += replaceTextBuider.length() - (m.end() - m.start());
            }
        }
        return content.toString();
    }
}
