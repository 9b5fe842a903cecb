/*
 * Holds process-wide mutable static state shared across the app: server base URL and service
 * paths, account, device and window metrics, call and download progress, and flags, plus operator
 * number-prefix tables. Its helpers normalize dialed numbers: replaceBlank strips whitespace and
 * hyphens, analysePhoneNumber builds on it to drop country-code and dial-through prefixes, and
 * isSystemPhoneCall uses that result to classify short service numbers.
 */
package com.galdalia.other.ui.contact;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
	/**
	 * Has no trailing slash, and every path below starts with '/'.
	 */
	public static String iServerUrl = "http://127.0.0.1:8080";

	/**
	 * Starts equal to ZERODOLLAR but, unlike it, can be reassigned.
	 */
	public static String account_balance = "0\u052a";

	public static String iAccount = "";// 账号
	public static String iPassword = "";// 密码
	public static String iVersion = "2.1";// 版本号
	public static String iPlatform = "Android";// Android

	public static String iLoginPath = "/Service/login.do";// 登录
	public static String iRegisterPath = "/Service/register.do";// 注册
	public static String iQueryPath = "/Service/query.do";// 查询
	public static String iChongzhiPath = "/Service/chongzhi.do";// 充值
	public static String iFindpwdPath = "/Service/findpwd.do";// 找回密码

	public static String iBangdinghaomaPath = "/Service/SignUp";// 绑定号码
	public static String iBangdingnewhaomaPath = "/Service/SignUp";// 绑定号码
	public static String iChangepasswordPath = "/Service/changepassword.do";// 修改密码
	public static String iUpdatePath = "/Service/update.do";// 版本升级
	public static String iGetMsgPath = "/Service/getMsg.do";// 获取信息
	public static String iQueryChongZhiStatusPath = "/Service/querychongzhistatus.do";// 查询充值状态
	public static String iValidatePhoneNumberPath = "/Service/validate.do";//验证手机号码是否已经注册

	public static String iCommendFirendPath = "/Service/commend.jsp";// 推荐好友

	public static String iBRAND = "";// 品牌
	public static String iModel = "";// 型号(手机名称)
	public static String iResolution = "480*800";// 手机 分辨率
	public static String iMcid = "1008";// 硬件标识版本
	/**
	 * Copied from iMcid once at class initialization; reassigning iMcid later does not change
	 * iProduct.
	 */
	public static String iProduct = iMcid;// 内部内容名
	public static String iOSSDK = "";// android 系统API版本
	public static String iOSVersionRelease = "";// android 操作系统版本

	public static int iWidthPixels = 320;// 窗口宽度
	public static int iheightPixels = 480;// 窗口高度
	public static int iOutgingChooserFlag = 0;// 分流选择标识

	public static String iCallUrl = "";
	public static String iUpdateUrl = "";
	public static String iUpdateType = "";

	public static double iDownloadFileSize = 0; // 文件大小
	public static double iDownloadFileCurrentSize = 0;// 文件已下载到手机的大小

	public static String iImsi = "";// sim卡
	public static String iCallPath = "/Service/call.do";// 呼叫

	/**
	 * 号码运营商的前缀 中国电信:133,153,180,181,189 中国联通:130,131,132,145,155,156,185,186
	 * 中国移动:134,135,136,137,138,139,147,150,151,152,157,158,159,182,183,187,188
	 **/
	public static final String[] NUMBER_PREFIX_CHINA_MOBILE = { "134", "135",
			"136", "137", "138", "139", "150", "151", "152", "157", "158",
			"159", "182", "183", "187", "188", "147" };
	public static final String[] NUMBER_PREFIX_CHINA_UNICOM = { "130", "131",
			"132", "155", "156", "185", "186", "145" };
	public static final String[] NUMBER_PREFIX_CHINA_TELECOM = { "133", "153",
			"180", "181", "189" };

	/**
	 * Example: "+86 17951-13912345678" becomes "+861795113912345678" after replaceBlank, loses
	 * "+86", then the five-digit prefix 17951 is cut, leaving "13912345678". A null input yields
	 * an empty string.
	 */
	public static String analysePhoneNumber(String phoneNumber) {
		String str = replaceBlank(phoneNumber);
		// indexOf returns 0 here because of the startsWith check, so exactly the first two
		// characters go; a plain leading 86 is checked before +86.
		if (str.startsWith("86")) {
			int i = str.indexOf("86");
			str = str.substring(i + 2);
		}

		if (str.startsWith("+86")) {
			int i = str.indexOf("+86");
			str = str.substring(i + 3);
		}

		// Everything up to and including the first remaining '+' is dropped, wherever it occurs.
		int n1 = str.indexOf("+");
		if (n1 != -1) {
			str = str.substring(n1 + 1);
		}
		// The strip needs more than five characters, so a number equal to just a prefix such as
		// "17951" is kept whole.
		if (str.length() > 5) {
			String str2 = str.substring(0, 5);
			if ((str2.equals("17951")) || (str2.equals("12593"))
					|| (str2.equals("17911")) || (str2.equals("10193"))
					|| (str2.equals("17909"))) {
				str = str.substring(5);
			}

		}
		return str;
	}

	/**
	 * Returns true when the normalized number has one to five characters, such as "10086", or when
	 * the raw string contains 13800138000; an ordinary 11-digit mobile number gives false. The raw
	 * number must be non-null because its length is read.
	 */
	public static boolean isSystemPhoneCall(String phoneNumber) {
		boolean flag = true;
		String p2 = analysePhoneNumber(phoneNumber);
		if (p2 == null || p2.length() <= 0 || p2.length() >= 6)
			if (phoneNumber.length() <= 0
					|| phoneNumber.indexOf("13800138000") == -1)
				flag = false;
		return flag;
	}

	public static String replaceBlank(String text) {
		String str = "";
		Pattern pattern;
		Matcher matcher;
		if (text != null) {
			// The \s* alternative also matches empty strings, which replaceAll leaves unchanged,
			// so all whitespace is removed; hyphens go afterwards, e.g. "139 1234-5678" becomes
			// "13912345678".
			pattern = Pattern.compile("\\s*|\t|\r|\n");
			matcher = pattern.matcher(text);
			str = matcher.replaceAll("");
		}
		return str.replace("-", "");
	}

	private static String REG_EXP = "^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$";

	public static int iCallType = 0;
	public static String iCallNumber = "";
	public static String iCallName = "";

	public static String iCallIPprf = "";
	public static String iCallIPdiv = "";

	public static int iSIM_TYPE = -1;
	public static String serviceTel = "8000"; // 充值电话

	public static String iChongZhiOrderId = "";

	public static boolean deleteCalllogFlag = false; // 是否本地删除通话记录
	public static boolean insertCalllogFlag = false; // 是否本地插入通话记录
	public static boolean deleteContactFlag = false; // 是否删除本地联系人
	public static String iMyPhoneNumber = "";

	public static final String ZERODOLLAR = "0\u052a";

	public static final String INTERNAL_CALL = "INTERNAL_CALL";

	public static final String FILENAMEDAT = "setting.dat"; // setting文件
	public static int smsvalidate = 0;// 短信验证码标志

	public static final int FILEDATAVERSION = 1; // setting文件版本号
	public static boolean iCallSettingShow = true; // 服务号码popupwindow

	public static int iSubmitCall = 0; // 呼叫提交标志

	// 手机状态
	public static int iAnswerStatue = 0;
	public static int iPhoneState = 0;

	public static String iCallPlatform = "VOS";

	public static int iIapid = 0;
	
	public final static String CALLDATA = "callset.dat"; // 分类拨号设置
	public final static String SETTING_DIAL_TYPE_INFO = "DILA_TYPE_INFO"; // 拨号类型接入号
	
	public static final String FILE_HELP = "help.txt";
	public static final String FILE_CZSM = "chongzhiintro.txt";
	public static final String FILE_ABOUT = "about.txt";
	public static final String FILE_APK = "Dbtcall.apk";
}
