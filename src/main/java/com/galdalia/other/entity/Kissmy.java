/*
 * Like the card user but with interests in place of mote: seven string fields, getters only. The
 * class never changes or checks a value, and a missing field reads as null.
 */
package com.galdalia.other.entity;

/**
 * One user in the "I like" / "likes me" lists.
 */
public class Kissmy {
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
    private String age;
    private String address;
    private String interests;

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

    public String getInterests() {
        return interests;
    }
}
