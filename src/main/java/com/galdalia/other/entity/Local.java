/*
 * Sixteen text fields with getters and no setters. They cover who posted (imid, nickname, age,
 * sex, headmax), what and when (theme, title, time_events_held, status), where (city_id,
 * business_name, business_address), up to three picture addresses, and parti_sex. Nothing is
 * parsed, so the time and the status stay text.
 */
package com.galdalia.other.entity;

/**
 * One city invitation (邀约), as listed nearby or shown in detail.
 */
public class Local {
    private String city_id;
    private String imid;
    private String status;
    private String nickname;
    private String age;
    private String sex;
    private String headmax;
    private String theme;
    private String title;
    private String time_events_held;
    private String business_name;
    private String business_address;
    /**
     * The three pictures are separate fields, not a list, so for an invitation with fewer pictures
     * the later getters return whatever was stored, possibly null.
     */
    private String url_pic1;
    private String url_pic2;
    private String url_pic3;
    private String parti_sex;

    public String getCity_id() {
        return city_id;
    }

    public String getImid() {
        return imid;
    }

    public String getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadmax() {
        return headmax;
    }

    public String getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public String getTime_events_held() {
        return time_events_held;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public String getUrl_pic1() {
        return url_pic1;
    }

    public String getUrl_pic2() {
        return url_pic2;
    }

    public String getUrl_pic3() {
        return url_pic3;
    }

    public String getParti_sex() {
        return parti_sex;
    }
}
