/*
 * Wraps a single text value, city_theme, with a plain getter and setter; it starts null.
 */
package com.galdalia.other.entity;

public class PartyTheme {
    private String city_theme;

    public String getCity_theme() {
        return city_theme;
    }

    public void setCity_theme(String city_theme) {
        this.city_theme = city_theme;
    }
}
