package com.galdalia.other.entity;

/**
 * One row of a leaderboard; money is a number sent as text.
 */
public class Rank {
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
    private String age;
    /**
     * money is text: sort or sum only after parsing, since as text "100" orders before "20".
     */
    private String money;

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

    public String getMoney() {
        return money;
    }
}
