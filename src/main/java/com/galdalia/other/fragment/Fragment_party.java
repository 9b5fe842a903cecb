/*
 * Activity with three list fragments declared in its layout and three clickable tab rows. onCreate
 * looks up the fragments, tabs and labels by id, then shows the first tab. Each tab click runs
 * showTab, which hides all three fragments in one transaction, shows the chosen one and restyles
 * every tab. The arrays fragments, tabs and texts share the indices 0 all, 1 joined and 2 mine, so
 * they must stay in the same order.
 */
package com.galdalia.other.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalia.other.ui.InvitePartyActivity;
import com.galdalia.other.ui.R;

/**
 * 派对: hosts the three party lists (all, joined, mine) and switches between them with three tabs.
 * The publish button opens InvitePartyActivity, which starts this screen anew after a party is
 * published.
 */
public class Fragment_party extends FragmentActivity implements View.OnClickListener {

	private Fragment[] fragments;
	private LinearLayout[] tabs;
	private TextView[] texts;
	private LinearLayout back_Layout;
	private Button btn_py_invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_py_invite = (Button) findViewById(R.id.btn_py_invite);
		btn_py_invite.setOnClickListener(this);

		fragments = new Fragment[3];
		// findFragmentById finds these only because setContentView above placed them in the
		// layout; before that call they would be null and showTab would fail.
		fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_party1);
		fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_party2);
		fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_party3);

		tabs = new LinearLayout[3];
		tabs[0] = (LinearLayout) findViewById(R.id.layout_py_all);
		tabs[1] = (LinearLayout) findViewById(R.id.layout_py_join);
		tabs[2] = (LinearLayout) findViewById(R.id.layout_py_my);
		texts = new TextView[3];
		texts[0] = (TextView) findViewById(R.id.tv_py_all);
		texts[1] = (TextView) findViewById(R.id.tv_py_join);
		texts[2] = (TextView) findViewById(R.id.tv_py_my);
		for (LinearLayout tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Starting on index 0 hides the other two, so the screen never opens with all three lists
		// stacked.
		showTab(0);
	}

	/**
	 * Shows the fragment at index and marks its tab; the other two are hidden.
	 */
	private void showTab(int index) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Hiding all three, the target included, means the code need not track which one was
		// visible; because hide and show share one transaction, the target ends up shown.
		trx.hide(fragments[0]).hide(fragments[1]).hide(fragments[2]);
		trx.show(fragments[index]).commit();
		// Every tab is restyled on each call so exactly one looks pressed. For example, showTab(2)
		// gives layout_py_my the pressed background and green text, and the other two plain
		// backgrounds and black text.
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				tabs[i].setBackgroundResource(R.drawable.bg_party_press);
				texts[i].setTextColor(getResources().getColor(R.color.lightseagreen));
			} else {
				tabs[i].setBackgroundResource(R.drawable.bg_party);
				texts[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_py_all:
			showTab(0);
			break;
		case R.id.layout_py_join:
			showTab(1);
			break;
		case R.id.layout_py_my:
			showTab(2);
			break;
		case R.id.btn_py_invite:
			// InvitePartyActivity opens a new party screen once the party is published.
			startActivity(new Intent(this, InvitePartyActivity.class));
			// Closing this screen leaves only the publish screen, so the fresh party screen it
			// opens later replaces this one instead of stacking on top of it.
			finish();
			break;
		}
	}
}
