/*
 * Binds the sign-up list to cells for a horizontal scroller. getView reuses or inflates
 * item_canjiarenshu, puts the nickname into tv_cj_name, starts the headmax picture load through
 * the shared ImageLoader with HappyConfig's options, and tags the cell with the imid. The list is
 * kept as passed, not copied.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Canjiarenshu;
import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Feeds MyHorizontalScrollView2 with the avatars and names of the people who signed up; each
 * cell carries the person's imid as tag.
 */
public class CanjiarenshuAdapter extends BaseAdapter {

	private List<Canjiarenshu> mData;
	private LayoutInflater mInflater;

	public CanjiarenshuAdapter(Context context, List<Canjiarenshu> list) {
		mData = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row's own layout params apply while
			// leaving the adding of the view to the scroller.
			convertView = mInflater.inflate(R.layout.item_canjiarenshu, parent, false);
		}
		ImageView iv_cj_head = (ImageView) convertView.findViewById(R.id.iv_cj_head);
		TextView tv_cj_name = (TextView) convertView.findViewById(R.id.tv_cj_name);

		Canjiarenshu canjiarenshu = mData.get(position);
		tv_cj_name.setText(canjiarenshu.getNickname());
		ImageLoader.getInstance().displayImage(canjiarenshu.getHeadmax(), iv_cj_head,
				HappyConfig.getOptionsInstance());
		// The tag is set on every bind because a recycled cell still carries the imid of the
		// person it showed before.
		convertView.setTag(canjiarenshu.getImid());
		return convertView;
	}
}
