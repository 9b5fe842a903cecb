/*
 * Seven text fields with getters and no setters, so values arrive only through code that sets
 * private fields directly. age is text too, and mote and address come back exactly as stored, null
 * included.
 */
package com.galdalia.other.entity;

/**
 * The user shown on the current like/skip card.
 */
public class Kiss {
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
    private String age;
    private String address;
    private String mote;

    public String getImid() {
        return imid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadmax() {
        return headmax;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getMote() {
        return mote;
    }
}
