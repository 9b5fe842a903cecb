package com.calriza.im;

public final class R {
    public static final class color {
        public static final int White=0x7f070002;
        public static final int black=0x7f070008;
        public static final int blue_text=0x7f070001;
        public static final int color_black=0x7f070003;
        public static final int gray=0x7f070007;
        public static final int green=0x7f070004;
        public static final int red=0x7f070000;
        public static final int sysmsg_font_gray=0x7f070006;
        public static final int sysmsg_font_yellow=0x7f070005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int bg_bar_bg=0x7f02001d;
        public static final int bg_message_line=0x7f02002f;
        public static final int bg_message_line_1=0x7f020030;
        public static final int bg_message_twig=0x7f020033;
        public static final int bg_nav_hint=0x7f020039;
        public static final int bg_nav_hint_01=0x7f02003a;
        public static final int bg_party_convebe_bg_04=0x7f02003f;
        public static final int bg_title=0x7f020048;
        public static final int btn_cancel=0x7f020076;
        public static final int btn_lovrchat_return=0x7f0200e4;
        public static final int btn_notification_sure=0x7f0200f3;
        public static final int btn_notification_sure_press=0x7f0200f4;
        public static final int btn_ok=0x7f0200f5;
        public static final int btn_party_convebe_cancle=0x7f0200f7;
        public static final int btn_party_convebe_cancle_press=0x7f0200f8;
        public static final int btn_party_convebe_ensure=0x7f0200f9;
        public static final int btn_party_convebe_ensure_press=0x7f0200fc;
        public static final int btn_redbutton=0x7f020112;
        public static final int btn_right=0x7f020113;
        public static final int btn_right_press=0x7f020114;
        public static final int btn_top_left=0x7f020132;
        public static final int btn_top_right=0x7f020133;
        public static final int ic_launcher=0x7f020286;
        public static final int icon_message_add=0x7f020387;
        public static final int icon_message_default=0x7f020388;
        public static final int icon_message_default_group=0x7f020389;
        public static final int icon_message_search=0x7f02038a;
        public static final int icon_nav_hint=0x7f020395;
        public static final int icon_nav_hint_meeting=0x7f020396;
        public static final int icon_notification_help=0x7f020399;
        public static final int icon_sysmsg=0x7f0203b7;
        public static final int im_progress=0x7f0203be;
        public static final int list_selector=0x7f0203f8;
        public static final int logo=0x7f020401;
        public static final int pic_notification_bg=0x7f0204c6;
        public static final int pic_notification_close=0x7f0204c7;
        public static final int pic_notification_open=0x7f0204c8;
        public static final int pic_receive_line=0x7f0204ca;
        public static final int progress_round=0x7f0204db;
        public static final int tab_btn_left=0x7f020565;
        public static final int tab_btn_sscreen_press=0x7f020567;
        public static final int tips=0x7f020573;
    }
    public static final class id {
        public static final int btn_reception=0x7f0e033b;
        public static final int btn_returns=0x7f0e033c;
        public static final int button1=0x7f0e0037;
        public static final int button2=0x7f0e02a7;
        public static final int button3=0x7f0e02a8;
        public static final int button4=0x7f0e02a9;
        public static final int button5=0x7f0e02aa;
        public static final int button6=0x7f0e02ab;
        public static final int button7=0x7f0e02ac;
        public static final int button8=0x7f0e02ad;
        public static final int button9=0x7f0e02ae;
        public static final int buttonDelete=0x7f0e0332;
        public static final int content_details=0x7f0e033d;
        public static final int dialog_btn_cancel=0x7f0e02a4;
        public static final int dialog_btn_ok=0x7f0e02a5;
        public static final int dialog_layout_buttons=0x7f0e02a3;
        public static final int dialog_progressbar=0x7f0e02a1;
        public static final int dialog_textview_message=0x7f0e02a2;
        public static final int dialog_textview_title=0x7f0e02a0;
        public static final int edit_btn=0x7f0e0328;
        public static final int exit=0x7f0e0327;
        public static final int imageView1=0x7f0e0011;
        public static final int ivTitleName=0x7f0e0326;
        public static final int listViewHistory=0x7f0e0334;
        public static final int ll_help=0x7f0e0331;
        public static final int ll_open=0x7f0e0338;
        public static final int login=0x7f0e00e1;
        public static final int msg=0x7f0e032a;
        public static final int my_notice_list=0x7f0e0329;
        public static final int new_content=0x7f0e032f;
        public static final int new_date=0x7f0e032d;
        public static final int new_icon=0x7f0e032c;
        public static final int new_title=0x7f0e032e;
        public static final int notice_content=0x7f0e0335;
        public static final int notice_title=0x7f0e0333;
        public static final int paopao=0x7f0e0330;
        public static final int password=0x7f0e0418;
        public static final int right_close=0x7f0e0339;
        public static final int rl_sysmsg_details=0x7f0e033a;
        public static final int send=0x7f0e032b;
        public static final int status_bar=0x7f0e0336;
        public static final int status_bar_info=0x7f0e0337;
        public static final int textView1=0x7f0e0012;
        public static final int textView2=0x7f0e0087;
        public static final int textView3=0x7f0e0419;
        public static final int title_back=0x7f0e0204;
        public static final int username=0x7f0e0417;
    }
    public static final class integer {
    	public static final int port=0x7f0a0000;
    }
    public static final class layout {
        public static final int dialogtest=0x7f030094;
        public static final int im_chat=0x7f0300ba;
        public static final int im_chat_item=0x7f0300bb;
        public static final int im_chat_item_me=0x7f0300bc;
        public static final int im_dialog=0x7f0300bd;
        public static final int im_system=0x7f0300be;
        public static final int im_system_detail=0x7f0300bf;
        public static final int im_system_help=0x7f0300c0;
        public static final int im_sytem_item=0x7f0300c1;
        public static final int login=0x7f0300f4;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int appid=0x7f090006;
        public static final int cancel=0x7f090015;
        public static final int check_connection=0x7f09000f;
        public static final int check_sdcard=0x7f090010;
        public static final int close=0x7f090012;
        public static final int confirm=0x7f090014;
        public static final int exit=0x7f090013;
        public static final int imdb=0x7f090003;
        public static final int imrootfodler=0x7f090004;
        public static final int imserver=0x7f090001;
        public static final int imzone=0x7f090002;
        public static final int invalid_username_password=0x7f09000c;
        public static final int isdebug=0x7f090005;
        public static final int menu_settings=0x7f090011;
        public static final int msgtoast=0x7f09000a;
        public static final int prompt=0x7f09000e;
        public static final int servcerconnetionfail=0x7f090009;
        public static final int server_unavailable=0x7f09000d;
        public static final int sysmsgtoast=0x7f09000b;
        public static final int useroffine=0x7f090008;
        public static final int useronline=0x7f090007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int qzDialog=0x7f0b0002;
    }
}
