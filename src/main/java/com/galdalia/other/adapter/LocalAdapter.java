/*
 * Renders local event listings as item_local rows and reuses recycled rows. Each row shows a
 * theme, title, business name and address, event time, up to three pictures and a participant-sex
 * background. Each picture slot is shown or hidden per entry, so a recycled row never keeps a
 * picture from its previous entry. The row tag is a two-element list that click handlers read, and
 * reshData replaces the backing list.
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
import com.galdalia.other.entity.Local;
import com.galdalia.other.ui.R;

import java.util.ArrayList;
import java.util.List;

public class LocalAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<Local> mData;//接收数据的list
	    private Context context;

	    /**
	     * Adapter-level view fields that are reassigned on every bind, so they only point at the
	     * most recently bound row.
	     */
	    private TextView tv_lo_theme;         //主题
	    private TextView tv_lo_jianjie;          //简介
	    private TextView tv_lo_sj;         //商家
	    private ImageView iv_sex;         //性别
	    private TextView tv_lo_time;         //时间
	    private TextView tv_lo_ad;         //地址
	    private ImageView ib_pic;         //图片1
	    private ImageView ib_pic2;         //图片2
	    private ImageView ib_pic3;         //图片3

	    public LocalAdapter(List<Local> list, Context context) {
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
	         view = mInflater.inflate(R.layout.item_local, null);
	        }
	        // The views are looked up again on every bind, because nothing is cached in the row's
	        // tag.
	        tv_lo_theme = (TextView) view.findViewById(R.id.tv_lo_theme);
	        tv_lo_jianjie = (TextView) view.findViewById(R.id.tv_lo_jianjie);
	        tv_lo_sj = (TextView) view.findViewById(R.id.tv_lo_sj);
	        tv_lo_time = (TextView) view.findViewById(R.id.tv_lo_time);
	        tv_lo_ad = (TextView) view.findViewById(R.id.tv_lo_ad);
	        ib_pic = (ImageView) view.findViewById(R.id.iv_lo_pic1);
	        ib_pic2 = (ImageView) view.findViewById(R.id.iv_lo_pic2);
	        ib_pic3 = (ImageView) view.findViewById(R.id.iv_lo_pic3);
	        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);

	        Local lo = mData.get(position);
	        
	        tv_lo_theme.setText(lo.getTheme());
	        tv_lo_jianjie.setText(lo.getTitle());
	        tv_lo_sj.setText(lo.getBusiness_name());
	        tv_lo_ad.setText(lo.getBusiness_address());
	        tv_lo_time.setText(lo.getTime_events_held());
	        // "0" 或空串表示没有图片
	        if(lo.getUrl_pic1().equals("0")||lo.getUrl_pic1().equals("")){
	        	// This test does not handle a null URL: calling equals on it throws before the
	        	// slot can be hidden.
	        	ib_pic.setVisibility(View.GONE);
	        }
	        else{
	        	// Setting VISIBLE again matters for recycled rows whose slot was hidden for an
	        	// earlier entry that had no picture.
	        	ib_pic.setVisibility(View.VISIBLE);
	        	ImageLoader.getInstance().displayImage(lo.getUrl_pic1(), ib_pic, HappyConfig.getOptionsInstance());}
	        	
	        if(lo.getUrl_pic2().equals("0")||lo.getUrl_pic2().equals("")){
		        	ib_pic2.setVisibility(View.GONE);
		        }
		        else{
		        	ib_pic2.setVisibility(View.VISIBLE);
		        	ImageLoader.getInstance().displayImage(lo.getUrl_pic2(), ib_pic2, HappyConfig.getOptionsInstance());}
	        
	        if(lo.getUrl_pic3().equals("0")||lo.getUrl_pic3().equals("")){
	        	ib_pic3.setVisibility(View.GONE);
	        }
	        else{
	        	ib_pic3.setVisibility(View.VISIBLE);
	        	ImageLoader.getInstance().displayImage(lo.getUrl_pic3(), ib_pic3, HappyConfig.getOptionsInstance());}
	        
	        System.out.println("1111"+lo.getUrl_pic1());
	        System.out.println("2222"+lo.getUrl_pic2());
	        System.out.println("3333"+lo.getUrl_pic3());
	        // Only "0" and "1" set a background; any other value leaves the icon's background as
	        // the layout or an earlier bind left it.
	        if(lo.getParti_sex().equals("0")){
	        	iv_sex.setBackgroundResource(R.drawable.pic_city_bg_man);
	        }
	        else if(lo.getParti_sex().equals("1")){
	        	iv_sex.setBackgroundResource(R.drawable.pic_city_bg_women);
	        }
	        // tag 为 [城市id, 用户imid]
	        List<String> list = new ArrayList<String>();
	        list.add(lo.getCity_id());
	        list.add(lo.getImid());
	        view.setTag(list);
	        
	        return view;
	    }

	    /**
	     * Appends without notifying the view; a redraw needs notifyDataSetChanged or reshData.
	     */
	    public void addItem(Local model) {
	    mData.add(model);
	    }
	    /**
	     * 刷新数据方法
	     * @param listHi 新的数据列表
	     */
		   public void reshData(List<Local> listHi){
		    	// The new list replaces the old one by reference, and the view then redraws.
		    	mData = listHi;
		    	notifyDataSetChanged();
		   }
}
