/*
 * A read-only holder of six text fields with no setters, so only code that writes private fields
 * directly can fill it. Every value, age included, stays text and is never checked.
 */
package com.galdalia.other.entity;

/**
 * One provider of the comfort (疗伤) service; answe_sess is the answering hours.
 */
public class Cure {
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
    private String age;
    private String answe_sess;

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

    public String getAnswe_sess() {
        return answe_sess;
    }
}
