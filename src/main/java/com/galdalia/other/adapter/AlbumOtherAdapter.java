/*
 * Shows a flat list of image URLs four to a row, using the listview_albumother_item layout. Each
 * row covers indices position*4 to position*4+3; cells with no URL are hidden, and the upload
 * button is shown in the row where the list ends. Cells are sized from the screen width in dm.
 * Each image cell is wired to the shared click and long-click listeners and carries its list index
 * and URL as tags. The caller's list is held as given and only read.
 */
package com.galdalia.other.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.ui.R;

import java.util.List;

public class AlbumOtherAdapter extends BaseAdapter { // 实现BaseAdaper的方法

	private LayoutInflater mInflater; // 实现Inflater，用来取得item布局的Xml文件
	private View.OnClickListener uploadListener; // 设置监听器
	private View.OnClickListener imageitemListener; // 设置监听器
	View.OnLongClickListener imageitemLongListener; // 设置监听器
	private List<String> list;// 数据链表
	private Context context;// 景象对象
	private boolean isEnd = false;
	/**
	 * Only widthPixels is read, to compute the side of each square cell.
	 */
	private DisplayMetrics dm; // 定义屏幕分辨率对象

	// 构造函数初始化对象
	public AlbumOtherAdapter(Context context, List<String> list,
			View.OnClickListener uploadListener, DisplayMetrics dm,
			View.OnClickListener imageitemListener,
			View.OnLongClickListener imageitemLongListener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.uploadListener = uploadListener; // 设置按钮监听器
		this.dm = dm;
		this.imageitemListener = imageitemListener; // 设置按钮监听器
		this.imageitemLongListener = imageitemLongListener;
	}

	@Override
	// 获得里面item的数目
	public int getCount() {
		// One row per four URLs plus one, so the button always has a row to appear in. For
		// example, 4 URLs give 4/4+1 = 2 rows, the second holding only the button; 6 URLs give 2
		// rows, the second holding indices 4 and 5 and then the button.
		return list.size() / 4 + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position); // 直接返回链表的值，用于适配器的填充
	}

	@Override
	// 获得item的id
	public long getItemId(int position) {
		return position;
	}

	// 核心代码，获得视图显示
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) { // 获得自定义的item布局
			view = mInflater.inflate(R.layout.listview_albumother_item, null);
		}
		// This holder is created on each call and not attached to the view, so the lookups below
		// repeat for every bind.
		ViewHolder holder = new ViewHolder();
		holder.image1 = (ImageView) view.findViewById(R.id.album_image1);
		holder.image2 = (ImageView) view.findViewById(R.id.album_image2);
		holder.image3 = (ImageView) view.findViewById(R.id.album_image3);
		holder.image4 = (ImageView) view.findViewById(R.id.album_image4);
		holder.upload = (Button) view.findViewById(R.id.upload_album);
		// Cells past the end keep these empty strings as their URL for the image load and the
		// keyed tag.
		String url1 = "", url2 = "", url3 = "", url4 = "";
		holder.image1.setVisibility(View.VISIBLE);
		holder.image2.setVisibility(View.VISIBLE);
		holder.image3.setVisibility(View.VISIBLE);
		holder.image4.setVisibility(View.VISIBLE);
		holder.upload.setVisibility(View.GONE);

		// An out-of-range index is used as the end-of-list signal: the slot is hidden and the
		// upload button is shown. Visibility is reset above, so a recycled row starts clean.
		try {
			url1 = list.get(position * 4 + 0);

		} catch (Exception exception) {
			isEnd = true;
			if (isEnd == true) {
				holder.image1.setVisibility(View.GONE);
			}
			holder.upload.setVisibility(View.VISIBLE);
		}
		try {
			url2 = list.get(position * 4 + 1);
		} catch (Exception e) {
			isEnd = true;
			if (isEnd == true) {
				holder.image2.setVisibility(View.GONE);
			}
			holder.upload.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		try {
			url3 = list.get(position * 4 + 2);
		} catch (Exception e) {
			isEnd = true;
			if (isEnd == true) {
				holder.image3.setVisibility(View.GONE);
			}
			holder.upload.setVisibility(View.VISIBLE);
		}
		try {
			url4 = list.get(position * 4 + 3);
		} catch (Exception e) {
			isEnd = true;
			if (isEnd == true) {
				holder.image4.setVisibility(View.GONE);
			}
			holder.upload.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

		holder.upload.setOnClickListener(uploadListener); // 为这里的上传按钮自定义
		// 传送过来的事件
		holder.image1.setLayoutParams(getImageLayout(20, 0));
		holder.image2.setLayoutParams(getImageLayout(10, 0));
		holder.image3.setLayoutParams(getImageLayout(10, 0));
		holder.image4.setLayoutParams(getImageLayout(10, 20));
		holder.upload.setLayoutParams(getImageLayout(10, 0));
		// Hidden cells are still passed to the loader, with their empty URL.
		ImageLoader.getInstance().displayImage(url1, holder.image1,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url2, holder.image2,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url3, holder.image3,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url4, holder.image4,
				HappyConfig.getOptionsInstance());

		// The default tag is the absolute list index, for example row 1, fourth cell gives 1*4+3 =
		// 7; a hidden cell gets an index past the end of the list.
		holder.image1.setTag((position * 4 + 0));
		holder.image2.setTag((position * 4 + 1));
		holder.image3.setTag((position * 4 + 2));
		holder.image4.setTag((position * 4 + 3));

		holder.image1.setOnClickListener(imageitemListener);
		holder.image2.setOnClickListener(imageitemListener);
		holder.image3.setOnClickListener(imageitemListener);
		holder.image4.setOnClickListener(imageitemListener);

		holder.image1.setOnLongClickListener(imageitemLongListener);
		holder.image2.setOnLongClickListener(imageitemLongListener);
		holder.image3.setOnLongClickListener(imageitemLongListener);
		holder.image4.setOnLongClickListener(imageitemLongListener);

		// The URL shown in the cell is kept under tag_second, and it is empty for hidden cells.
		holder.image1.setTag(R.id.tag_second, url1);
		holder.image2.setTag(R.id.tag_second, url2);
		holder.image3.setTag(R.id.tag_second, url3);
		holder.image4.setTag(R.id.tag_second, url4);

		return view;
	}

	/**
	 * Each cell is a square of widthPixels/4-20. At 720 px wide that is 160 px, and four cells
	 * with margins of 20+10+10+10 on the left and 20 on the right take 640+70 = 710 px.
	 */
	private android.widget.LinearLayout.LayoutParams getImageLayout(
			int marleft, int marright) {
		android.widget.LinearLayout.LayoutParams imagebtn_params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.width = (dm.widthPixels / 4 - 20);
		imagebtn_params.height = (dm.widthPixels / 4 - 20);
		imagebtn_params.leftMargin = marleft;
		imagebtn_params.rightMargin = marright;
		return imagebtn_params;
	}

	/**
	 * Holds the views found for one row while a single getView call runs.
	 */
	public class ViewHolder {

		public ImageView image1, image2, image3, image4;
		public Button upload; // 上传按钮
	}

}
