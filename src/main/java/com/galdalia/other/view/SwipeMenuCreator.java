package com.galdalia.other.view;

/** Fills the menu that a SwipeMenuListView row shows when swiped to the left. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
