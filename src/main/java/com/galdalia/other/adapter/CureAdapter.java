/*
 * Binds a list of Cure records to rows of the item_cure layout, showing nickname, age, answe_sess,
 * imid, an avatar and a sex icon. Two caller-supplied click listeners are attached to each row's
 * start-IM and call buttons. The buttons' tags carry the row's data, so one shared listener can
 * tell rows apart. The list is held by reference, so addItem and reshData change what getCount and
 * getView read.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Cure;
import com.galdalia.other.ui.R;

import java.util.List;

public class CureAdapter extends BaseAdapter {

	private List<Cure> mData;
	private LayoutInflater mInflater;
	private Context context;

	// 声明UI控件
	private TextView tv_name;
	private TextView tv_age;
	private ImageView iv_cu_sex;
	private TextView tv_time;
	private TextView tv_lw;

	private ImageButton ib_pic;
	private View.OnClickListener imListener;
	private View.OnClickListener callListener;

	public CureAdapter(List<Cure> list, Context context,
			View.OnClickListener callListener, View.OnClickListener imListener) {
		this.mData = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.callListener = callListener;
		this.imListener = imListener;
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

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cure, null);
		}
		// No holder is cached, so every bind looks each child view up again, for new and recycled
		// rows alike.
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_age = (TextView) convertView.findViewById(R.id.tv_age);
		iv_cu_sex = (ImageView) convertView.findViewById(R.id.iv_cu_sex);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_lw = (TextView) convertView.findViewById(R.id.tv_lw);
		ib_pic = (ImageButton) convertView.findViewById(R.id.ib_cure_pic);
		Cure cure = mData.get(position);
		tv_name.setText(cure.getNickname());
		tv_age.setText(cure.getAge());
		tv_time.setText(cure.getAnswe_sess());
		tv_lw.setText(cure.getImid());

		// android-universal-image-loader框架加载
		ImageLoader.getInstance().displayImage(cure.getHeadmax(), ib_pic,
				HappyConfig.getOptionsInstance());
		// A sex value of 1 selects the women icon; any other value, including 0 or an empty
		// string, selects the man icon.
		if (cure.getSex().equals("1")) {// 性别
			iv_cu_sex.setBackgroundDrawable(this.context.getResources()
					.getDrawable(R.drawable.pic_lovrchat_women));
		} else {
			iv_cu_sex.setBackgroundDrawable(this.context.getResources()
					.getDrawable(R.drawable.pic_lovrchat_man));
		}

		String imid = cure.getImid();

		// 添加控件的点击事件
		convertView.findViewById(R.id.ib_start_im).setTag(imid);
		convertView.findViewById(R.id.ib_start_im).setOnClickListener(
				imListener);

		convertView.findViewById(R.id.ib_cure_call).setOnClickListener(
				callListener);
		convertView.findViewById(R.id.ib_cure_call).setTag(imid);
		convertView.findViewById(R.id.ib_cure_call).setTag(R.id.tag_second, cure.getAnswe_sess());

		return convertView;
	}

	/**
	 * Appends to the shared list without notifying the view, so the new row appears only after the
	 * next notifyDataSetChanged.
	 */
	public void addItem(Cure model) {
		mData.add(model);
	}

	/**
	 * Replaces the backing list and redraws at once.
	 */
	public void reshData(List<Cure> listHi) {
		mData = listHi;
		this.notifyDataSetChanged();
	}
}
