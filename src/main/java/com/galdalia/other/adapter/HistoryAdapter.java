/*
 * Shows call history entries as item_history_cure rows and reuses recycled rows. Each bind loads
 * the avatar, writes the nickname, turns lovetime seconds into whole minutes and prints the called
 * rate as a charge. addItem appends without telling the view, while reshData replaces the list and
 * redraws.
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
import com.galdalia.other.entity.History;
import com.galdalia.other.ui.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<History> mData;//接收数据的list
	    private Context context;

	    public HistoryAdapter(List<History> list, Context context) {
	        mData = list;
	        mInflater = LayoutInflater.from(context);
	        this.context=context;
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
	         view = mInflater.inflate(R.layout.item_history_cure, null);
	        }
	        // A new holder is built on every call and is not stored on the row.
	        ViewHolder orderHolder = new ViewHolder();
	        orderHolder.item_history_name = (TextView) view.findViewById(R.id.item_history_name);
	        orderHolder.item_history_time = (TextView) view.findViewById(R.id.item_history_time);
	        orderHolder.item_history_price = (TextView) view.findViewById(R.id.item_history_price);
	        orderHolder.item_history_image = (ImageView) view.findViewById(R.id.item_history_image);
	        History hi = mData.get(position);
			ImageLoader.getInstance().displayImage(hi.getHeadmax(), orderHolder.item_history_image, HappyConfig.getOptionsInstance());
	        orderHolder.item_history_name.setText(hi.getNickname());
	        String time = hi.getLovetime();
	        // 秒转分钟，不足一分钟按一分钟计
	        int fen =Integer.parseInt(time) / (60);
	        // Integer division rounds down, so 59 seconds gives 0, which is raised to 1, while 125
	        // seconds gives 2; a non-numeric or null lovetime makes parseInt throw out of getView.
	        if(fen==0){
	        	fen = 1;
	        }
	        orderHolder.item_history_time.setText(fen+"分钟");
	        // The rate is printed through Float's string form, so "3" becomes -3.0元 and "2.5"
	        // becomes -2.5元; a value that cannot be parsed throws out of getView.
	        Float rmb =  Float.parseFloat(hi.getCalledrate());
	        orderHolder.item_history_price.setText("-"+rmb+"元");

	        return view;
	    }

    public class ViewHolder {
        public TextView item_history_name;         //名称
        public TextView item_history_time;         //时间
        public TextView item_history_price;         //价格
        public ImageView item_history_image;  //图片
    }
    /**
     * Appends to the backing list without calling notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void addItem(History model) {
    	mData.add(model);
    }
    /**
     * 刷新数据方法
     * @param listHi 新的数据列表
     */
	   public void reshData(List<History> listHi){
	    	mData = listHi;
	    	notifyDataSetChanged();
	   }
}
