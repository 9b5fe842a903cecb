package com.galdalia.other.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/** Base of the main screen's tab fragments: mMainView holds the view onCreateView inflated. */
public class BaseFragment extends Fragment {

	/**
	 * Null until a subclass assigns it.
	 */
	protected View mMainView;
}
