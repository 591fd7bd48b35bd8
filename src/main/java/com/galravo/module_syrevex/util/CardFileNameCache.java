/*
 * Builds photo file names from a prefix and fields joined by "_" with a ".jpg" ending, and reads
 * the person name, ID number and check count back by splitting on "_". The is* checks sort a name
 * by its prefix or marker text and reject any name that contains "temporary", so the name from
 * getTempPhotoName never counts as a card photo. The parsers take the person name from the
 * second-to-last field and the ID number from the last field.
 */
package com.galravo.module_syrevex.util;

public class CardFileNameCache {

    private static final String ID_FRONT_PREFIX = "idFront";
    private static final String ID_BACK_PREFIX = "idBack";
    private static final String ELECERT = "eleCert";
    private static final String OTHERTYPECARD = "otherTypeCard";
    private static final String TEMPORARY = "temporary";
    private static final String SUFFIX = ".jpg";
    private static final String UNDERLINE = "_";

    /**
     * 获取文件名
     *
     * @param personName 被保人名字
     * @param idCard     被保人身份证
     * @param checkCount 查验次数
     */
    public static String getIdFrontPhoto(String personName, String idCard, int checkCount) {
        // Example: ("Li", "123", 2) gives "idFront_2_Li_123.jpg". The count sits in the second
        // field, which is where getIdFrontCheckCount reads it.
        return ID_FRONT_PREFIX + UNDERLINE + checkCount + UNDERLINE + personName + UNDERLINE + idCard + SUFFIX;
    }

    /**
     * 是否为上传身份证正面
     *
     * @param filename 需判定文件名
     */
    public static boolean isIdFront(String filename) {
        return filename.startsWith(ID_FRONT_PREFIX) && !isTemporaryPhoto(filename);
    }

    /**
     * 是否为上传身份证背面
     *
     * @param filename 需判定文件名
     */
    public static boolean isIdBack(String filename) {
        return filename.startsWith(ID_BACK_PREFIX) && !isTemporaryPhoto(filename);
    }

    public static boolean isTemporaryPhoto(String filename) {
        return filename.contains(TEMPORARY);
    }

    public static String getIdBackPhoto(String personName, String idCard) {
        return ID_BACK_PREFIX + UNDERLINE + personName + UNDERLINE + idCard + SUFFIX;
    }

    public static String getFilePersonName(String filename){
        String[] split = filename.split(UNDERLINE);
        // For "idFront_2_Li_123.jpg" the split is [idFront, 2, Li, 123.jpg], so index length-2
        // yields "Li".
        return split[split.length - 2];
    }

    public static String getFileIdNum(String filename){
        String[] split = filename.split(UNDERLINE);
        String s = split[split.length - 1];
        // Strips ".jpg" from the last field. If that field has no ".jpg", indexOf returns -1 and
        // substring throws.
        return s.substring(0, s.indexOf(SUFFIX));
    }

    public static int getIdFrontCheckCount(String filename){
        String[] split = filename.split(UNDERLINE);
        // A name with fewer than three fields, such as "temporary.jpg", returns 0 without parsing.
        if(split.length>= 3){
            return Integer.parseInt(split[1]);
        }else{
            return 0;
        }
    }

    public static String getEleCertPhoto(String persionName) {
        return persionName + UNDERLINE + ELECERT + SUFFIX;
    }

    public static boolean isLicenseCard(String filename) {
        // Uses contains rather than startsWith because getEleCertPhoto puts the person name first,
        // as in "Li_eleCert.jpg".
        return filename.contains(ELECERT) && !isTemporaryPhoto(filename);
    }

    public static String getOtherTypeCardPhoto(String personName) {
        return OTHERTYPECARD + UNDERLINE + personName + SUFFIX;
    }

    public static boolean isOtherTypeCard(String filename) {
        return filename.startsWith(OTHERTYPECARD) && !isTemporaryPhoto(filename);
    }

    public static String getTempPhotoName() {
        return TEMPORARY + SUFFIX;
    }
}
