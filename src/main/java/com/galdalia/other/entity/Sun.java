/*
 * Five text fields (imid, nickname, headmax, sex, age) with a getter and a setter each, so
 * instances can be built and changed in code. The setters do no checks, so null or empty values
 * are stored and returned as given.
 */
package com.galdalia.other.entity;

/**
 * One person in a pick list (party or invitation applicants, wake-up goddesses).
 */
public class Sun {
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
    private String age;

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadmax() {
        return headmax;
    }

    public void setHeadmax(String headmax) {
        this.headmax = headmax;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
