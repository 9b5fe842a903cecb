package com.galdalia.other.ui;

public final class R {
	
    public static final class drawable {
        public static final int btn_gifts=0x7f0200bb;
		public static final int btn_green=0x7f0200bc;
		public static final int btn_green_parss=0x7f0200bd;
		public static final int btn_green_pic=0x7f0200be;
		public static final int btn_hangup=0x7f0200bf;
		public static final int btn_hangup_focus=0x7f0200c0;
		public static final int btn_happiness__chat=0x7f0200c1;
		public static final int btn_happiness__chat_press=0x7f0200c2;
		public static final int btn_happiness__consult=0x7f0200c3;
		public static final int btn_happiness__consult_press=0x7f0200c4;
		public static final int btn_happiness__more=0x7f0200c5;
		public static final int btn_happiness__more_press=0x7f0200c6;
		public static final int btn_happiness_anonymity=0x7f0200c7;
		public static final int btn_happiness_anonymity_press=0x7f0200c8;
		public static final int btn_happiness_city=0x7f0200c9;
		public static final int btn_happiness_city_press=0x7f0200ca;
		public static final int btn_happiness_courage=0x7f0200cb;
		public static final int btn_happiness_courage_press=0x7f0200cc;
		public static final int btn_happiness_party=0x7f0200cd;
		public static final int btn_happiness_party_press=0x7f0200ce;
		public static final int btn_happiness_quick=0x7f0200cf;
		public static final int btn_happiness_quick_presss=0x7f0200d0;
		public static final int btn_happiness_youth=0x7f0200d1;
		public static final int btn_happiness_youth_press=0x7f0200d2;
		public static final int btn_heart=0x7f0200d3;
		public static final int btn_help_sun_change_record=0x7f0200d4;
		public static final int btn_kiss=0x7f0200d5;
		public static final int btn_layout=0x7f0200d6;
		public static final int btn_lead=0x7f0200d7;

		public static final int btn_lead_enter=0x7f0200d8;
		public static final int btn_lead_enter_press=0x7f0200d9;
		public static final int btn_login=0x7f0200da;
		public static final int btn_login__head_add=0x7f0200db;
		public static final int btn_login__head_add_press=0x7f0200dc;
		public static final int btn_long_focus=0x7f0200dd;
		public static final int btn_lovechat_call=0x7f0200de;
		public static final int btn_lovechat_message=0x7f0200df;
		public static final int btn_lovrchat_call=0x7f0200e0;
		public static final int btn_lovrchat_call_press=0x7f0200e1;
		public static final int btn_lovrchat_message=0x7f0200e2;
		public static final int btn_lovrchat_message_press=0x7f0200e3;
		public static final int btn_lovrchat_return=0x7f0200e4;
		public static final int btn_lovrpactice_voice=0x7f0200e5;
		public static final int btn_more_buy_details_sdd=0x7f0200e6;
		public static final int btn_more_buy_details_sdd_press=0x7f0200e7;

		public static final int btn_more_buy_details_subtract=0x7f0200e8;
		
		public static final int btn_more_buy_details_subtract_press=0x7f0200e9;
		
		public static final int btn_more_gift_buy=0x7f0200ea;
		
		public static final int btn_more_gift_buy_press=0x7f0200eb;
		
		public static final int btn_more_mine_apply=0x7f0200ec;
		
		public static final int btn_more_mine_apply_march=0x7f0200ed;
		
		public static final int btn_more_set_password=0x7f0200ee;
		
		public static final int btn_more_set_password_press=0x7f0200ef;
		
		public static final int btn_next=0x7f0200f0;
		
		public static final int btn_next_focus=0x7f0200f1;
		
		public static final int btn_nokiss=0x7f0200f2;
		
		public static final int btn_notification_sure=0x7f0200f3;
		
		public static final int btn_notification_sure_press=0x7f0200f4;
		
		public static final int btn_ok=0x7f0200f5;
		
		public static final int btn_party_address=0x7f0200f6;
		
		public static final int btn_party_convebe_cancle=0x7f0200f7;

		public static final int btn_party_convebe_cancle_press=0x7f0200f8;
		
		public static final int btn_party_convebe_ensure=0x7f0200f9;
		
		public static final int btn_party_convebe_ensure_01=0x7f0200fa;
		
		public static final int btn_party_convebe_ensure_02=0x7f0200fb;
		
		public static final int btn_party_convebe_ensure_press=0x7f0200fc;
		
		public static final int btn_party_detailed_ensure=0x7f0200fd;
		
		public static final int btn_party_detailed_ensure_press=0x7f0200fe;
		
		public static final int btn_party_payment=0x7f0200ff;
		
		public static final int btn_party_theme_01=0x7f020100;
		
		public static final int btn_party_theme_02=0x7f020101;
		
		public static final int btn_party_theme_03=0x7f020102;
		
		public static final int btn_party_theme_04=0x7f020103;
		
		public static final int btn_party_theme_05=0x7f020104;
		
		public static final int btn_party_theme_06=0x7f020105;
		
		public static final int btn_party_theme_press=0x7f020106;
		
		public static final int btn_pay_cancel=0x7f020107;

		public static final int btn_pay_ok=0x7f020108;
		
		public static final int btn_pic=0x7f020109;
		
		public static final int btn_pic_press=0x7f02010a;
		
		public static final int btn_picture=0x7f02010b;
		
		public static final int btn_quick_call=0x7f02010c;
		
		public static final int btn_quick_call_focus=0x7f02010d;
		
		public static final int btn_radio=0x7f02010e;
		
		public static final int btn_red=0x7f02010f;
		
		public static final int btn_red_focus=0x7f020110;
		
		public static final int btn_red_pic=0x7f020111;
		
		public static final int btn_redbutton=0x7f020112;
		
		public static final int btn_right=0x7f020113;
		
		public static final int btn_right_press=0x7f020114;
		
		public static final int btn_roundcall=0x7f020115;
		
		public static final int btn_runfast_closed=0x7f020116;
		
		public static final int btn_runfast_open=0x7f020117;

		public static final int btn_save=0x7f020118;
		
		public static final int btn_save_focus=0x7f020119;
		
		public static final int btn_screen_ok=0x7f02011a;
		
		public static final int btn_sunn=0x7f02011b;
		
		public static final int btn_suny=0x7f02011c;
		
		public static final int btn_tabhost=0x7f02011d;
		
		public static final int btn_theme1=0x7f02011e;
		
		public static final int btn_theme2=0x7f02011f;
		
		public static final int btn_theme3=0x7f020120;
		
		public static final int btn_theme4=0x7f020121;
		

		public static final int btn_theme5=0x7f020122;
		
		public static final int btn_theme6=0x7f020123;
		
		public static final int btn_theme_d_1=0x7f020124;
		
		public static final int btn_theme_d_1_press=0x7f020125;
		
		public static final int btn_theme_d_2=0x7f020126;
		
		public static final int btn_theme_d_2_press=0x7f020127;
		
		public static final int btn_theme_d_3=0x7f020128;
		
		public static final int btn_theme_d_3_press=0x7f020129;
		
		public static final int btn_theme_d_4=0x7f02012a;
		
		public static final int btn_theme_d_4_press=0x7f02012b;
		
		public static final int btn_theme_d_5=0x7f02012c;
		
		public static final int btn_theme_d_5_press=0x7f02012d;
		
		public static final int btn_theme_d_6=0x7f02012e;
		
		public static final int btn_theme_d_6_press=0x7f02012f;
		
		public static final int btn_theme_delete=0x7f020130;
		
		public static final int btn_theme_delete_press=0x7f020131;
		
		public static final int btn_top_left=0x7f020132;

		public static final int btn_top_right=0x7f020133;
		
		public static final int btn_upload_image_me=0x7f020134;
		
		public static final int btn_upload_image_other=0x7f020135;
		
		public static final int btn_xfk1=0x7f020136;

		public static final int btn_xfk2=0x7f020137;
		
		public static final int btn_xfk3=0x7f020138;
		
		public static final int btn_xfk4=0x7f020139;
		
		public static final int btn_xfk5=0x7f02013a;
		
		public static final int btn_xfk6=0x7f02013b;
		
		public static final int btn_xfk7=0x7f02013c;
		
		public static final int btn_xfk8=0x7f02013d;
		
		public static final int btn_xfk9=0x7f02013e;
		
		public static final int btn_zhuanjie_call=0x7f02013f;
		
		public static final int btn_zhuanjie_call_focus=0x7f020140;
		
		public static final int btnhelp_sun_change_sunday_clane=0x7f020141;
		
		public static final int btnhelp_sun_change_sunday_clane_press=0x7f020142;
		
		public static final int btnhelp_sun_change_sunday_sure=0x7f020143;
		
		public static final int btnhelp_sun_change_sunday_sure_press=0x7f020144;
		
		public static final int btnlogin_ensure=0x7f020145;
		
		public static final int btnlogin_ensure_press=0x7f020146;
		
		public static final int button_back_css=0x7f020147;
		

		public static final int button_cancel=0x7f020148;

		public static final int button_cancel_s=0x7f020149;

		public static final int button_mute=0x7f02014a;
		
		public static final int button_nocall=0x7f02014b;
		
		public static final int button_ok_1=0x7f02014c;

		public static final int button_ok_bg=0x7f02014d;

		public static final int button_ok_s_1=0x7f02014e;

		public static final int button_pa=0x7f02014f;

		public static final int call1_icon=0x7f020150;

		public static final int call2_icon=0x7f020151;

		public static final int call3_icon=0x7f020152;

		public static final int calling_user_bg=0x7f020153;

		public static final int calllog_item_focus=0x7f020154;
		public static final int calllog_item_unfocus=0x7f020155;

		public static final int canjia=0x7f020156;

		public static final int card_logo=0x7f020157;

		public static final int changepwd_bg_shape=0x7f020158;

		public static final int chat_item_gray_bg=0x7f020159;

		public static final int chat_plus_button=0x7f02015a;

		public static final int chat_send_btnd=0x7f02015b;
		public static final int chat_send_time_bg=0x7f02015c;
		public static final int chat_voice_getting_f1=0x7f02015d;
		public static final int chat_voice_getting_f2=0x7f02015e;
		public static final int chat_voice_getting_f3=0x7f02015f;
		public static final int chatfrom_bg=0x7f020160;
		public static final int chatfrom_bg_normal=0x7f020161;
		public static final int chating_gift_down_bg=0x7f020162;

		public static final int chating_gift_up_bg=0x7f020163;
		public static final int chating_gift_up_bg_css=0x7f020164;

		public static final int chating_gift_up_bg_s=0x7f020165;

		public static final int chating_sendgift_bg=0x7f020166;
		public static final int chating_sendgift_line=0x7f020167;

		public static final int chatto_bg=0x7f020168;
		public static final int chatto_bg_normal=0x7f020169;
		public static final int chatto_voice_loading=0x7f02016a;

		public static final int chatto_voice_loading1=0x7f02016b;
		public static final int chatto_voice_loading2=0x7f02016c;

		public static final int chatto_voice_playing_f1=0x7f02016d;

		public static final int chatto_voice_playing_f2=0x7f02016e;
		public static final int chatto_voice_playing_f3=0x7f02016f;

		public static final int check=0x7f020170;

		public static final int check_box_find=0x7f020171;

		public static final int check_box_find_focus=0x7f020172;
		public static final int check_focus=0x7f020173;
		public static final int checkbox_empty=0x7f020174;
		public static final int checkbox_ok=0x7f020175;
		public static final int checkbox_on_off=0x7f020176;
		public static final int checkbox_selector=0x7f020177;
		public static final int checkbox_sunshine=0x7f020178;
		public static final int checkbox_theme1=0x7f020179;

		public static final int choose_fenzu=0x7f02017a;
		public static final int clock_icon=0x7f02017b;
		public static final int coins_icon=0x7f02017c;
		public static final int contact_photo=0x7f02017d;
		public static final int cut_off_title=0x7f02017e;
		public static final int d1=0x7f02017f;
		public static final int d2=0x7f020180;
		public static final int default_bitmap=0x7f020181;

		public static final int defect_btn=0x7f020182;

		public static final int delete_btn=0x7f020183;
		public static final int delete_btn_focus=0x7f020184;
		public static final int dend_btn=0x7f020185;
		public static final int dend_btn_focus=0x7f020186;
		public static final int dial_background_texture=0x7f020187;

		public static final int dial_btn_14=0x7f020188;

		public static final int dial_btn_16=0x7f020189;
		public static final int dial_btn_focus_14=0x7f02018a;

		public static final int dial_btn_focus_16=0x7f02018b;

		public static final int dial_num_0=0x7f02018c;

		public static final int dial_num_0_wht=0x7f02018d;
		public static final int dial_num_1=0x7f02018e;
		public static final int dial_num_1_wht=0x7f02018f;
		public static final int dial_num_2=0x7f020190;
		public static final int dial_num_2_wht=0x7f020191;

		public static final int dial_num_3=0x7f020192;

		public static final int dial_num_3_wht=0x7f020193;

		public static final int dial_num_4=0x7f020194;

		public static final int dial_num_4_wht=0x7f020195;
		public static final int dial_num_5=0x7f020196;

		public static final int dial_num_5_wht=0x7f020197;

		public static final int dial_num_6=0x7f020198;
		public static final int dial_num_6_wht=0x7f020199;

		public static final int dial_num_7=0x7f02019a;
		public static final int dial_num_7_wht=0x7f02019b;

		public static final int dial_num_8=0x7f02019c;
		public static final int dial_num_8_wht=0x7f02019d;

		public static final int dial_num_9=0x7f02019e;
		public static final int dial_num_9_wht=0x7f02019f;

		public static final int dial_num_pound=0x7f0201a0;

		public static final int dial_num_pound_wht=0x7f0201a1;

		public static final int dial_num_star=0x7f0201a2;

		public static final int dial_num_star_wht=0x7f0201a3;
		public static final int dialog_bg_click=0x7f0201a4;

		public static final int dialog_bg_normal=0x7f0201a5;
		public static final int dialog_button_colorlist=0x7f0201a6;
		public static final int dialog_button_submit=0x7f0201a7;
		public static final int dialog_cut_line=0x7f0201a8;
		public static final int dialog_split_h=0x7f0201a9;
		public static final int dialog_split_v=0x7f0201aa;
		public static final int dialog_voice_1=0x7f0201ab;
		public static final int dialog_voice_2=0x7f0201ac;

		public static final int dialog_voice_3=0x7f0201ad;
		public static final int dialog_voice_bg=0x7f0201ae;
		public static final int dialpad_background=0x7f0201af;
		public static final int diamond_icon=0x7f0201b0;
		public static final int dot=0x7f0201b1;
		public static final int ed_bg=0x7f0201b2;

		public static final int editext=0x7f0201b3;

		public static final int editext_focus=0x7f0201b4;
		public static final int editext_login=0x7f0201b5;
		public static final int emo_im_angel=0x7f0201b6;

		public static final int emo_im_cool=0x7f0201b7;

		public static final int emo_im_crying=0x7f0201b8;
		public static final int emo_im_embarrassed=0x7f0201b9;

		public static final int emo_im_foot_in_mouth=0x7f0201ba;

		public static final int emo_im_happy=0x7f0201bb;
		public static final int emo_im_kissing=0x7f0201bc;

		public static final int emo_im_laughing=0x7f0201bd;

		public static final int emo_im_lips_are_sealed=0x7f0201be;
		public static final int emo_im_money_mouth=0x7f0201bf;
		public static final int emo_im_sad=0x7f0201c0;
		public static final int emo_im_surprised=0x7f0201c1;
		public static final int emo_im_tongue_sticking_out=0x7f0201c2;
		public static final int emo_im_undecided=0x7f0201c3;
		public static final int emo_im_winking=0x7f0201c4;

		public static final int emo_im_wtf=0x7f0201c5;
		public static final int emo_im_yelling=0x7f0201c6;
		public static final int emoji_1=0x7f0201c7;

		public static final int emoji_10=0x7f0201c8;
		public static final int emoji_11=0x7f0201c9;

		public static final int emoji_12=0x7f0201ca;

		public static final int emoji_13=0x7f0201cb;
		public static final int emoji_14=0x7f0201cc;

		public static final int emoji_15=0x7f0201cd;

		public static final int emoji_16=0x7f0201ce;
		public static final int emoji_17=0x7f0201cf;
		public static final int emoji_179=0x7f0201d0;

		public static final int emoji_18=0x7f0201d1;
		public static final int emoji_180=0x7f0201d2;
		public static final int emoji_181=0x7f0201d3;

		public static final int emoji_182=0x7f0201d4;
		public static final int emoji_183=0x7f0201d5;
		public static final int emoji_184=0x7f0201d6;

		public static final int emoji_185=0x7f0201d7;
		public static final int emoji_186=0x7f0201d8;

		public static final int emoji_187=0x7f0201d9;
		public static final int emoji_188=0x7f0201da;

		public static final int emoji_189=0x7f0201db;
		public static final int emoji_19=0x7f0201dc;
		public static final int emoji_190=0x7f0201dd;
		public static final int emoji_191=0x7f0201de;
		public static final int emoji_192=0x7f0201df;
		public static final int emoji_193=0x7f0201e0;
		public static final int emoji_194=0x7f0201e1;
		public static final int emoji_195=0x7f0201e2;
		public static final int emoji_196=0x7f0201e3;
		public static final int emoji_197=0x7f0201e4;
		public static final int emoji_198=0x7f0201e5;

		public static final int emoji_199=0x7f0201e6;
		public static final int emoji_2=0x7f0201e7;
		public static final int emoji_20=0x7f0201e8;
		public static final int emoji_200=0x7f0201e9;

		public static final int emoji_201=0x7f0201ea;
		public static final int emoji_202=0x7f0201eb;
		public static final int emoji_203=0x7f0201ec;

		public static final int emoji_204=0x7f0201ed;
		public static final int emoji_205=0x7f0201ee;

		public static final int emoji_206=0x7f0201ef;
		public static final int emoji_207=0x7f0201f0;
		public static final int emoji_208=0x7f0201f1;
		public static final int emoji_209=0x7f0201f2;
		public static final int emoji_21=0x7f0201f3;

		public static final int emoji_210=0x7f0201f4;
		public static final int emoji_211=0x7f0201f5;

		public static final int emoji_212=0x7f0201f6;
		public static final int emoji_213=0x7f0201f7;

		public static final int emoji_214=0x7f0201f8;
		public static final int emoji_215=0x7f0201f9;

		public static final int emoji_216=0x7f0201fa;

		public static final int emoji_217=0x7f0201fb;
		public static final int emoji_218=0x7f0201fc;

		public static final int emoji_219=0x7f0201fd;
		public static final int emoji_22=0x7f0201fe;
		public static final int emoji_220=0x7f0201ff;

		public static final int emoji_221=0x7f020200;
		public static final int emoji_222=0x7f020201;

		public static final int emoji_223=0x7f020202;
		public static final int emoji_224=0x7f020203;

		public static final int emoji_23=0x7f020204;
		public static final int emoji_24=0x7f020205;
		public static final int emoji_25=0x7f020206;
		public static final int emoji_26=0x7f020207;
		public static final int emoji_27=0x7f020208;
		public static final int emoji_28=0x7f020209;
		public static final int emoji_29=0x7f02020a;
		public static final int emoji_3=0x7f02020b;

		public static final int emoji_30=0x7f02020c;
		public static final int emoji_31=0x7f02020d;

		public static final int emoji_32=0x7f02020e;
		public static final int emoji_33=0x7f02020f;
		public static final int emoji_34=0x7f020210;

		public static final int emoji_35=0x7f020211;
		public static final int emoji_36=0x7f020212;

		public static final int emoji_37=0x7f020213;
		public static final int emoji_38=0x7f020214;

		public static final int emoji_39=0x7f020215;
		public static final int emoji_4=0x7f020216;

		public static final int emoji_40=0x7f020217;
		public static final int emoji_41=0x7f020218;

		public static final int emoji_42=0x7f020219;

		public static final int emoji_43=0x7f02021a;
		public static final int emoji_44=0x7f02021b;

		public static final int emoji_45=0x7f02021c;
		public static final int emoji_46=0x7f02021d;
		public static final int emoji_47=0x7f02021e;
		public static final int emoji_48=0x7f02021f;
		public static final int emoji_49=0x7f020220;
		public static final int emoji_5=0x7f020221;
		public static final int emoji_50=0x7f020222;

		public static final int emoji_51=0x7f020223;
		public static final int emoji_52=0x7f020224;

		public static final int emoji_53=0x7f020225;
		public static final int emoji_54=0x7f020226;

		public static final int emoji_55=0x7f020227;
		public static final int emoji_56=0x7f020228;
		public static final int emoji_57=0x7f020229;
		public static final int emoji_58=0x7f02022a;
		public static final int emoji_59=0x7f02022b;
		public static final int emoji_6=0x7f02022c;
		public static final int emoji_60=0x7f02022d;

		public static final int emoji_61=0x7f02022e;
		public static final int emoji_62=0x7f02022f;
		public static final int emoji_63=0x7f020230;
		public static final int emoji_64=0x7f020231;
		public static final int emoji_65=0x7f020232;
		public static final int emoji_66=0x7f020233;
		public static final int emoji_67=0x7f020234;
		public static final int emoji_68=0x7f020235;
		public static final int emoji_69=0x7f020236;
		public static final int emoji_7=0x7f020237;
		public static final int emoji_70=0x7f020238;

		public static final int emoji_71=0x7f020239;
		public static final int emoji_8=0x7f02023a;
		public static final int emoji_9=0x7f02023b;
		public static final int end_call_background=0x7f02023c;
		public static final int end_icon=0x7f02023d;
		public static final int endcall_background_texture=0x7f02023e;

		public static final int face_bg = 0x7f02023f;
		public static final int face_bg_selected = 0x7f020240;
		public static final int face_bg_unselected = 0x7f020241;
		public static final int face_del_ico_dafeult = 0x7f020242;
		public static final int face_del_ico_pressed = 0x7f020243;
		public static final int face_del_icon = 0x7f020244;
		public static final int featureselector = 0x7f020245;
		public static final int female_icon = 0x7f020246;
		public static final int file = 0x7f020247;
		public static final int file_focus = 0x7f020248;
		public static final int focus_title1 = 0x7f020249;
		public static final int focus_title2 = 0x7f02024a;
		public static final int formclient_chat_in_img = 0x7f02024b;
		public static final int formclient_chat_out_img = 0x7f02024c;
		public static final int frame_photo = 0x7f02024d;
		public static final int freind_icon = 0x7f02024e;
		public static final int game_bg = 0x7f02024f;
		public static final int gift_btn = 0x7f020250;
		public static final int gift_btn_focus = 0x7f020251;
		public static final int grabber = 0x7f020252;
		public static final int grayfree_btn = 0x7f020253;
		public static final int greenfree_btn = 0x7f020254;
		public static final int greenphone_icon = 0x7f020255;
		public static final int grey_bottom_gradient = 0x7f020256;
		public static final int grey_left_gradient = 0x7f020257;
		public static final int grey_right_gradient = 0x7f020258;
		public static final int grey_top_gradient = 0x7f020259;
		public static final int greyfree_btn = 0x7f02025a;
		public static final int guide_page_1 = 0x7f02025b;
		public static final int guide_page_2 = 0x7f02025c;
		public static final int guide_page_3 = 0x7f02025d;
		public static final int head_bg = 0x7f02025e;
		public static final int header_bg = 0x7f02025f;
		public static final int help_head_bg = 0x7f020260;
		public static final int help_image_bg = 0x7f020261;
		public static final int help_image_bg_shape = 0x7f020262;
		public static final int help_sun_change_sunday_01 = 0x7f020263;
		public static final int help_sun_change_sunday_02 = 0x7f020264;
		public static final int help_sun_change_sunday_03 = 0x7f020265;
		public static final int ic_ab_dialer_holo_dark = 0x7f020266;
		public static final int ic_ab_dialpad = 0x7f020267;
		public static final int ic_ab_favourites_holo_dark = 0x7f020268;
		public static final int ic_ab_history_holo_dark = 0x7f020269;
		public static final int ic_ab_text_holo_dark = 0x7f02026a;
		public static final int ic_ab_trash_dark = 0x7f02026b;
		public static final int ic_action_select_invert = 0x7f02026c;
		public static final int ic_add_contact_holo_dark = 0x7f02026d;
		public static final int ic_call_incoming_holo_dark = 0x7f02026e;
		public static final int ic_call_missed_holo_dark = 0x7f02026f;
		public static final int ic_call_outgoing_holo_dark = 0x7f020270;
		public static final int ic_contact_photo = 0x7f020271;
		public static final int ic_contact_picture_180_holo_dark = 0x7f020272;
    }
}
