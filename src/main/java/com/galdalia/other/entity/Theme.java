/*
 * Has the same single city_theme field as PartyTheme, but the two types are not interchangeable.
 */
package com.galdalia.other.entity;

public class Theme {
    private String city_theme;

    public String getCity_theme() {
        return city_theme;
    }

    public void setCity_theme(String city_theme) {
        this.city_theme = city_theme;
    }
}
