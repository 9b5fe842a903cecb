/*
 * Holds one record's text fields behind plain getters and setters, with no validation, conversion
 * or derived values. Every field starts null and keeps whatever reference was last stored. Because
 * same-package code can assign the fields directly, logic added to a setter would not run for
 * those direct writes.
 */
package com.galdalia.other.entity;

/**
 * The fields have package-private access and not private, so classes in com.galdalia.other.entity can
 * read and write them without the accessors.
 */
public class Help {
    String gifts_des;
    String sex;
    String headmin;
    String headmax;
    String headmid;
    String nickname;
    String imid;
    String id;
    /**
     * Time is plain text with no format check, so parsing it or comparing it as a time is left to
     * the caller.
     */
    String time;
    String content;
    /**
     * A status kept as free text: there is no enum or allowed-value check, so any string, or null,
     * can be stored.
     */
    String bang_status;
    String lw_name;
    /**
     * Text like every other field, so any numeric use has to parse it and handle null or non-digit
     * input.
     */
    String help_nun;
    String bang_pic;
    String liwu_pic;
    /**
     * chan_num is a separate string from help_nun; setting one does not touch the other.
     */
    String chan_num;
    String finaluser;

    public String getGifts_des() {
        return gifts_des;
    }

    public void setGifts_des(String gifts_des) {
        this.gifts_des = gifts_des;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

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

    public String getChan_num() {
        return chan_num;
    }

    public void setChan_num(String chan_num) {
        this.chan_num = chan_num;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    /**
     * Returns the stored id unchanged; the class does not override equals, so two Help objects
     * with the same id are still different objects.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBang_status() {
        return bang_status;
    }

    public void setBang_status(String bang_status) {
        this.bang_status = bang_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLw_name() {
        return lw_name;
    }

    public void setLw_name(String lw_name) {
        this.lw_name = lw_name;
    }

    public String getHelp_nun() {
        return help_nun;
    }

    public void setHelp_nun(String help_nun) {
        this.help_nun = help_nun;
    }

    public String getBang_pic() {
        return bang_pic;
    }

    public void setBang_pic(String bang_pic) {
        this.bang_pic = bang_pic;
    }

    public String getFinaluser() {
        return finaluser;
    }

    public void setFinaluser(String finaluser) {
        this.finaluser = finaluser;
    }
}
