/*
 * Holds twelve private text fields for one record, each with a plain getter and setter and no
 * validation. Ten of the fields match Mycanyu by name. This class adds content and opstatus and
 * has none of Mycanyu's age, nickname, headmax, sex or imid. The two are unrelated types, so
 * copying between them goes field by field through the accessors.
 */
package com.galdalia.other.entity;

public class Myyaoyue {
    private String url_pic1;
    private String title;
    private String content;
    private String time_events_held;
    private String place_events_held;
    private String business_name;
    private String business_address;
    private String theme;
    private String status;
    /**
     * opstatus is a second, independent string next to status; setting one never changes the
     * other.
     */
    private String opstatus;
    private String parti_sex;


    /**
     * city_id is held as text, so compare it with equals, and expect null when it was never set.
     */
    private String city_id;

    public String getParti_sex() {
        return parti_sex;
    }

    public void setParti_sex(String parti_sex) {
        this.parti_sex = parti_sex;
    }

    public String getOpstatus() {
        return opstatus;
    }

    public void setOpstatus(String opstatus) {
        this.opstatus = opstatus;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returned as stored text, so any check that the event time is valid or in the future must be
     * done by the caller.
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
