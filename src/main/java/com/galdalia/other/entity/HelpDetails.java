/*
 * Holds nineteen private text fields for one record, each with a plain getter and setter. It
 * repeats many of Help's fields, such as gifts_des, bang_status, help_nun, chan_num and finaluser,
 * and adds option, reply_chan, reply_time, jilu_content and name. Unlike Help, every field here is
 * private, so the accessors are the only way in. No constructor or method converts between the two
 * classes, so filling one from a Help takes one setter call per field. Values are stored without
 * checks and start null.
 */
package com.galdalia.other.entity;

public class HelpDetails {
    private String gifts_des;
    private String sex;
    private String headmax;
    private String nickname;

    private String content;
    private String bang_status;
    private String help_nun;
    private String bang_pic;
    private String chan_num;
    private String finaluser;
    private String time;
    private String id;
    private String imid;
    /**
     * Option is free text; no set of allowed values is enforced here.
     */
    private String option;
    private String liwu_pic;
    private String reply_chan;
    /**
     * reply_time, like time, is plain text, so both keep whatever format the setter received and
     * compare as strings, not as instants.
     */
    private String reply_time;
    private String jilu_content;
    /**
     * Name is its own field, separate from nickname; neither is derived from the other.
     */
    private String name;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getLiwu_pic() {
        return liwu_pic;
    }

    public void setLiwu_pic(String liwu_pic) {
        this.liwu_pic = liwu_pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getGifts_des() {
        return gifts_des;
    }

    public void setGifts_des(String gifts_des) {
        this.gifts_des = gifts_des;
    }

    public String getReply_chan() {
        return reply_chan;
    }

    public void setReply_chan(String reply_chan) {
        this.reply_chan = reply_chan;
    }

    public String getJilu_content() {
        return jilu_content;
    }

    public void setJilu_content(String jilu_content) {
        this.jilu_content = jilu_content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored string as is; a null means the value was never set, not that no reply
     * exists.
     */
    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }
}
