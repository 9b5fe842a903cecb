/*
 * Holds eleven private text fields for one item, each with a plain getter and setter. Because it
 * implements Serializable and every field is a String, which is itself serializable, the whole
 * object can be written by Java serialization. No serialVersionUID is declared, so the version
 * identifier is computed from the class shape. Adding, removing or renaming a field therefore
 * stops earlier serialized data from loading.
 */
package com.galdalia.other.entity;

import java.io.Serializable;

public class ProductGifts implements Serializable {
    private String lw_name;
    private String lw_pic;
    private String details;
    /**
     * Charisma is text, so any numeric use must parse it and handle null.
     */
    private String charisma;
    private String business_id;
    /**
     * Stored as plain text with no date parsing, so the format is whatever the setter received.
     */
    private String deliver_date;
    /**
     * The field keeps the spelling pirce, and its accessors follow it as getPirce and setPirce; it
     * is text, so a price comparison or sum must parse it first.
     */
    private String pirce;
    private String aftermarket;
    /**
     * pro_num is a string, so it cannot be incremented or decremented without parsing and writing
     * back.
     */
    private String pro_num;
    private String id;
    private String business_name;

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAftermarket() {
        return aftermarket;
    }

    public void setAftermarket(String aftermarket) {
        this.aftermarket = aftermarket;
    }

    public String getPro_num() {
        return pro_num;
    }

    public void setPro_num(String pro_num) {
        this.pro_num = pro_num;
    }

    public String getLw_name() {
        return lw_name;
    }

    public void setLw_name(String lw_name) {
        this.lw_name = lw_name;
    }

    public String getLw_pic() {
        return lw_pic;
    }

    public void setLw_pic(String lw_pic) {
        this.lw_pic = lw_pic;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCharisma() {
        return charisma;
    }

    public void setCharisma(String charisma) {
        this.charisma = charisma;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getDeliver_date() {
        return deliver_date;
    }

    public void setDeliver_date(String deliver_date) {
        this.deliver_date = deliver_date;
    }

    public String getPirce() {
        return pirce;
    }

    public void setPirce(String pirce) {
        this.pirce = pirce;
    }
}
