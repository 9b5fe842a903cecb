/*
 * A plain holder of three strings with a getter and setter each. BusinessmanAdapter shows
 * business_name, writes business_id into a hidden field and tags the row with id.
 */
package com.galdalia.other.entity;

/**
 * One venue (商家) offered for an invitation or a party.
 */
public class Businessman {
    private String id;
    private String business_id;
    private String business_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}
