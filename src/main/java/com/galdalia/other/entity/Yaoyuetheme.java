/*
 * Holds a single city_theme string, read and written through one getter and setter.
 */
package com.galdalia.other.entity;

public class Yaoyuetheme {
	private String city_theme;

	public String getCity_theme() {
		return city_theme;
	}

	public void setCity_theme(String city_theme) {
		this.city_theme = city_theme;
	}
}
