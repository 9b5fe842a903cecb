/*
 * Shows the device's contacts in a list with a side letter index, prefix search and a tag on
 * numbers saved as DBT users, and broadcasts a call request when a row is tapped. onCreate builds
 * the views, adds a floating letter overlay window, shows a progress dialog and posts run 150 ms
 * later. run calls getPhoneContacts, which loads contacts from StorgeUtil's file or, if that
 * throws, from AppTool, marks DBT users and installs a new ListAdapter. Each ListAdapter rebuilds
 * the shared alphaIndexer and sections fields that the letter bar reads to scroll the list and
 * fill the overlay. The search box switches the adapter between searchList and contactList.
 */
package com.galdalia.other.ui.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronor.ui.SipHome;
import com.galdalia.other.oldim.Single;
import com.galdalia.other.ui.R;
import com.galdalia.other.utils.StorgeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactsActivity extends Activity {
	private String TAG = "ListSortActivity";
	private ListView personList;
	private TextView overlay;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;
	private BaseAdapter adapter;
	private OverlayThread overlayThread;
	private Handler handler;
	private long temptime;
	EditText editSearch;
	List<KaguPhones> contactList = null;
	Context mContext = null;
	private boolean mGetting = false;
	Handler mHandler = null;
	ProgressDialog mProgressDialog = null;
	private Runnable run = new Runnable() {
		public void run() {
			getPhoneContacts();
		}
	};

	LinearLayout mIndexLayout;
	private String[] sections;
	TextView mCenterTextView;
	List<KaguPhones> searchList = null;

	/**
	 * Returns the upper-cased first character of the trimmed string when it is an ASCII letter,
	 * and "#" otherwise, including for null or blank input. Example: " zhang" gives "Z" and "3abc"
	 * gives "#". The pattern is compiled again on every call.
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * mGetting stops a second load from starting while one is running. The finally block runs on
	 * every path, even after the catch block returns, so the dialog is always dismissed, the
	 * handler dropped and mGetting cleared.
	 */
	private void getPhoneContacts() {
		try {
			if (mGetting) {
				return;
			}
			mGetting = true;
			contactList.clear();
			try {
				// The saved file is tried first, and any exception from it falls back to querying
				// the contacts provider through AppTool.
				contactList = (List<KaguPhones>) StorgeUtil.readObjectFromFile(mContext);
			} catch (Exception e) {
				e.printStackTrace();
				ContentResolver resolver = mContext.getContentResolver();

				contactList = AppTool.getContractList(resolver, getResources());
			}
			markDbtUsers();
			// An empty result leaves whatever adapter was set before.
			if (contactList.size() > 0) {
				setAdapter(contactList);

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (mHandler != null) {
				mHandler.removeCallbacks(run);
				mHandler = null;
			}
			mGetting = false;
			return;
		} finally {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (mHandler != null) {
				mHandler.removeCallbacks(run);
				mHandler = null;
			}
			mGetting = false;
		}
	}

	// 根据已保存的DBT用户号码标记联系人
	private void markDbtUsers() {
		// Compares each contact's number exactly against the "DBT_USERS" string set. It only ever
		// sets the flag to true and never clears it. A null set is replaced with an empty one, so
		// the loop then marks nothing.
		SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(this);
		Set<String> set = sph.getStringSet("DBT_USERS", new HashSet<String>());
		if (set == null) {
			set = new HashSet<String>();
		}
		for (int i = 0; i < contactList.size(); i++) {
			KaguPhones phone = contactList.get(i);
			if (set.contains(phone.getPhoneNum())) {
				phone.setDbtUser(true);
			}
		}
	}

	/**
	 * The overlay is its own window that cannot be touched or focused, so it floats over the list
	 * without taking input. It starts invisible, and onDestroy must remove it.
	 */
	private void initOverlay() {
		Log.v(TAG, "onCreate,initOverlay");
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * Building a ListAdapter also overwrites alphaIndexer and sections, so the letter bar indexes
	 * whichever list was shown last.
	 */
	private void setAdapter(List<KaguPhones> list) {
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);
	}

	/**
	 * Lower-cases the query and keeps contacts whose display name, pinyin, nickname or number
	 * starts with it; for example, "zh" matches pinyin "zhangsan". If contactList or the query is
	 * null or empty, size stays 0 and searchList keeps its previous contents.
	 */
	protected void getSearchUser(CharSequence numberName) {
		String str = "";
		int size = 0;

		if (!(contactList == null || numberName == null || numberName.length() == 0)) {
			str = numberName.toString().toLowerCase();
			searchList = new ArrayList<KaguPhones>();
			size = contactList.size();
		}
		for (int i = 0; i < size; i++) {
			KaguPhones kagu = contactList.get(i);
			String displayName = kagu.getDisplayName().toLowerCase();
			String nickName = kagu.getNickName().toLowerCase();
			String phoneNum = kagu.getPhoneNum().toLowerCase();
			String pinYin = kagu.getPinYin().toLowerCase();

			if (displayName.startsWith(str) || pinYin.startsWith(str) || nickName.startsWith(str)
					|| phoneNum.startsWith(str)) {
				searchList.add(kagu);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		mContext = this;
		contactList = new ArrayList<KaguPhones>();
		searchList = new ArrayList<KaguPhones>();
		editSearch = (EditText) findViewById(R.id.ev_search);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Non-empty text shows the matches only when there are any, so a search with no
				// matches leaves the previous list on screen. Empty text restores the full list.
				if (arg0.length() != 0) {
					getSearchUser(arg0.toString());
					if (searchList.size() > 0) {
						setAdapter(searchList);

					}
				} else {
					if (contactList.size() > 0) {
						setAdapter(contactList);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
		personList = (ListView) findViewById(R.id.contactsView);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tag is the ViewHolder stored by getView. Name and number are read back from
				// the row's text views, not from the adapter's list.
				ViewHolder holder = (ViewHolder) arg1.getTag();
				if (null != holder) {
					if (null != holder.name && null != holder.number) {
						String name = holder.name.getText().toString();
						String tel = holder.number.getText().toString();
						switchToDetail(name, tel);
					}
				}
			}
		});
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.app_more_progress_tip), true);
		// run is queued on the main thread's looper, so loading starts only after onCreate
		// returns, and the dialog shown above stays up until getPhoneContacts's cleanup dismisses
		// it.
		mHandler = new Handler();
		// 延迟150ms后加载联系人
		mHandler.postDelayed(run, 150);
	}

	/**
	 * alphaIndexer maps a letter to the first row of its section, and letters with no rows are
	 * ignored. removeCallbacks before postDelayed restarts the 1500 ms hide timer on each touch.
	 * Example: if "B" first appears at row 7, the list jumps to row 7 and the overlay shows
	 * sections[7], which is "B".
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			if (s != null && overlay != null && alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}

	/**
	 * A Runnable posted on the main handler rather than a thread of its own; it hides the overlay
	 * with GONE.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			if (null != overlay) {
				overlay.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The constructor marks row i as a section start when its letter differs from row i-1's. Row 0
	 * is compared with " ", so it always starts a section. For sort keys "an", "bo", "bu" the
	 * result is alphaIndexer {A:0, B:1} and sections [A, B, null]. If a letter appears again
	 * later, the later start replaces the earlier entry.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<KaguPhones> list;

		public ListAdapter(Context context, List<KaguPhones> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			if (null == list) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getSort_key());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSort_key()) : " ";
				if (!previewStr.equals(currentStr)) {
					alphaIndexer.put(currentStr, i);
					sections[i] = currentStr;
				}
			}
		}

		public int getCount() {
			return null == list ? 0 : list.size();
		}

		@Override
		public KaguPhones getItem(int position) {
			return null == list ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its holder when given one. Any exception is printed, and the view
		 * is returned as it stands.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			try {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.contact_new_item, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView.findViewById(R.id.tv_letters);
					holder.name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.number = (TextView) convertView.findViewById(R.id.tv_number);
					holder.photo = (ImageView) convertView.findViewById(R.id.iv_image);
					holder.dbtUserFlag = (TextView) convertView.findViewById(R.id.tv_dbt_user_flag);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (null != list && null != holder && position >= 0 && position < list.size()) {
					KaguPhones kaguphones = list.get(position);
					if (null != kaguphones) {
						if (null != holder.name && null != kaguphones.getDisplayName()) {
							holder.name.setText(kaguphones.getDisplayName());
						}
						if (null != holder.number && null != kaguphones.getPhoneNum()) {
							holder.number.setText(kaguphones.getPhoneNum());
						}
						if (null != holder.photo
								&& null != kaguphones.getHeadPhoto(getResources(), getContentResolver())) {
							holder.photo.setImageBitmap(kaguphones.getHeadPhoto(getResources(), getContentResolver()));
						}
						// For non-DBT contacts the text is cleared and the visibility is left as
						// it was.
						if (kaguphones.isDbtUser()) {
							holder.dbtUserFlag.setText("DBT用户");
							holder.dbtUserFlag.setVisibility(View.VISIBLE);
						} else {
							holder.dbtUserFlag.setText("");
						}

						// The header letter is shown only on the first row of each section, using
						// the same rule as the constructor.
						String currentStr = getAlpha(kaguphones.getSort_key());
						String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSort_key()) : " ";
						if (null != holder.alpha) {
							if (null != currentStr && !previewStr.equals(currentStr)) {
								holder.alpha.setVisibility(View.VISIBLE);
								holder.alpha.setText(currentStr);
							} else {
								holder.alpha.setVisibility(View.GONE);
							}
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Holds the child views of one row and is stored as that row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		TextView alpha;
		TextView name;
		TextView number;
		ImageView photo;
		TextView dbtUserFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Removes the overlay window that initOverlay added.
		windowManager.removeView(overlay);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before reloading, so one deletion triggers only one reload, which
		// runs right away on this thread.
		if (Common.deleteContactFlag) {
			Common.deleteContactFlag = false;
			getPhoneContacts();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A number equal to the private-number string only shows a toast. Any other number is stored
	 * in Common, and the "open_call" broadcast carries it with dashes removed and trimmed; for
	 * example, "12-34" becomes "1234".
	 */
	public void switchToDetail(String name, String number) {
		if (number.equals(getString(R.string.number_private))) {
			String str = getString(R.string.app_net_tip1);
			Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			Common.iCallName = name;
			Common.iCallNumber = number;
			Intent tent = new Intent("open_call");
			tent.putExtra("call_num", number.replace("-", "").trim());
			sendBroadcast(tent);
		}

	}

	/**
	 * The back key exits only on a second press within 1500 ms. The first press shows a toast and
	 * records the time, and because temptime starts at 0 the first press always takes this path.
	 * The second press exits Single, broadcasts the unregister and finishes. Other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (System.currentTimeMillis() - temptime > 1500) {
				System.out.println(1);
				Toast.makeText(ContactsActivity.this, getString(R.string.again_drop_out), Toast.LENGTH_LONG).show();
				temptime = System.currentTimeMillis();
			} else {
				try {
					Single.getInstance().exit(getApplicationContext());
					disconnect();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Broadcasts the outgoing-unregister action with the SipHome component as the
	 * "outgoing_activity" extra.
	 */
	private void disconnect() {
		Intent intent = new Intent("com.syronor.service.ACTION_OUTGOING_UNREGISTER");

		intent.putExtra("outgoing_activity", new ComponentName(this,
				SipHome.class));
		sendBroadcast(intent);
	}
}
