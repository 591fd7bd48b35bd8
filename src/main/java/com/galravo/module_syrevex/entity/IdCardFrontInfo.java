/*
 * Carries the text fields recognised from the portrait side of an ID card (name, gender, nation,
 * birthday, address and number), all as unparsed strings. Setters return the instance so a result
 * builds in one chain; of these fields, name and num are the ones exposed for reading.
 */
package com.galravo.module_syrevex.entity;

/**
 * 身份证人像面OCR信息
 */
public class IdCardFrontInfo {
    private String name;
    private String gender;
    private String nation;
    private String birthday;
    private String address;
    private String num;

    public String getName() {
        return name;
    }

    public IdCardFrontInfo setName(String name) {
        this.name = name;
        return this;
    }

    public IdCardFrontInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public IdCardFrontInfo setNation(String nation) {
        this.nation = nation;
        return this;
    }

    public IdCardFrontInfo setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public IdCardFrontInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getNum() {
        return num;
    }

    public IdCardFrontInfo setNum(String num) {
        this.num = num;
        return this;
    }
}
