package com.galdalia.other.entity;

/**
 * The signed-in user's header on the "more" tab; xingfudou and jinbi are numbers sent as text.
 */
public class Moreuserinfo {
    private String nickname;
    private String address;
    private String sex;
    private String age;
    private String headmax;
    /**
     * Parse xingfudou and jinbi before comparing or adding them: as text, "10" sorts before "9".
     */
    private String xingfudou;
    private String jinbi;

    public String getNickname() {
        return nickname;
    }

    public String getAddress() {
        return address;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeadmax() {
        return headmax;
    }

    public String getXingfudou() {
        return xingfudou;
    }

    public String getJinbi() {
        return jinbi;
    }
}
