/*
 * Nine string fields with getters only. lat and lon stay text, so a caller computing a distance
 * must parse them itself, and a null or non-numeric value reaches that parse unchanged.
 * lbs_updatetime is kept as text as well.
 */
package com.galdalia.other.entity;

/**
 * One user near the device; lat and lon are numbers sent as text.
 */
public class Nearby {
    private String imid;
    private String nickname;
    private String headmax;
    private String mote;
    private String lat;
    private String lon;
    private String age;
    private String sex;
    private String lbs_updatetime;

    public String getImid() {
        return imid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadmax() {
        return headmax;
    }

    public String getMote() {
        return mote;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getLbs_updatetime() {
        return lbs_updatetime;
    }
}
