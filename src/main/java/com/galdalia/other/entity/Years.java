package com.galdalia.other.entity;

/**
 * One provider of the green-years service; answe_sess is the answering hours.
 */
public class Years {
    /**
     * This is the same as Cure but without age. answe_sess is kept as the text the backend sent.
     */
    private String imid;
    private String nickname;
    private String headmax;
    private String sex;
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

    public String getAnswe_sess() {
        return answe_sess;
    }
}
