package com.galdalia.other.entity;

/**
 * One kind of gift the user holds: liwu_id is the gift sent on, num how many are left.
 */
public class Gifts {
    private String liwu_id;
    private String lw_name;
    private String lw_pic;
    /**
     * num is text: parse it before any counting. The gift adapter shows it as "x" followed by the
     * value.
     */
    private String num;

    public String getLiwu_id() {
        return liwu_id;
    }

    public String getLw_name() {
        return lw_name;
    }

    public String getLw_pic() {
        return lw_pic;
    }

    public String getNum() {
        return num;
    }
}
