/*
 * Shows a flat list of image URLs as a grid of four cells per list row, with an upload button in
 * the row after the last image. For each row getView reads indices position*4 to position*4+3,
 * fills the cells that have a URL, hides those past the end and shows the upload button in that
 * row. It then sizes every cell from the screen width held in dm. Each image cell gets the shared
 * click and long-click listeners plus two tags, its list index and its URL. The list belongs to
 * the caller and is only read here.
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

/**
 * Each row shows four images, and row N shows items 4N to 4N+3. getCount returns the row
 * count, with room for the upload button after the last item.
 */
public class AlbumAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private View.OnClickListener uploadListener;
	private View.OnClickListener imageitemListener;
	View.OnLongClickListener imageitemLongListener;
	private List<String> list;
	private Context context;
	private boolean isEnd = false;
	/**
	 * Screen metrics; only widthPixels is read, and it sizes every cell.
	 */
	private DisplayMetrics dm;

	public AlbumAdapter(Context context, List<String> list,
			View.OnClickListener uploadListener, DisplayMetrics dm,
			View.OnClickListener imageitemListener,
			View.OnLongClickListener imageitemLongListener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.uploadListener = uploadListener;
		this.dm = dm;
		this.imageitemListener = imageitemListener;
		this.imageitemLongListener = imageitemLongListener;
	}

	@Override
	public int getCount() {
		// Integer division plus one always leaves a row for the button. With 8 URLs this gives
		// 8/4+1 = 3 rows, and the third is all empty apart from the button. With 5 URLs it gives 2
		// rows, and the second holds index 4 and then the button.
		return list.size() / 4 + 1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_album_item, null);
		}
		// A fresh holder is built on each call and is not stored on the view, so all five
		// findViewById lookups run on every bind.
		ViewHolder holder = new ViewHolder();
		holder.image1 = (ImageView) view.findViewById(R.id.album_image1);
		holder.image2 = (ImageView) view.findViewById(R.id.album_image2);
		holder.image3 = (ImageView) view.findViewById(R.id.album_image3);
		holder.image4 = (ImageView) view.findViewById(R.id.album_image4);
		holder.upload = (Button) view.findViewById(R.id.upload_album);
		// Empty strings stay in place for cells past the end, so those cells are loaded and tagged
		// with an empty URL.
		String url1 = "", url2 = "", url3 = "", url4 = "";
		holder.image1.setVisibility(View.VISIBLE);
		holder.image2.setVisibility(View.VISIBLE);
		holder.image3.setVisibility(View.VISIBLE);
		holder.image4.setVisibility(View.VISIBLE);
		holder.upload.setVisibility(View.GONE);

		// Slots past the end of the list are caught by the exception and hidden, and the upload
		// button is shown. A recycled row is first reset, so slots are visible and the upload
		// button hidden before this runs.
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

		// Cell sizes are set again on every bind, and the upload button gets the same square size
		// as an image cell.
		holder.upload.setOnClickListener(uploadListener);
		holder.image1.setLayoutParams(getImageLayout(20, 0));
		holder.image2.setLayoutParams(getImageLayout(10, 0));
		holder.image3.setLayoutParams(getImageLayout(10, 0));
		holder.image4.setLayoutParams(getImageLayout(10, 20));
		holder.upload.setLayoutParams(getImageLayout(10, 0));
		ImageLoader.getInstance().displayImage(url1, holder.image1,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url2, holder.image2,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url3, holder.image3,
				HappyConfig.getOptionsInstance());
		ImageLoader.getInstance().displayImage(url4, holder.image4,
				HappyConfig.getOptionsInstance());

		// The default tag is the item's absolute index; for example, row 2, third cell gives 2*4+2
		// = 10. Hidden cells still get an index, and it lies past the end of the list.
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

		// The tag keyed by tag_second holds the cell's URL, or an empty string for a hidden cell.
		holder.image1.setTag(R.id.tag_second, url1);
		holder.image2.setTag(R.id.tag_second, url2);
		holder.image3.setTag(R.id.tag_second, url3);
		holder.image4.setTag(R.id.tag_second, url4);

		return view;
	}

	/**
	 * Builds square params whose side is a quarter of the screen width minus 20 px, with the given
	 * left and right margins. On a 1080 px wide screen each side is 1080/4-20 = 250 px. The four
	 * cells take 1000 px, and margins of 20+10+10+10 on the left and 20 on the right add 70, so
	 * the row is 1070 px wide.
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
	 * Holds the four image cells and the upload button looked up for one row during a single
	 * getView call.
	 */
	public class ViewHolder {

		public ImageView image1, image2, image3, image4;
		public Button upload;
	}

}
