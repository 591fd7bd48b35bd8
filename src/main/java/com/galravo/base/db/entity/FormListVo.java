/*
 * Serializable description of one form component. It holds the component's type, title, key and
 * URLs, its data entries and current value, its input limits (required flag, minimum and maximum
 * length, regex, hint texts), nested showValue rules, and the product and insured selections made
 * against it. The long constructor sets only the descriptive and limit fields. The product fields,
 * customizeInputContent and absolutePosition change only through setters, and resetAction clears
 * the selection state.
 */
package com.galravo.base.db.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FormListVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized components readable across compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 9168154909816093887L;

    private String formListId;
    //组件类型
    private String type;
    //名称
    private String title;
    //key
    private String key;
    //url
    private String url;
    private String backgroundUrl;
    //数据集合
    private List<FormDataVo> data;
    //值
    private String value;
    //是否是必须 0非必须 1是必须
    private int required;
    //字符至少多长
    private int minLength;
    //字符最长多长
    private int length;
    //隐藏的id
    private int hideComponetId;

    //根据值显示的集合
    private List<List<ShowValueVo>> showValue;
    //正则表达式
    private String regex;
    //ID
    private int componetId;

    //提示信息
    private String hintMsg;
    //字符长度提示
    private String lengthHintMsg;
    //非法输入提示
    private String nonHintMsg;
    //占位符
    private String placeholder;

    /**
     * No constructor sets productName or productCode. They start as null, and resetAction sets
     * them to empty strings.
     */
    private String productName;
    private String productCode;

    /**
     * 选择的被保人
     */
    private List<LinkedHashMap<String, Object>> insureds = new ArrayList<>();

    /*自定义输入内容*/
    private String customizeInputContent;

    /**
     * No constructor takes absolutePosition, so it stays 0 until setAbsolutePosition is called.
     */
    private int absolutePosition;

    /**
     * Takes nineteen arguments in field order. Runs of same-typed neighbours, such as the ints
     * required, minLength, length and hideComponetId, mean a misordered call still compiles.
     * productName, productCode, customizeInputContent and absolutePosition are left at their
     * defaults, and insureds keeps its initial empty list.
     */
    public FormListVo(String formListId, String type, String title, String key, String url,
                      String backgroundUrl,
                      List<FormDataVo> data,
                      String value,
                      int required,
                      int minLength, int length,
                      int hideComponetId,
                      List<List<ShowValueVo>> showValue,
                      String regex,
                      int componetId,
                      String hintMsg,
                      String lengthHintMsg,
                      String nonHintMsg,
                      String placeholder) {
        this.formListId = formListId;
        this.type = type;
        this.title = title;
        this.key = key;
        this.url = url;
        this.backgroundUrl = backgroundUrl;
        this.data = data;
        this.value = value;
        // The value is stored without a range check, so anything other than 0 or 1 is kept as
        // given.
        this.required = required;
        // minLength and length are stored as given, and nothing here ensures minLength is not
        // greater than length.
        this.minLength = minLength;
        this.length = length;
        this.hideComponetId = hideComponetId;
        // The nested list is kept by reference: the outer list holds groups, and each group is a
        // list of ShowValueVo rules.
        this.showValue = showValue;
        this.regex = regex;
        this.componetId = componetId;
        this.hintMsg = hintMsg;
        this.lengthHintMsg = lengthHintMsg;
        this.nonHintMsg = nonHintMsg;
        this.placeholder = placeholder;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getComponetId() {
        return componetId;
    }

    public String getCustomizeInputContent() {
        return customizeInputContent;
    }

    public List<FormDataVo> getData() {
        return data;
    }

    public String getFormListId() {
        return formListId;
    }

    public int getHideComponetId() {
        return hideComponetId;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove entries change this
     * component directly; resetAction relies on this to clear it.
     */
    public List<LinkedHashMap<String, Object>> getInsureds() {
        return insureds;
    }

    public String getKey() {
        return key;
    }

    public int getLength() {
        return length;
    }

    public String getLengthHintMsg() {
        return lengthHintMsg;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getNonHintMsg() {
        return nonHintMsg;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getRegex() {
        return regex;
    }

    public int getRequired() {
        return required;
    }

    public List<List<ShowValueVo>> getShowValue() {
        return showValue;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    /**
     * 清空产品、被保人及值
     */
    public void resetAction() {
        // The product fields become empty strings rather than null, so after a reset they differ
        // from a freshly built instance, where both are null.
        setProductName("");
        setProductCode("");
        // Empties the existing list in place instead of replacing it, so every holder of the same
        // list reference sees it empty. This needs insureds to be non-null, or it throws
        // NullPointerException.
        getInsureds().clear();
        // value is cleared as well, while customizeInputContent, absolutePosition and every
        // descriptive or limit field keep their current contents.
        setValue("");
    }

    public void setAbsolutePosition(int absolutePosition) {
        this.absolutePosition = absolutePosition;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setComponetId(int componetId) {
        this.componetId = componetId;
    }

    public void setCustomizeInputContent(String customizeInputContent) {
        this.customizeInputContent = customizeInputContent;
    }

    public void setData(List<FormDataVo> data) {
        this.data = data;
    }

    public void setFormListId(String formListId) {
        this.formListId = formListId;
    }

    public void setHideComponetId(int hideComponetId) {
        this.hideComponetId = hideComponetId;
    }

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    /**
     * Replaces the list reference outright. The list passed in is shared, not copied, and a null
     * here makes a later resetAction throw.
     */
    public void setInsureds(List<LinkedHashMap<String, Object>> insureds) {
        this.insureds = insureds;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLengthHintMsg(String lengthHintMsg) {
        this.lengthHintMsg = lengthHintMsg;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setNonHintMsg(String nonHintMsg) {
        this.nonHintMsg = nonHintMsg;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setShowValue(List<List<ShowValueVo>> showValue) {
        this.showValue = showValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves every field at its Java default (null or 0) except insureds, which starts as an empty
     * ArrayList from its initializer.
     */
    public FormListVo() {
    }

}
