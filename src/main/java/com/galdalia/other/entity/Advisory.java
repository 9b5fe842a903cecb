/*
 * Holds seven text values for one record, each behind a plain getter and setter, with no other
 * logic. Nothing is checked or converted: a setter stores whatever reference it gets, null
 * included, and the matching getter returns that same reference. Every field is null until its
 * setter is called.
 */
package com.galdalia.other.entity;

public class Advisory {
    private String headmin;
    private String headmax;
    private String imid;
    private String headmid;
    private String nickname;
    private String sex;

    private String answe_sess;

    public String getHeadmin() {
        return headmin;
    }

    public void setHeadmin(String headmin) {
        this.headmin = headmin;
    }

    public String getHeadmax() {
        return headmax;
    }

    public void setHeadmax(String headmax) {
        this.headmax = headmax;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getHeadmid() {
        return headmid;
    }

    public void setHeadmid(String headmid) {
        this.headmid = headmid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Under JavaBeans naming, this accessor pair exposes a property spelled answe_sess, underscore
     * included, so any name-based lookup must use that exact spelling.
     */
    public String getAnswe_sess() {
        return answe_sess;
    }

    public void setAnswe_sess(String answe_sess) {
        this.answe_sess = answe_sess;
    }
}
