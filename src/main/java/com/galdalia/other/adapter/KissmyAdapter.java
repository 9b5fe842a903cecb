/*
 * Lists users as item_kiss_my rows and reuses recycled rows. Each bind fills the name, age,
 * address, interests, avatar and a sex icon from a Kissmy entry. The row is tagged with the user's
 * imid for click handling. addItem appends without a redraw, while reshData replaces the list and
 * redraws.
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
import com.galdalia.other.entity.Kissmy;
import com.galdalia.other.ui.R;

import java.util.List;

public class KissmyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<Kissmy> mData;//接收数据的list
	    private Context context;

	    /**
	     * These view fields belong to the adapter, not to a row: each getView call points them at
	     * the row being bound, so after the call they only refer to that last row.
	     */
	    private TextView tv_ks_we;         //我给你
	    private TextView tv_ks_hi;          //你好我
	    private TextView tv_ks_name;         //用户昵称
	    private ImageView iv_ks_sex;         //性别图片
	    private TextView tv_ks_sex;         //性别文字
	    private TextView tv_ks_age;         //年龄
	    private TextView tv_ks_address;         //地址
	    private TextView tv_ks_in;         //兴趣
	    private ImageButton ib_pic;         //头像

	    public KissmyAdapter(List<Kissmy> list, Context context) {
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
	         view = mInflater.inflate(R.layout.item_kiss_my, null);
	        }
	        tv_ks_name = (TextView) view.findViewById(R.id.tv_ks_name);
	        iv_ks_sex = (ImageView) view.findViewById(R.id.iv_ks_sex);
	        tv_ks_age = (TextView) view.findViewById(R.id.tv_ks_age);
	        tv_ks_address = (TextView) view.findViewById(R.id.tv_ks_address);
	        tv_ks_in = (TextView) view.findViewById(R.id.tv_ks_interest);
	        ib_pic = (ImageButton) view.findViewById(R.id.iv_ks_pic);

		   // Any exception thrown while binding, such as one from a null sex value, is caught and
		   // dropped, leaving the row with only what the steps before the failure had set.
		   try{
	        Kissmy ks = mData.get(position);
	        
	        view.setTag(ks.getImid());
	        
	        tv_ks_name.setText(ks.getNickname());
	        tv_ks_age.setText(ks.getAge());
	        tv_ks_address.setText(ks.getAddress());
	        tv_ks_in.setText(ks.getInterests());

	        ImageLoader.getInstance().displayImage(ks.getHeadmax(), ib_pic, HappyConfig.getOptionsInstance());
	        // Sex "0" selects the man icon; every other non-null value selects the women icon.
	        if(ks.getSex().equals("0")){
	        	iv_ks_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_lovrchat_man));
	        }
	        else{
	        	iv_ks_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_lovrchat_women));
	        }
	    } catch (Exception e) {
	    	
	    	
    }

	        return view;
	    }

	    /**
	     * Adds to the backing list without notifying the view; call notifyDataSetChanged or
	     * reshData afterwards.
	     */
	    public void addItem(Kissmy model) {
	    mData.add(model);
	    }
	    /**
	     * 刷新数据方法
	     * @param listHi 新的数据列表
	     */
		   public void reshData(List<Kissmy> listHi){
		    	// The new list is kept by reference, so later additions through addItem go into
		    	// the caller's list.
		    	mData = listHi;
		    	notifyDataSetChanged();
		   }
}
