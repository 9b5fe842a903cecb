package com.galdalia.other.view;

import java.util.ArrayList;
import java.util.List;

/** The buttons behind one row of a SwipeMenuListView. */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
