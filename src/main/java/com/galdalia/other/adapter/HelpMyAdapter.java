/*
 * Binds a list of Help posts into item_help_all rows and reuses convertView whenever the list view
 * offers one. Because rows are recycled, each bind rewrites every field that can differ between
 * posts: the gift text is always set, even to an empty string, and the praise and comment buttons
 * have their listeners cleared. Head taps go to the listener passed to the constructor, which
 * finds the user through the imid tag. reshData swaps the backing list.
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
import com.galdalia.other.entity.Help;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HelpMyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<Help> mData;//接收数据的list
	    /**
	     * Overwritten by every getView call with the post being bound.
	     */
	    private Help help;
	    private Context context;
	    View.OnClickListener headOnClickListener;

	    public HelpMyAdapter(List<Help> list, Context context, View.OnClickListener headOnClickListener) {
	        mData = list;
	        mInflater = LayoutInflater.from(context);
	        this.context=context;
	        this.headOnClickListener = headOnClickListener;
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
	    public View getView(final int position, View convertView, ViewGroup parent) {

	        // A non-null convertView is rebound in place; a new row is inflated only when the list
	        // view has nothing to recycle.
	        View view = convertView;
	        ViewHolder helpHolder = null;

	        if (view == null) {

	        	view = mInflater.inflate(
	                            R.layout.item_help_all, null);
        }
	         // The holder is rebuilt and the views are looked up again on every call, rather than
	         // being cached in the row's tag.
	         helpHolder = new ViewHolder();

          helpHolder.help_head = (ImageButton) view.findViewById(R.id.help_head);// 头像
          helpHolder.help_name = (TextView) view.findViewById(R.id.help_name);// 名称
          helpHolder.help_content = (TextView) view.findViewById(R.id.help_content);// 点评内容
          helpHolder.help_liwu = (TextView) view.findViewById(R.id.help_liwu);// 赠送礼物
          helpHolder.help_lasttime = (TextView) view.findViewById(R.id.help_lasttime);// 帮主时间
          helpHolder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);// 帮的人
          helpHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);// 回复
          helpHolder.ib_praise = (ImageButton) view.findViewById(R.id.ib_praise);// 帮的人
          helpHolder.ib_comment = (ImageButton) view.findViewById(R.id.ib_comment);// 回复
          helpHolder.help_sex = (ImageView) view.findViewById(R.id.help_sex);// 性别
	      help = mData.get(position);
	        if(help.getSex().equals("1")){
	        	helpHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help_time_women));
	        }
	        else{
	        	helpHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help__time_man));
	        }
	        ImageLoader.getInstance().displayImage(help.getHeadmax(), helpHolder.help_head, HappyConfig.getOptionsInstance());
	        helpHolder.help_head.setTag(help.getImid());
	        helpHolder.help_head.setOnClickListener(headOnClickListener);
	        helpHolder.help_name.setText(help.getNickname());
	        helpHolder.help_content.setText(help.getContent());
	        
	        // Starting from an empty string means a post with no gift text blanks the label of a
	        // recycled row instead of showing the previous post's gift.
	        String helpText="";
	        if(help.getGifts_des()!=null&&!help.getGifts_des().equals("")){
	        	helpText= "采纳送礼物:" + help.getGifts_des();
	        	}
	        helpHolder.help_liwu.setText(helpText);
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	        // The time label is only updated when help.getTime() parses as yyyy-MM-dd HH:mm:ss; on
	        // failure the catch leaves whatever text the row already had, which for a recycled row
	        // is the text from its earlier bind.
	        try {
	        	Date curDate = new Date(System.currentTimeMillis());
	        	Date d1 = df.parse(df.format(curDate));
	        	 Date d2 = df.parse(help.getTime());
	        	 long diff = d1.getTime() - d2.getTime();
	        	 //差值单位为毫秒
	        	 long days72 = (60 * 60 * 1000*12-diff)/ (60 * 60 * 1000) ;
	        	helpHolder.help_lasttime.setText(DateUtil.getTime(help.getTime()));
	        	} catch (Exception e) {
	        	}
	        helpHolder.tv_praise.setText(help.getChan_num());
	        helpHolder.tv_comment.setText(help.getHelp_nun());
	        // Both buttons get null listeners on every bind, so taps on them do nothing in this
	        // list, whichever post the row showed before.
	        helpHolder.ib_praise.setOnClickListener(null);
	        helpHolder.ib_comment.setOnClickListener(null);
	        // The row is tagged with the post id for item click handling.
	        view.setTag(help.getId());

        return view;
	    }

	    /**
	     * 刷新数据方法
	     * @param listHi 新的数据列表
	     */
		   public void reshData(List<Help> listHi){
		    	// Keeps the caller's list by reference and triggers a redraw.
		    	mData = listHi;
		    	notifyDataSetChanged();
		   }
		    public class ViewHolder {
		        public ImageButton help_head;         //头像按钮
		        public TextView help_name;     //名称
		        public TextView help_content;          //内容
		        public TextView help_liwu;          //礼物
		        public TextView help_lasttime;          //最后时间
		        public TextView tv_praise;          //赞
		        public TextView tv_comment;          //留言
	            public ImageButton ib_praise;         //赞按钮
		        public ImageButton ib_comment;         //留言按钮
	            public ImageView help_sex;         //性别

		    }

}
