package com.galdalia.other.adapter;

import android.content.Context;

import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Adapter for the party theme grid; ThemePartyActivity reads the tapped cell's btn_party_theme text.
 */
public class PartyThemeAdapter extends ThemeAdapter {

	/**
	 * The theme strings are the same as ThemeAdapter's; only the row layout and the text view
	 * inside it differ.
	 */
	public PartyThemeAdapter(List<String> list, Context context) {
		super(list, context, R.layout.item_party_theme, R.id.btn_party_theme);
	}
}
