/*
 * Feeds a list view with one help request and its replies. Position 0 is drawn from
 * item_helpdetails_my as the request itself, and every later position is drawn from
 * item_helpdetails_other as a reply. Both row kinds read the same HelpDetails list, and the
 * constructor's listeners are wired according to row kind and isMe. Row 0 stores the request's
 * finaluser in a field, and reply rows compare it with their own imid to show the accepted icon,
 * so getView(0) must run before replies are bound for that icon to be right. reshData swaps in a
 * new list and asks the view to redraw.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.HelpDetails;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HelpDetailsAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private List<HelpDetails> mData;//接收数据的list
	    /**
	     * Shared slot that each getView call overwrites with the entry it is binding, so it only
	     * ever holds the most recently bound entry.
	     */
	    private HelpDetails help;
	    private Context context;
	    View.OnClickListener headOnClickListener;
	    View.OnClickListener zanOnClickListener;
	    View.OnLongClickListener longClickListener;
	    /**
	     * When true, the request row's praise button gets no listener and reply rows get the
	     * long-click listener; when false it is the other way round.
	     */
	    boolean isMe;
	    /**
	     * Set only while binding position 0 and read by every reply row; it stays null until row 0
	     * has been bound once.
	     */
	    String finaluser;

	    public HelpDetailsAdapter(List<HelpDetails> list, Context context, View.OnClickListener headOnClickListener, View.OnClickListener zanOnClickListener, View.OnLongClickListener longClickListener, boolean isMe) {
	        mData = list;
	        mInflater = LayoutInflater.from(context);
	        this.context=context;
	        this.headOnClickListener = headOnClickListener;
	        this.zanOnClickListener = zanOnClickListener;
	        this.longClickListener = longClickListener;
	        this.isMe = isMe;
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
	        // The id is just the position, so it changes whenever the list is swapped or
	        // reordered.
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {

	        // convertView is not reused: each call inflates a fresh layout chosen by position, so
	        // a request row is never rebound as a reply or the reverse, and a view hidden with
	        // GONE never carries over to another entry.
	        View view = null;
	        ViewHolder helpOtherHolder = null;

	        // The holder is a local set of looked-up views and is not stored on the row, so the
	        // lookups run on every call.
	        helpOtherHolder = new ViewHolder();
	        // 第一条为求助本身，其余为回复
	        if(position==0){
	        	view = mInflater.inflate(
	   	             R.layout.item_helpdetails_my, null);
	        	helpOtherHolder.help_head = (ImageButton) view.findViewById(R.id.help_head);// 头像
		        helpOtherHolder.help_name = (TextView) view.findViewById(R.id.help_name);// 名称
		        helpOtherHolder.help_content = (TextView) view.findViewById(R.id.help_content);// 帮主内容
		        helpOtherHolder.help_gifts = (TextView) view.findViewById(R.id.help_gifts);// 获得礼物或钱币
		        helpOtherHolder.help_lasttime = (TextView) view.findViewById(R.id.help_lasttime);// 剩余时间-还开始时间
		        helpOtherHolder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);// 赞
		        helpOtherHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);// 留言
		        helpOtherHolder.ib_praise = (ImageButton) view.findViewById(R.id.ib_praise);// 赞
		        helpOtherHolder.ib_comment = (ImageButton) view.findViewById(R.id.ib_comment);// 留言
		        helpOtherHolder.help_sex = (ImageView) view.findViewById(R.id.help_sex);// 性别
		        helpOtherHolder.help_pic = (ImageView) view.findViewById(R.id.help_pic);// 该帖发的图片
		        helpOtherHolder.help_gifts_pic = (ImageView) view.findViewById(R.id.help_gifts_pic);// 礼物图片
		        help = mData.get(position);
		        // Here "1" picks the women icon, as in the reply rows below.
		        // A null sex value throws.
		        if(help.getSex().equals("1")){
		        	helpOtherHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help_time_women));
		        }
		        else{
		        	helpOtherHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help__time_man));
		        }
		        ImageLoader.getInstance().displayImage(help.getHeadmax(), helpOtherHolder.help_head, HappyConfig.getOptionsInstance());
		        
		        // A null or empty picture URL hides the image view instead of loading it; the gift
		        // picture below follows the same rule.
		        if(help.getBang_pic()!=null&&!help.getBang_pic().equals("")){
		        	ImageLoader.getInstance().displayImage(help.getBang_pic(), helpOtherHolder.help_pic, HappyConfig.getOptionsInstance());
		        }
		        else{
		        	helpOtherHolder.help_pic.setVisibility(View.GONE);
		        }
		        if(help.getLiwu_pic()!=null&&!help.getLiwu_pic().equals("")){
		        	ImageLoader.getInstance().displayImage(help.getLiwu_pic(), helpOtherHolder.help_gifts_pic, HappyConfig.getOptionsInstance());
		        }
		        else{
		        	helpOtherHolder.help_gifts_pic.setVisibility(View.GONE);
		        }
		        // The head button carries the poster's imid so that the shared headOnClickListener
		        // can tell whose head was tapped.
		        helpOtherHolder.help_head.setTag(help.getImid());
		        helpOtherHolder.help_head.setOnClickListener(headOnClickListener);
		        helpOtherHolder.help_name.setText(help.getNickname());
		        helpOtherHolder.help_content.setText(help.getContent());
		        String helpText="";
		        // With a gift description the label reads 采纳送礼物: followed by that text; with a
		        // null or empty description the label is hidden.
		        if(help.getGifts_des()!=null&&!help.getGifts_des().equals("")){
		        	helpText= "采纳送礼物:" + help.getGifts_des();
		        	helpOtherHolder.help_gifts.setText(helpText);
		        	}else{
		        	helpOtherHolder.help_gifts.setVisibility(View.GONE);
		        	}
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		        // The time label is only filled if help.getTime() parses with the pattern above;
		        // an unparseable or null time makes parse throw, the catch swallows it, and the
		        // label keeps its layout text.
		        try {
		        	Date curDate = new Date(System.currentTimeMillis());
		        	Date d1 = df.parse(df.format(curDate));
		        	 Date d2 = df.parse(help.getTime());
		        	 long diff = d1.getTime() - d2.getTime();
		        	 //差值单位为毫秒
		        	 long days72 = (60 * 60 * 1000*12-diff)/ (60 * 60 * 1000) ;
		        	helpOtherHolder.help_lasttime.setText(DateUtil.getTime(help.getTime()));
		        	} catch (Exception e) {
		        	}
		        helpOtherHolder.tv_praise.setText(help.getChan_num());
		        helpOtherHolder.tv_comment.setText(help.getHelp_nun());
		        // Only a viewer who is not the poster gets a praise click handler; for the poster
		        // the button has no handler set here.
		        if(!isMe){
		        	helpOtherHolder.ib_praise.setOnClickListener(zanOnClickListener);
		        }
        // The row is tagged with the request id so that item click handlers can find the request.
        view.setTag(help.getId());
       // Saved here so that later reply rows can mark the accepted answer.
       finaluser = help.getFinaluser();
	        }
	        else{
	        	view = mInflater.inflate(
              	             R.layout.item_helpdetails_other, null);

        helpOtherHolder.help_head = (ImageButton) view.findViewById(R.id.help_head);// 头像
        helpOtherHolder.help_name = (TextView) view.findViewById(R.id.help_name);// 名称
        helpOtherHolder.help_content = (TextView) view.findViewById(R.id.help_content);// 回复内容
        helpOtherHolder.help_lasttime = (TextView) view.findViewById(R.id.help_lasttime);// 回复时间
        helpOtherHolder.tv_praise = (TextView) view.findViewById(R.id.tv_praise);// 赞
        helpOtherHolder.ib_praise = (ImageButton) view.findViewById(R.id.ib_praise);// 赞
        helpOtherHolder.help_sex = (ImageView) view.findViewById(R.id.help_sex);// 性别
        helpOtherHolder.help_finaluser = (ImageView) view.findViewById(R.id.help_finaluser);// 是否被采纳图标
        helpOtherHolder.help_longitem = (LinearLayout) view.findViewById(R.id.help_longitem);// 长按条目

        help = mData.get(position);
        
        if(help.getSex().equals("1")){
        	helpOtherHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help_time_women));
        }
        else{
        	helpOtherHolder.help_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_find_help__time_man));
        }
       
        ImageLoader.getInstance().displayImage(help.getHeadmax(), helpOtherHolder.help_head, HappyConfig.getOptionsInstance());
        helpOtherHolder.help_name.setText(help.getNickname());
        // Reply rows read jilu_content, reply_time and reply_chan rather than the request's
        // content, time and chan_num.
        helpOtherHolder.help_content.setText(help.getJilu_content());
        helpOtherHolder.help_lasttime.setText(DateUtil.getTime(help.getReply_time()));
        helpOtherHolder.tv_praise.setText(help.getReply_chan());
        
        
        // The accepted icon turns visible only when this reply's imid is non-null and equals the
        // finaluser saved from row 0; before row 0 is bound, finaluser is null and equals never
        // matches. Otherwise the icon keeps the visibility the layout gives it.
        if(help.getImid()!=null&&help.getImid().equals(finaluser)){
        	helpOtherHolder.help_finaluser.setVisibility(View.VISIBLE);
    	}
        // Only the poster gets the long-press handler, which reads the reply author's imid from
        // the tag on the row layout.
        if(isMe){
	        helpOtherHolder.help_longitem.setTag(help.getImid());
	        helpOtherHolder.help_longitem.setOnLongClickListener(longClickListener);
        }
        // Reply heads are tagged with the imid, but this branch attaches no click listener to
        // them.
        helpOtherHolder.help_head.setTag(help.getImid());
       
	        }
        return view;
	    }

	    /**
	     * 刷新数据方法
	     * @param listHi 新的数据列表
	     */
		   public void reshData(List<HelpDetails> listHi){
		    	// The given list is held by reference, not copied, so later changes to it appear
		    	// on the next redraw.
		    	mData = listHi;
		    	notifyDataSetChanged();
		   }
		    /**
		     * Holds views for both layouts; any field the inflated layout does not fill, such as
		     * help_gifts on reply rows, stays null.
		     */
		    public class ViewHolder {
		        public ImageButton help_head;         //头像按钮
		        public TextView help_name;     //名称
		        public TextView help_content;          //内容
		        public TextView help_gifts;          //礼物
		        public TextView help_lasttime;          //最后时间
		        public TextView tv_praise;          //赞
		        public TextView tv_comment;          //留言
	            public ImageButton ib_praise;         //赞按钮
		        public ImageButton ib_comment;         //留言按钮
	            public ImageView help_sex;         //性别
	            public TextView tv_top;         //置顶
	            public ImageView help_pic;         //求帮
	            public ImageView help_gifts_pic;         //求帮礼物图
	            public ImageView help_finaluser;         //采纳
	            public LinearLayout help_longitem;         //长按条目

		    }

}
