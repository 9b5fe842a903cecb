/*
 * Shows a menu of six tappable rows and opens a different screen for each one the user taps.
 * onCreateView inflates the layout and keeps its root, onActivityCreated then captures the host
 * activity as context and wires the rows, and the shared onClick maps the tapped view's id to the
 * activity to start.
 */
package com.galdalia.other.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdalia.other.ui.GameActivity;
import com.galdalia.other.ui.HelpActivity;
import com.galdalia.other.ui.KissActivity;
import com.galdalia.other.ui.LoveActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RankActivity;
import com.galdalia.other.ui.SunshineActivity1;

public class 	Fragment_find extends Fragment implements View.OnClickListener {

	private View mparentView;
	private LinearLayout layout_kiss,layout_help,layout_top,layout_love,layout_game,layout_sunshine;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment machinery; the root is also stored so
		// initView can search it once the activity exists.
		mparentView = inflater.inflate(R.layout.activity_find, container, false);
		return mparentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before any click arrives, because onClick builds every intent from it except
		// the one for SunshineActivity1.
		context = getActivity();
		initView(mparentView);
	}

	/**
	 * Each of the six ids must exist in activity_find; a missing one makes findViewById return
	 * null and the following setOnClickListener throw NullPointerException.
	 */
	public void initView(View v) {
		layout_kiss = (LinearLayout) v.findViewById(R.id.layout_kiss);
		layout_kiss.setOnClickListener(this);
		
		layout_help = (LinearLayout) v.findViewById(R.id.layout_help);
		layout_help.setOnClickListener(this);

		layout_top = (LinearLayout) v.findViewById(R.id.layout_top);
		layout_top.setOnClickListener(this);
		
		layout_love = (LinearLayout) v.findViewById(R.id.layout_love);
		layout_love.setOnClickListener(this);
		
		layout_game = (LinearLayout) v.findViewById(R.id.layout_game);
		layout_game.setOnClickListener(this);
		
		layout_sunshine = (LinearLayout) v.findViewById(R.id.layout_sunshine);
		layout_sunshine.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_kiss: 
			startActivity(new Intent(context, KissActivity.class));
			break;
		case R.id.layout_help: 
			startActivity(new Intent(context, HelpActivity.class));
			break;
		case R.id.layout_top: 
			startActivity(new Intent(context, RankActivity.class));
			break;
		case R.id.layout_love: 
			Intent intent = new Intent(context, LoveActivity.class);
			// The extra is the String "1", not an int or boolean, so the receiving screen has to
			// read it with getStringExtra.
			intent.putExtra("isKiss", "1");
			startActivity(intent);
			break;
		case R.id.layout_sunshine: 
			// getActivity() and context refer to the same host activity after onActivityCreated,
			// so the result matches the other cases.
			startActivity(new Intent(getActivity(), SunshineActivity1.class));
			break;
		case R.id.layout_game: 
			startActivity(new Intent(context, GameActivity.class));
			break;
		}
	}
}
