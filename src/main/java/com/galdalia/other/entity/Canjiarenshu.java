/*
 * Holds three text values, headmax, nickname and imid, which are a subset of Advisory's fields.
 * Each has a plain getter and setter, and each starts as null.
 */
package com.galdalia.other.entity;

public class Canjiarenshu {
    private String headmax;
    private String nickname;

    private String imid;

    public String getHeadmax() {
        return headmax;
    }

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
}
