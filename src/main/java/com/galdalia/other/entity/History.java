/*
 * Holds four text values, headmax, nickname, calledrate and lovetime, each behind a plain getter
 * and setter. Because calledrate and lovetime are strings, any numeric or time use must parse them
 * and allow for null.
 */
package com.galdalia.other.entity;

public class History {
    private String headmax;
    private String nickname;
    private String calledrate;
    private String lovetime;

    public String getLovetime() {
        return lovetime;
    }

    public void setLovetime(String lovetime) {
        this.lovetime = lovetime;
    }

    public String getCalledrate() {
        return calledrate;
    }

    public void setCalledrate(String calledrate) {
        this.calledrate = calledrate;
    }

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
}
