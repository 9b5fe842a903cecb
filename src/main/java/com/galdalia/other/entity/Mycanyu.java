/*
 * Holds fifteen private text fields for one record, each with a plain getter and setter and no
 * checks. It shares ten fields with Myyaoyue: title, url_pic1, time_events_held,
 * place_events_held, business_name, business_address, theme, status, parti_sex and city_id. It
 * adds age, nickname, headmax, sex and imid. The accessors appear out of field order, which has no
 * effect on behavior.
 */
package com.galdalia.other.entity;

public class Mycanyu {
    /**
     * Age is text, not a number, so any comparison or range check must parse it and handle null
     * first.
     */
    private String age;
    private String url_pic1;
    private String title;
    private String nickname;
    private String headmax;
    private String sex;

    private String time_events_held;
    private String place_events_held;
    private String business_name;
    private String business_address;
    private String theme;

    private String imid;
    /**
     * Status is free text; this class has no enum or list of allowed values.
     */
    private String status;
    /**
     * parti_sex is a separate field from sex, with its own accessors; neither is set from the
     * other.
     */
    private String parti_sex;

    /**
     * city_id is kept as text, so compare it with equals; an unset value is null, not an empty
     * string.
     */
    private String city_id;
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParti_sex() {
        return parti_sex;
    }

    public void setParti_sex(String parti_sex) {
        this.parti_sex = parti_sex;
    }

    public String getHeadmax() {
        return headmax;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * This setter sits away from its getter above, but the two still read and write the same
     * headmax field.
     */
    public void setHeadmax(String headmax) {
        this.headmax = headmax;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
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

    public String getUrl_pic1() {
        return url_pic1;
    }

    public void setUrl_pic1(String url_pic1) {
        this.url_pic1 = url_pic1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returned exactly as stored; no date or time parsing happens here, so the format depends
     * entirely on what was set.
     */
    public String getTime_events_held() {
        return time_events_held;
    }

    public void setTime_events_held(String time_events_held) {
        this.time_events_held = time_events_held;
    }

    public String getPlace_events_held() {
        return place_events_held;
    }

    public void setPlace_events_held(String place_events_held) {
        this.place_events_held = place_events_held;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}
