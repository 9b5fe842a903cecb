/*
 * Fills rows from a list of Party2 records using the same item_party1 layout and view ids as
 * Party1Adapter, so both lists look alike. getView reuses a recycled row when given one and binds
 * theme, description, time, business details, supervisor, head counts, a fee label and a remotely
 * loaded picture. It then tags the row with the party id alone. reshData swaps the list and
 * redraws, while addItem only appends.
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
import com.galdalia.other.entity.Party2;
import com.galdalia.other.ui.R;

import java.util.List;

public class Party2Adapter extends BaseAdapter {

	private List<Party2> mData;
	private LayoutInflater mInflater;
	private Context context;

	public Party2Adapter(List<Party2> pdata, Context context) {
		this.mData = pdata;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The layout is item_party1, so its view ids must match the ones looked up below.
			view = mInflater.inflate(R.layout.item_party1, null);
		}
		tv_py_businessman = (TextView) view.findViewById(R.id.tv_py_businessman);
		tv_partypay = (TextView) view.findViewById(R.id.tv_partypay);
		tv_py_theme = (TextView) view.findViewById(R.id.tv_py_theme);
		tv_py_descri = (TextView) view.findViewById(R.id.tv_py_descri);
		tv_py_time = (TextView) view.findViewById(R.id.tv_py_time);
		tv_py_address = (TextView) view.findViewById(R.id.tv_py_address);
		tv_py_admin = (TextView) view.findViewById(R.id.tv_py_admin);
		tv_py_poplenum = (TextView) view.findViewById(R.id.tv_py_poplenum);
		ib_pic = (ImageView) view.findViewById(R.id.ib_py_pic);
		tv_numberpeople = (TextView) view.findViewById(R.id.tv_numberpeople);
		Party2 py = mData.get(position);
		tv_py_theme.setText(py.getTheme());
		tv_py_descri.setText(py.getDescri());
		tv_py_time.setText(py.getHold_time());
		tv_py_address.setText(py.getBusiness_address());
		tv_py_businessman.setText(py.getBusiness_name());
		tv_py_admin.setText(py.getSupervisor());
		tv_py_poplenum.setText(py.getPeo_num());
		tv_numberpeople.setText(py.getNumberpeople());
		// Toll "0", "1" and "2" each map to their own fee label, and other values set no text.
		if (py.getToll().equals("0")) {
			tv_partypay.setText("全部免费");
		}else if (py.getToll().equals("1")) {
			tv_partypay.setText("女免男AA");
		}else if (py.getToll().equals("2")) {
			tv_partypay.setText("全部自费");
		}
		
		ImageLoader.getInstance().displayImage(py.getParty_pic1(), ib_pic,HappyConfig.getOptionsInstance());
		// Party1Adapter tags a two-element list, but this tag is the party id by itself.
		view.setTag(py.getParty_id());

		return view;
	}

	/**
	 * Appends without notifying; call notifyDataSetChanged or reshData for the view to show it.
	 */
	public void addItem(final Party2 pmod) {
		mData.add(pmod);
	}

	private TextView tv_py_businessman, tv_partypay, tv_py_theme,
			tv_py_descri, tv_py_time, tv_py_address,tv_py_admin,tv_py_poplenum,tv_numberpeople;
	private ImageView ib_pic;

	public void reshData(List<Party2> listHi) {
		this.mData = listHi;
		this.notifyDataSetChanged();
	}
}
