/*
 * Eight text fields, getters only, describing a penalised person (name, headmax, sex, age,
 * address) and the penalty (reason, penalties, penalties_time). Unlike the user records here it
 * has no imid, so an entry cannot be tied to an account through this class.
 */
package com.galdalia.other.entity;

/**
 * One entry of the public blacklist.
 */
public class Punish {
    private String name;
    private String headmax;
    private String sex;
    private String age;
    private String address;
    private String reason;
    private String penalties;
    private String penalties_time;

    public String getName() {
        return name;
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

    public String getReason() {
        return reason;
    }

    public String getPenalties() {
        return penalties;
    }

    public String getPenalties_time() {
        return penalties_time;
    }
}
