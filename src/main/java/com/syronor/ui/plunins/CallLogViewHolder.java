package com.syronor.ui.plunins;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for a call log list item.
 */
public class CallLogViewHolder {
	/**
	 * Public fields with no logic; whoever inflates the list row assigns and reads them directly.
	 */
	public TextView tvPhone;
	public TextView tvTime;
	public ImageView ivIsFree;
	public ImageView ivInOrOut;
	public ImageView ivPhoto;
}
