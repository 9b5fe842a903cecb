/*
 * Carries the same seven text fields and accessors as Advisory, field for field, with no logic of
 * its own. The two classes share no supertype, so a Bravery cannot be passed where an Advisory is
 * expected. Moving data between them means calling each getter and setter pair in turn.
 */
package com.galdalia.other.entity;

public class Bravery {
    private String headmin;
    private String headmax;
    private String imid;
    private String headmid;
    private String nickname;
    private String sex;

    /**
     * Stored and returned unchanged like the fields above, and null when it has never been set.
     */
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

    public String getAnswe_sess() {
        return answe_sess;
    }

    public void setAnswe_sess(String answe_sess) {
        this.answe_sess = answe_sess;
    }
}
