/*
 * Shows nine image buttons and starts a different screen for each one tapped. onCreateView
 * inflates fragment_love and keeps its root, onActivityCreated stores the host activity as context
 * and wires every button to this fragment, and onClick selects the target class from the tapped
 * view's id.
 */
package com.galdalia.other.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galdalia.other.ui.AdvisoryActivity;
import com.galdalia.other.ui.AnonymousActivity;
import com.galdalia.other.ui.BraveryActivity;
import com.galdalia.other.ui.CureActivity;
import com.galdalia.other.ui.LocalActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RunActivity;
import com.galdalia.other.ui.SpecialActivity;
import com.galdalia.other.ui.YesrsActivity;

public class Fragment_love extends Fragment implements View.OnClickListener{

	private View view;
	/**
	 * These references are used only to attach listeners; none is read again after initView.
	 */
	private ImageButton ib_bravery,ib_advisory,ib_local,ib_cure,
	ib_party,ib_run,ib_years,ib_phone,ib_special;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_love, container,
				false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before wiring, so a click, which cannot arrive before initView attaches the
		// listener, always finds a context for its intent.
		context=getActivity();
		initView(view);
	}
	/**
	 * Each of the nine ids must be present in fragment_love, or findViewById returns null and the
	 * next setOnClickListener throws NullPointerException.
	 */
	public void initView(View v) {
		ib_local = (ImageButton) v.findViewById(R.id.ib_local);
		ib_local.setOnClickListener(this);
		
		ib_cure = (ImageButton) v.findViewById(R.id.ib_cure);
		ib_cure.setOnClickListener(this);
		
		ib_bravery = (ImageButton) v.findViewById(R.id.ib_bravery);
		ib_bravery.setOnClickListener(this);
		
		ib_advisory = (ImageButton) v.findViewById(R.id.ib_advisory);
		ib_advisory.setOnClickListener(this);
		
		ib_party = (ImageButton) v.findViewById(R.id.ib_party);
		ib_party.setOnClickListener(this);
		
		ib_run = (ImageButton) v.findViewById(R.id.ib_run);
		ib_run.setOnClickListener(this);
		
		ib_years = (ImageButton) v.findViewById(R.id.ib_years);
		ib_years.setOnClickListener(this);
		
		ib_phone = (ImageButton) v.findViewById(R.id.ib_phone);
		ib_phone.setOnClickListener(this);
		
		ib_special = (ImageButton) v.findViewById(R.id.ib_special);
		ib_special.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The cases match the nine ids registered in initView, so every tap reaches one; each
		// starts its activity with no extras.
		switch (v.getId()) {
		case R.id.ib_local: 
			startActivity(new Intent(context, LocalActivity.class));
			break;
		case R.id.ib_cure: 
			startActivity(new Intent(context, CureActivity.class));
			break;
		case R.id.ib_bravery: 
			startActivity(new Intent(context, BraveryActivity.class));
			break;
		case R.id.ib_advisory: 
			startActivity(new Intent(context, AdvisoryActivity.class));
			break;
		case R.id.ib_party: 
			startActivity(new Intent(context, Fragment_party.class));
			break;
		case R.id.ib_run: 
			startActivity(new Intent(context, RunActivity.class));
			break;
		case R.id.ib_years: 
			startActivity(new Intent(context, YesrsActivity.class));
			break;
		case R.id.ib_phone: 
			startActivity(new Intent(context, AnonymousActivity.class));
			break;
		case R.id.ib_special: 
			startActivity(new Intent(context, SpecialActivity.class));
			break;
		}
	}

}
