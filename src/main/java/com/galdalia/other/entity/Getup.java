package com.galdalia.other.entity;

/**
 * One goddess of the wake-up service; headmid holds the avatar URL the reply sends as headmax.
 */
public class Getup {
    private String imid;
    private String nickname;
    private String sex;
    /**
     * The avatar field is headmid here, not headmax as on Sun and the other entities, so code
     * moving a goddess between the two must map it.
     */
    private String headmid;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadmid() {
        return headmid;
    }

    public void setHeadmid(String headmid) {
        this.headmid = headmid;
    }
}
