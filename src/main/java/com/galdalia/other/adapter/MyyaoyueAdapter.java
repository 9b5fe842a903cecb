/*
 * Fills rows of the item_myyaoyue layout from a list of Myyaoyue records: theme, title, business
 * name and address, event time, a sex icon and a status label. getView reuses a recycled row when
 * given one, looks up its child views into shared fields, and maps the numeric status to a label
 * and a failure icon. It then tags the row with the city id. reshData swaps the list and redraws,
 * while addItem only appends.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalia.other.entity.Myyaoyue;
import com.galdalia.other.ui.R;

import java.util.List;

/**
 * 我的约会适配器
 * 
 */
public class MyyaoyueAdapter extends BaseAdapter {

	private List<Myyaoyue> mData;
	private LayoutInflater mInflater;
	private Context context;

	public MyyaoyueAdapter(List<Myyaoyue> pdata, Context context) {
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
			view = mInflater.inflate(R.layout.item_myyaoyue, null);
		}
		tv_opstatus=(TextView) view.findViewById(R.id.tv_opstatus);
		tv_yy_title=(TextView) view.findViewById(R.id.tv_yy_title);
		tv_yy_jianjie=(TextView) view.findViewById(R.id.tv_yy_jianjie);
		tv_yy_sj=(TextView) view.findViewById(R.id.tv_yy_sj);
		tv_yy_time=(TextView) view.findViewById(R.id.tv_yy_time);
		tv_yy_address=(TextView) view.findViewById(R.id.tv_yy_address);
		iv_success=(ImageView) view.findViewById(R.id.iv_success);
		iv_lose=(ImageView) view.findViewById(R.id.iv_lose);
		iv_sex=(ImageView) view.findViewById(R.id.iv_sex);
		Myyaoyue my=mData.get(position);
		tv_yy_title.setText(my.getTheme());
		tv_yy_jianjie.setText(my.getTitle());
		tv_yy_sj.setText(my.getBusiness_name());
		tv_yy_address.setText(my.getBusiness_address());
		tv_yy_time.setText(my.getTime_events_held());
		String status=my.getStatus();
		iv_lose.setVisibility(View.GONE);
		// If parti_sex is missing or the lookup throws, the icon is left as it is and only the
		// stack trace is printed, so the rest of the row still binds.
		try {
			if (my.getParti_sex().equals("0")) {
				iv_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_city_bg_man));
			}else {
				iv_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_city_bg_women));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Status must be a decimal integer string, because parseInt throws on anything else and
		// nothing here catches it. Status 7 and any value outside 0 to 8 fall to default, which
		// sets no label.
		switch (Integer.parseInt(status)) {
		case 0:
			tv_opstatus.setText("确定约会");
			break;
		case 1:
			tv_opstatus.setText("付款方已确认");
			break;
		case 2:
			tv_opstatus.setText("已联系应约人");
			break;
		case 3:
			tv_opstatus.setText("已发短信确认");
			break;
		case 4:
			tv_opstatus.setText("约会结束");
			break;
		case 5:
			// Only status 5 shows iv_lose. Every other row has it hidden before the switch.
			iv_lose.setVisibility(View.VISIBLE);
			tv_opstatus.setText("约会失败");
			break;
		case 6:
			tv_opstatus.setText("已经删除");
			break;
		case 8:
			tv_opstatus.setText("正在等待参与者");
			break;
		default:
			break;
		}
		
		// Tagging the row with the city id lets a click handler read it off the row.
		view.setTag(my.getCity_id());
		return view;
	}

	/**
	 * Appends without notifying; call notifyDataSetChanged or reshData afterwards.
	 */
	public void addItem(final Myyaoyue pmod) {
		mData.add(pmod);
	}

	private TextView tv_opstatus, tv_yy_title, tv_yy_jianjie, tv_yy_sj,
	tv_yy_time, tv_yy_address;
	private ImageView iv_success,iv_lose,iv_sex;

	public void reshData(List<Myyaoyue> listHi) {
		this.mData=listHi;
		this.notifyDataSetChanged();
	}
}
