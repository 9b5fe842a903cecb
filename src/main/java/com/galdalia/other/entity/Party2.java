/*
 * Holds eighteen private text fields with plain getters and setters; the set is exactly Party1's
 * fields without la_imid. The classes share no supertype, so code handling both must repeat the
 * calls or copy values one accessor at a time. A field added to one class is not added to the
 * other. No field is validated, converted or derived from another, and each starts null.
 */
package com.galdalia.other.entity;

public class Party2 {
    /**
     * Address and business_address are independent strings; setting one leaves the other
     * unchanged.
     */
    private String address;
    private String age;

    private String business_address;
    private String nickname;
    private String sex;
    private String party_pic1;
    private String hold_time;
    private String supervisor;
    private String partici;
    private String city;
    private String descri;
    private String business_name;
    /**
     * numberpeople is text, so a count comparison must parse it and cope with null or non-digit
     * input.
     */
    private String numberpeople;

    /**
     * Toll is stored as text, so any amount arithmetic needs parsing first.
     */
    private String toll;

    private String theme;

    private String headmax;
    private String party_id;

    /**
     * peo_num is separate from numberpeople, and no code keeps the two consistent.
     */
    private String peo_num;


    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getNumberpeople() {
        return numberpeople;
    }

    public void setNumberpeople(String numberpeople) {
        this.numberpeople = numberpeople;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address;
    }

    public String getPartici() {
        return partici;
    }

    public void setPartici(String partici) {
        this.partici = partici;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getParty_id() {
        return party_id;
    }

    public void setParty_id(String party_id) {
        this.party_id = party_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getParty_pic1() {
        return party_pic1;
    }

    public void setParty_pic1(String party_pic1) {
        this.party_pic1 = party_pic1;
    }

    public String getToll() {
        return toll;
    }

    public void setToll(String toll) {
        this.toll = toll;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Returned as stored text; no time format or range is enforced.
     */
    public String getHold_time() {
        return hold_time;
    }

    public void setHold_time(String hold_time) {
        this.hold_time = hold_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getPeo_num() {
        return peo_num;
    }

    public void setPeo_num(String peo_num) {
        this.peo_num = peo_num;
    }

    public String getHeadmax() {
        return headmax;
    }

    public void setHeadmax(String headmax) {
        this.headmax = headmax;
    }
}
