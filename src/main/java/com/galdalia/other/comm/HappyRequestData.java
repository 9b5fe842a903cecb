/*
 * Builds and sends GET requests to one HTTP server, with one public method per endpoint, all
 * reached through a lazily created shared instance. Most endpoint methods join their arguments,
 * usually followed by the time and sign fields, with the separator "-q-". They encrypt that string
 * with Des3.entryURIParameter, put the result in the code query parameter of a fixed base URL plus
 * an endpoint path, pass the URL through InitUtil.replaceBlank and fetch it with
 * HttpHelper.httpGet. The raw response text is returned, or a fixed JSON error with errcode -1 if
 * that fetch step throws. Callers take the object from getInstance, which refreshes the time
 * field, and can turn a response into a RequerResult by calling arcJson and then arcRequerResult.
 */
package com.galdalia.other.comm;

import android.util.Log;

import com.calriza.im.util.Des3;
import com.galdalia.other.oldim.HttpHelper;
import com.galdalia.other.oldim.InitUtil;
import com.galdalia.other.oldim.RequerResult;

import java.util.Date;

import org.json.JSONObject;

/**
 * 快乐一点网络请求数据类
 */

public class HappyRequestData {
	/**
	 * Shared instance, created by the first getInstance call and never replaced afterwards. Every
	 * endpoint method that sends time or sign reads them from whichever object it is called on,
	 * which in practice is this one.
	 */
	private static HappyRequestData instance;

	private String appId = "1000";
	/**
	 * Seconds since the Unix epoch as decimal text, taken by integer division of the millisecond
	 * clock, so the fraction is dropped: 12,345,678 ms becomes "12345". It is set here at
	 * construction and again on each getInstance call, and nothing else writes it. Requests made
	 * through a reference kept between getInstance calls therefore all carry the same value.
	 */
	private String time = (new Date().getTime() / 1000) + "";
	/**
	 * Appended as the last field of most payloads. It is never reassigned. getImages reaches it
	 * only as this.sign, because its own parameter of the same name hides it.
	 */
	private String sign = "10000";

	/**
	 * Returns the shared instance, creating it on first use, and stamps the current time on it
	 * before returning. Calling this right before each request is what keeps the time field
	 * current, since the endpoint methods never refresh it themselves.
	 */
	public static HappyRequestData getInstance() {
		if (instance == null) {
			instance = new HappyRequestData();
		}
		// Runs on every call, including the first, so the value set by the field initializer is
		// overwritten moments later with a fresh reading.
		instance.time = (new Date().getTime() / 1000) + "";
		return instance;
	}

	/**
	 * Copies errcode, errmsg and data from a parsed response into a new RequerResult. Any failure
	 * inside the try, such as a null json (which arcJson returns for unparsable text) or a missing
	 * key, is caught. All three fields are then overwritten with the fallback, so values read
	 * before the failure do not survive: if errcode is present but errmsg is missing, errcode
	 * still ends up -1.
	 */
	public RequerResult arcRequerResult(JSONObject json) {
		RequerResult reqtresult = new RequerResult();
		try {
			reqtresult.errcode = json.getInt("errcode");
			reqtresult.errmsg = json.getString("errmsg");
			reqtresult.data = json.getString("data");

		} catch (Exception e) {
			e.printStackTrace();
			// The -1 here equals the errcode in the connection-failure JSON that the endpoint
			// methods return, so a caller checking errcode gets -1 both for a failed fetch and for
			// an unreadable or incomplete response. The message says there is no data, and data is
			// set to the empty string rather than null.
			reqtresult.errcode = -1;
			reqtresult.errmsg = "没有数据";
			reqtresult.data = "";
		}
		return reqtresult;
	}

	/**
	 * Parses response text into a JSONObject and returns null instead of throwing when the text is
	 * not valid JSON. Passing that null on to arcRequerResult yields the errcode -1 fallback, so
	 * the two methods can be chained without a null check in between.
	 */
	public JSONObject arcJson(String jsonstr) {
		JSONObject obj = null;

		try {
			obj = new JSONObject(jsonstr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}



	/**
	 * Calls otherman/lovehealing. Like most methods below, it joins the caller's fields with time
	 * and sign into one plaintext, encrypts it, and sends it as the code parameter. Only the
	 * encrypted form appears in the URL, so the field order is fixed entirely by the concatenation
	 * on the next line.
	 */
	public String getLovehealing(String imid, String nickname, String password,
								 String ope_type, String js) {
		String json = null;
		// With imid "a", nickname "b", password "c", ope_type "1", js "x", time T and sign S, the
		// plaintext is "a-q-b-q-c-q-1-q-x-q-T-q-S". A null argument becomes the text "null"
		// through string concatenation. A value that itself contains "-q-" cannot be told apart
		// from a separator in the joined string.
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ope_type + "-q-" + js
				+ "-q-" + time + "-q-" + sign;
		String api = "otherman/lovehealing";

		Des3.entryURIParameter(urlPara);
		// The base address and path are literals, and the encrypted plaintext is appended directly
		// after "?code=". The api path is the part that chiefly differs from one method to the
		// next.
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			// replaceBlank runs on the whole URL, including the encrypted code, right before the
			// GET. The text httpGet returns is passed back to the caller unchanged.
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			// Anything thrown by replaceBlank or httpGet is caught here and replaced by this JSON,
			// with data null and errcode -1. Callers therefore get an error body rather than an
			// exception for a failed fetch. The message reads as a failure to connect to the
			// server, whatever the actual cause was.
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/pcode with only the phone and the time, and no sign. For example, phone "p"
	 * and time T give the plaintext "p-q-T". The plaintext is printed to standard output before
	 * encryption.
	 */
	public String getPcode(String phone){
		String json = null;
		String urlPara = phone + "-q-" + time;
		System.out.println("urlPara+++++" + urlPara);
		String api = "memberman/pcode";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/check with phone and check joined as "phone-q-check". Unlike getPcode,
	 * neither time nor sign is appended, so the plaintext depends only on the two arguments.
	 */
	public String getCheck(String phone,String check){
		String json = null;
		String urlPara = phone + "-q-" + check;
		String api = "memberman/check";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/signUp with js and the time only, for example "x-q-T". Whatever the caller
	 * packs into js travels as a single field. Both the plaintext and the finished URL are written
	 * out, to standard output and to the log with tag ly respectively.
	 */
	public String getSignup(String js) {
		String json = null;
		String urlPara = js + "-q-" + time;
		System.out.println("urlPara+++++" + urlPara);
		String api = "memberman/signUp";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same seven-field layout as getLovehealing (imid, nickname, password, ope_type, js, time,
	 * sign), sent to otherman/lovecourage.
	 */
	public String getLovecourage(String imid, String nickname,
								 String password, String ope_type, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ope_type + "-q-" + js
				+ "-q-" + time + "-q-" + sign;
		String api = "otherman/lovecourage";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same seven-field layout as getLovehealing, sent to otherman/lovehappy.
	 */
	public String getlovehappy(String imid, String nickname, String password,
							   String ope_type, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ope_type + "-q-" + js
				+ "-q-" + time + "-q-" + sign;
		String api = "otherman/lovehappy";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/partysele. Here time comes before page, and sign is last:
	 * "imid-q-nickname-q-password-q-T-q-page-q-S". In most other methods, time directly precedes
	 * sign.
	 */
	public String getpartysele(String imid, String nickname, String password,
							   String page) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + time + "-q-" + page
				+ "-q-" + sign;
		String api = "happylessonmanagement/partysele";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/partyselemy with s_imid placed between password and time, six
	 * fields in all.
	 */
	public String getpartyselemy(String imid, String nickname,
								 String password, String s_imid) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + s_imid + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/partyselemy";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same six-field layout as getpartyselemy (s_imid after password), sent to
	 * happylessonmanagement/partyselemyrel.
	 */
	public String getpartyselemyrel(String imid, String nickname,
									String password, String s_imid) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + s_imid + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/partyselemyrel";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same seven-field layout as getLovehealing, sent to otherman/lovegreen.
	 */
	public String getlovegreen(String imid, String nickname, String password,
							   String ope_type, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ope_type + "-q-" + js
				+ "-q-" + time + "-q-" + sign;
		String api = "otherman/lovegreen";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/city with sex inserted between password and ope_type, giving
	 * eight fields: imid, nickname, password, sex, ope_type, js, time and sign. The URL is logged
	 * before the request.
	 */
	public String getcity(String imid, String nickname, String password,
						  String sex, String ope_type, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + sex + "-q-" + ope_type
				+ "-q-" + js + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/city";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/selebo. ad_imid and then type follow password, ahead of time and sign.
	 */
	public String getselebo(String imid, String nickname, String password,
							String ad_imid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ad_imid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/selebo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/seleallmember with sele_imid after password, six fields in all.
	 */
	public String getseleallmember(String imid, String nickname,
								   String password, String sele_imid) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + sele_imid + "-q-" + time
				+ "-q-" + sign;
		String api = "memberman/seleallmember";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/selesinmember with imid written twice, once as the first field and again
	 * after password. The plaintext thus has the same shape as getseleallmember's with sele_imid
	 * set to the caller's own imid.
	 */
	public String getselesinmember(String imid, String nickname,
								   String password) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + imid + "-q-" + time
				+ "-q-" + sign;
		String api = "memberman/selesinmember";

		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/updamem. js follows password and travels as one field.
	 */
	public String getupdamem(String imid, String nickname, String password,
							 String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" + time
				+ "-q-" + sign;
		String api = "memberman/updamem";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/boyibo with type after password, for example "a-q-b-q-c-q-1-q-T-q-S".
	 */
	public String getboyibo(String imid, String nickname, String password,
							String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + type + "-q-" + time + "-q-"
				+ sign;
		String api = "memberman/boyibo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same six-field layout as getboyibo (type after password), with its own endpoint path.
	 */
	public String getboyixia(String imid, String nickname, String password,
							 String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + type + "-q-" + time
				+ "-q-" + sign;
		String api = " memberman/boyixia";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/addcried with type and then god_imid after password. addcried
	 * further down sends to the same path with a different layout (sex, god_up_cat, god_imid), so
	 * the two payloads differ in field count.
	 */
	public String getaddcried(String imid, String nickname, String password,
							  String type, String god_imid) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + type + "-q-" + god_imid
				+ "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/addcried";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/supervisor with userimid and then type after password. getgetup, getphone,
	 * getisvideo, getsms, getangel, getvideo, getphoto and getstudent build this same seven-field
	 * plaintext and differ only in path and logging.
	 */
	public String getsupervisor(String imid, String nickname, String password,
								String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/supervisor";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/getup.
	 */
	public String getgetup(String imid, String nickname, String password,
						   String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/getup";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same layout as getsupervisor, sent to memberman/phone. The encrypted URL is logged with tag
	 * ly before the fetch.
	 */
	public String getphone(String imid, String nickname, String password,
						   String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/phone";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same layout as getsupervisor, sent to memberman/isVideo; the path is written with a capital
	 * V.
	 */
	public String getisvideo(String imid, String nickname, String password,
							 String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/isVideo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/sms.
	 */
	public String getsms(String imid, String nickname, String password,
						 String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/sms";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/selecried with js after password. RandomSelecried sends to the
	 * same path but leaves that field empty.
	 */
	public String getselecried(String imid, String nickname, String password,
							   String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/selecried";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/angel.
	 */
	public String getangel(String imid, String nickname, String password,
						   String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/angel";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/video.
	 */
	public String getvideo(String imid, String nickname, String password,
						   String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/video";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/photo.
	 */
	public String getphoto(String imid, String nickname, String password,
						   String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/photo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same userimid-then-type layout as getsupervisor, sent to memberman/student.
	 */
	public String getstudent(String imid, String nickname, String password,
							 String userimid, String type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + type
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/student";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/album. The parameter sign hides the field, so the plaintext carries the
	 * caller's sign after timeline and the field's value, via this.sign, after time:
	 * "imid-q-nickname-q-password-q-user-q-timeline-q-sign-q-T-q-S", eight fields in all. Dropping
	 * the this. prefix would send the caller's value twice.
	 */
	public String getImages(String imid, String nickname, String password,
							String user, String timeline, String sign) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + user + "-q-" + timeline
				+ "-q-" + sign + "-q-" + time + "-q-"
				+ this.sign;
		String api = "memberman/album";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/depic with user and then picurl after password. A picurl containing "-q-"
	 * would split into extra fields in the joined text.
	 */
	public String delImages(String imid, String nickname, String password,
							String user, String picurl) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + user + "-q-" + picurl
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/depic";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/selecity with js after password, six fields in all.
	 */
	public String getselecity(String imid, String nickname, String password,
							  String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" + time
				+ "-q-" + sign;
		String api = "memberman/selecity";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same js-after-password layout as getselecity, sent to memberman/seleparcity.
	 */
	public String getseleparcity(String imid, String nickname,
								 String password, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" + time
				+ "-q-" + sign;
		String api = "memberman/seleparcity";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same js-after-password layout, sent to happylessonmanagement/partyadd.
	 */
	public String getpartyadd(String imid, String nickname,
							  String password, String js) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/partyadd";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/numcheck with the phone as the whole plaintext, with no separators, time or
	 * sign. The plaintext phone is written to standard output and to the log before encryption.
	 */
	public String getnumcheck( String phone) {
		String json = null;
		String urlPara = phone  ;
		System.out.println("urlPara+++++" + urlPara);
		Log.i("ly", "urlPara=" + urlPara);
		String api = "memberman/numcheck";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}


	/**
	 * Calls qzim_lbs_userlist, a path without the section prefix most methods use. Password is
	 * followed by an empty field (two adjacent separators), then appid, userimid, latitude,
	 * longitude, distance and pageno, and finally time and sign.
	 */
	public String getlbslist(String imid, String nickname, String password,String appid,String userimid,String latitude,String longitude,String distance,String pageno) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" +  "-q-" + appid + "-q-"  +userimid + "-q-"+latitude + "-q-" +longitude + "-q-"+ distance + "-q-"+ pageno + "-q-" +time + "-q-" + sign;
		String api = "qzim_lbs_userlist";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/cityaddth with city after password, six fields in all.
	 */
	public String getcityaddth(String imid, String nickname,
							   String password, String city) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + city + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/cityaddth";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls businessman/partyselegold with city and then thenme after password, seven fields in
	 * all.
	 */
	public String getpartyselegold(String imid, String nickname,
								   String password, String city, String thenme) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + city + "-q-" + thenme
				+ "-q-" + time + "-q-" + sign;
		String api = "businessman/partyselegold";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls the same qzim_lbs_userlist path as getlbslist with a different layout. The order is
	 * appid, imid, latitude, longitude, province, city, distance, pageno and type, so province and
	 * city come before distance even though the parameter list puts them after. No nickname,
	 * password, time or sign is sent.
	 */
	public String getlbslistnew(String appid, String imid, String latitude,String longitude, String distance, String pageno,String province,String city,String type) {
		String json = null;
		// The final field is the int literal 10, which string concatenation turns into the text
		// "10", giving ten fields in all.
		String urlPara = appid + "-q-" + imid 
				+ "-q-" +  latitude  + "-q-"+ longitude + "-q-" +  province+ "-q-"+ city+ "-q-"+ distance + "-q-"+ pageno+"-q-" +type + "-q-" + 10;
		System.out.println("urlPara+++++" + urlPara);
		Log.i("ly", "urlPara="+urlPara);
		String api = "qzim_lbs_userlist";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls penaltiesmanagement/sele with only the identity fields, then time and sign:
	 * "a-q-b-q-c-q-T-q-S".
	 */
	public String getblacklist(String imid, String nickname, String password) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + time + "-q-" + sign;
		String api = "penaltiesmanagement/sele";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/vhelpl with userimid and then op_type after password, seven
	 * fields in all.
	 */
	public String gethelplist(String imid, String nickname, String password,
							  String userimid, String op_type) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + op_type
				+ "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/vhelpl";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/price with userimid and then pircedata after password. Any structure inside
	 * pircedata is left to the caller and travels as one field.
	 */
	public String getprice(String imid, String nickname, String password,
						   String userimid, String pircedata) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + pircedata
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/price";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/release with data after password. The data string travels as one
	 * field unless it contains "-q-".
	 */
	public String releaseHelp(String imid, String nickname, String password,
							  String data) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + data + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/release";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/answerperiod with userimid and timedata after password. timedata is the
	 * caller's own value and is separate from the time field appended after it.
	 */
	public String getanswerperiod(String imid, String nickname,
								  String password, String userimid, String timedata) {
		String json = null;
		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + timedata
				+ "-q-" + time + "-q-" + sign;
		String api = "memberman/answerperiod";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/details with bangid after password, six fields in all.
	 */
	public String getHelpDetails(String imid, String nickname,
								 String password, String bangid) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + bangid + "-q-" + time
				+ "-q-" + sign;
		String api = "happylessonmanagement/details";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 获取所有礼物 对连接做d3des encryption
	 */
	public String getGifts(String imid, String nickname,
						   String password, String userimid) {
		// Sends to giftman/sele with userimid after password, then time and sign.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + time
				+ "-q-" + sign;
		String api = "giftman/sele";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code=" + Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 充值 对连接做d3des encryption
	 */
	public String recharge(String imid, String nickname,
						   String password, String userimid,String cname,String cpass) {
		// Sends to financeman/recharge with userimid, cname and cpass after password, eight fields
		// in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + cname + "-q-" +cpass+  "-q-" + time
				+ "-q-" + sign;
		String api = "financeman/recharge";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 评论 对连接做d3des encryption
	 */
	public String comments(String imid, String nickname,
						   String password, String oper_type,String data) {
		// Sends to happylessonmanagement/comments with oper_type and then data after password,
		// seven fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + oper_type + "-q-" + data + "-q-" +time +
				"-q-" + sign;
		String api = "happylessonmanagement/comments";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}


	/**
	 * 城市数据 对连接做d3des encryption
	 */
	public String cityseleall(String imid, String nickname,
							  String password, String city_id) {
		// Sends to happylessonmanagement/cityseleall with city_id after password, six fields in
		// all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + city_id + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/cityseleall";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 城市格子 对连接做d3des encryption
	 */
	public String citycheck(String imid, String nickname,
							String password, String city_id) {
		// Same city_id-after-password layout as cityseleall, sent to
		// happylessonmanagement/citycheck.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + city_id + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/citycheck";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 礼物 对连接做d3des encryption
	 */
	public String product(String imid, String nickname,
						  String password) {
		// Sends to businessman/product with only the identity fields, time and sign.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + time + "-q-" + sign;
		String api = "businessman/product";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 城市 对连接做d3des encryption
	 */
	public String citydate(String imid, String nickname,
						   String password, String city_id,String end_user) {
		// Sends to happylessonmanagement/citydate with city_id and then end_user after password,
		// seven fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + city_id +"-q-" + end_user+ "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/citydate";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 删除礼物 对连接做d3des encryption
	 */
	public String productdel(String imid, String nickname,
							 String password, String liwu_id) {
		// Sends to businessman/productdel with liwu_id after password, six fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + liwu_id + "-q-" + time + "-q-" + sign;
		String api = "businessman/productdel";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 购买礼物 对连接做d3des encryption
	 */
	public String buygift(String imid, String nickname,
						  String password, String liwu_id,String num) {
		// Sends to businessman/buygift with liwu_id and then num after password. num is passed as
		// text, so its format is whatever the caller supplies.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + liwu_id + "-q-" + num+  "-q-" + time + "-q-" + sign;
		String api = "businessman/buygift";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
		json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 城市报名、取消 对连接做d3des encryption
	 */
	public String cityapp(String imid, String nickname,
						  String password, String sex,String user_imid,String city_id) {
		// Sends to happylessonmanagement/cityapp with sex, user_imid and city_id after password,
		// eight fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + sex + "-q-" + user_imid + "-q-" +city_id+  "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/cityapp";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * partyseleall（派对列表） 对连接做d3des encryption
	 */
	public String partyseleall(String imid, String nickname,
							   String password, String party_id) {
		// Sends to happylessonmanagement/partyseleall with party_id after password, six fields in
		// all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + party_id + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/partyseleall";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * delparty（删除派对） 对连接做d3des encryption
	 */
	public String delparty(String imid, String nickname,
						   String password, String party_id) {
		// Same party_id-after-password layout as partyseleall, sent to
		// happylessonmanagement/delparty.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + party_id + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/delparty";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * partyapp（派对报名与取消） 对连接做d3des encryption
	 */
	public String partyapp(String imid, String nickname,
						   String password, String party_id,String user_imid ) {
		// Sends to happylessonmanagement/partyapp with party_id and then user_imid after password,
		// seven fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + party_id  +"-q-" + user_imid + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/partyapp";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}


	/**
	 * partyselepeo（查看派对达人） 对连接做d3des encryption
	 */
	public String partyselepeo(String imid, String nickname,
							   String password, String party_id) {
		// Sends to happylessonmanagement/partyselepeo with party_id after password, six fields in
		// all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + party_id  + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/partyselepeo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/chanpass with userimid and then pass after password. pass is a separate
	 * field from the password used in the identity fields, giving seven fields in all.
	 */
	public String chanpass(String imid, String nickname,
						   String password, String userimid,String pass) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid  + "-q-" +pass+"-q-" + time + "-q-" + sign;
		String api = "memberman/chanpass";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 意见反馈 对连接做d3des encryption
	 */
	public String feedback(String imid, String nickname,
						   String password, String titile,String content) {
		// Sends to otherman/feedback with titile and then content after password. Free text here
		// can contain "-q-", which would look like extra separators in the joined plaintext.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + titile + "-q-" + content + "-q-" +time +
				"-q-" + sign;
		String api = "otherman/feedback";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 派对达人（增加，修改） 对连接做d3des encryption
	 */
	public String partysurepeo(String imid, String nickname,
							   String password, String party_id,String partici) {
		// Sends to happylessonmanagement/partysurepeo with party_id and then partici after
		// password, seven fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + party_id + "-q-" + partici + "-q-" +time +
				"-q-" + sign;
		String api = "happylessonmanagement/partysurepeo";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 游戏 对连接做d3des encryption
	 */
	public String allgame(String imid, String nickname,
						  String password, String ope_type,String data) {
		// Sends to gameman/allgame with ope_type and then data after password, the same
		// seven-field shape as comments.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + ope_type + "-q-" + data + "-q-" +time +
				"-q-" + sign;
		String api = "gameman/allgame";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 领取救助 对连接做d3des encryption
	 */
	public String adoption(String imid, String nickname,
						   String password, String bangid,String userimid ) {
		// Sends to happylessonmanagement/adoption with bangid and then userimid after password,
		// seven fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + bangid + "-q-" + userimid + "-q-" +time +
				"-q-" + sign;
		String api = "happylessonmanagement/adoption";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 删除求助 对连接做d3des encryption
	 */
	public String delbang(String imid, String nickname,
						  String password, String bangid ) {
		// Sends to happylessonmanagement/delbang with bangid after password, the same shape as
		// getHelpDetails with a different path.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + bangid + "-q-" + time +
				"-q-" + sign;
		String api = "happylessonmanagement/delbang";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 上传图片 对连接做d3des encryption
	 */
	public String upphoto(String imid, String nickname,
						  String password, String adpath ) {
		// Sends to photo.do, a path outside the section prefixes used elsewhere. Only the adpath
		// text travels inside the encrypted code; the method sends no file contents, just this
		// GET.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + adpath + "-q-" + time +
				"-q-" + sign;
		String api = "photo.do";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls gameman/rank with only the identity fields, time and sign: "a-q-b-q-c-q-T-q-S".
	 */
	public String rank(String imid, String nickname,
					   String password ) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + time + "-q-" + sign;
		String api = "gameman/rank";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Same five-field layout as rank, sent to gameman/cRank.
	 */
	public String cRank(String imid, String nickname,
						String password ) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + time + "-q-" + sign;
		String api = "gameman/cRank";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/crush with uimid and then num after password, seven fields in all.
	 */
	public String crush(String imid, String nickname,
						String password ,String uimid ,String num) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + uimid + "-q-" + num + "-q-" + time + "-q-" + sign;
		String api = "memberman/crush";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls happylessonmanagement/selecried like getselecried, but with an empty field where js
	 * would be. For example, "a-q-b-q-c-q--q-T-q-S" keeps the six-field shape.
	 */
	public String RandomSelecried(String imid, String nickname,
								  String password ) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-"  + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/selecried";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/seleclist with userimid after password, six fields in all.
	 */
	public String seleclist(String imid, String nickname,
							String password,String userimid ) {
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + userimid + "-q-" + time + "-q-" + sign;
		String api = "memberman/seleclist";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 发布求助 对连接做d3des encryption
	 */
	public String addcried(String imid, String nickname,
						   String password ,String sex ,String god_up_cat,String god_imid) {
		// Sends to happylessonmanagement/addcried with sex, god_up_cat and god_imid after
		// password, eight fields in all. getaddcried sends to the same path with seven.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + sex + "-q-" + god_up_cat +"-q-" + god_imid +"-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/addcried";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * Calls memberman/accisleg with imid and password but no nickname, so the plaintext has four
	 * fields: "a-q-c-q-T-q-S".
	 */
	public String accisleg(String imid, String password ) {
		String json = null;

		String urlPara = imid + "-q-"  + password + "-q-" + time + "-q-" + sign;
		String api = "memberman/accisleg";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String goddessRecord(String imid, String nickname,
								String password,String type ) {
		// Calls happylessonmanagement/goddessRecord with type after password, six fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" +type + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/goddessRecord";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String golebean(String imid, String nickname,
						   String password,String userimid,Float num ) {
		// Calls financeman/golebean. num is a Float, and concatenation writes it with Float's
		// toString: 5f becomes "5.0", 2.5f becomes "2.5", and a null Float becomes "null".
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" +userimid+ "-q-" +  num + "-q-" + time + "-q-" + sign;
		String api = "financeman/golebean";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 金币提现
	 */
	public String goldCoinsCash(String imid, String nickname,
								String password,String userimid,String num,String alipay,String name,String bank,String account,String bname ) {
		// Sends to financeman/goldCoinsCash. The ten caller fields (imid, nickname, password,
		// userimid, num, alipay, name, bank, account, bname) come first, then time and sign,
		// twelve fields in all. Fields that do not apply still need a value, since null turns into
		// "null".
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" +userimid+ "-q-" +  num + "-q-" +  alipay + "-q-" + name+ "-q-" +  bank
				+ "-q-" + account+ "-q-" +  bname+ "-q-" +time + "-q-" + sign;
		String api = "financeman/goldCoinsCash";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	/**
	 * 禁用求助  stopcried
	 */
	public String stopcried(String imid, String nickname,
							String password,String id) {
		// Sends to happylessonmanagement/stopcried with id after password, six fields in all.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + id + "-q-" + time + "-q-" + sign;
		String api = "happylessonmanagement/stopcried";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String traexpen(String imid, String nickname,
						   String password,String partyid) {
		// Calls financeman/traexpen with partyid after password. The time field ends the plaintext
		// and no sign is appended: "a-q-b-q-c-q-p-q-T".
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + partyid + "-q-" +time;
		String api = "financeman/traexpen";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}


	public String add(String imid, String nickname,
					  String password,String js) {
		// Calls penaltiesmanagement/add with js after password. Time ends the plaintext and no
		// sign is appended, the same shape as traexpen.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + js + "-q-" +time;
		String api = "penaltiesmanagement/add";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 忘记密码 /memberman/forgotpass 对连接做d3des encryption
	 */
	public String forgotpass(String imid) {
		// Sends to memberman/forgotpass with imid and the time only, "a-q-T". The plaintext goes
		// to standard output and the log before encryption.
		String json = null;

		String urlPara = imid + "-q-" +time;
		System.out.println("urlPara+++++" + urlPara);
		Log.i("ly", "urlPara=" + urlPara);
		String api = "memberman/forgotpass";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String aclist(String imid, String nickname,
						 String password,String uimid) {
		// Calls memberman/aclist with uimid after password. Time ends the plaintext and no sign is
		// appended.
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-"  + uimid + "-q-" +time;
		String api = "memberman/aclist";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}
	/**
	 * 赠送礼物 give
	 */
	public String give(String imid, String nickname,
					   String password,String liwu_id,String user_imid,String lunum) {
		// Sends to giftman/give. Here time sits between user_imid and lunum, and no sign is
		// appended: "a-q-b-q-c-q-g-q-u-q-T-q-n".
		String json = null;

		String urlPara = imid + "-q-" + nickname + "-q-"
				+ password + "-q-" + liwu_id + "-q-" +user_imid+"-q-" +time+"-q-"+lunum;
		String api = "giftman/give";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String earchSpecialEvents(String imid) {
		// Calls happylessonmanagement/earchSpecialEvents with imid as the whole plaintext, with no
		// separators, time or sign. It is printed and logged before encryption.
		String json = null;
		String urlPara = imid ;
		System.out.println("urlPara+++++" + urlPara);
		Log.i("ly", "urlPara="+urlPara);
		String api = "happylessonmanagement/earchSpecialEvents";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String receivingGifts(String imid, String fromimid,
								 String num,String liwu_id,String toimid,String area,String address,String name,String tel,String postno) {
		// Calls financeman/receivingGifts with ten caller fields (imid, fromimid, num, liwu_id,
		// toimid, area, address, name, tel, postno) and no time or sign. Only imid is printed and
		// logged, not the full plaintext.
		String json = null;

		String urlPara = imid + "-q-" + fromimid + "-q-"
				+ num + "-q-" + liwu_id + "-q-" +toimid+"-q-" +area+
				"-q-" + address+"-q-"+name+"-q-"+tel+"-q-"+postno;
		System.out.println("imid+++++" + imid);
		Log.i("ly", "imid=" + imid);
		String api = "financeman/receivingGifts";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String giftRefundA(String imid, String fromimid,
							  String num,String liwu_id,String toimid,String alipay,String name) {
		// Calls financeman/giftRefundA with seven fields ending in alipay and name, with no time
		// or sign. It shares its first five fields with receivingGifts.
		String json = null;

		String urlPara = imid + "-q-" + fromimid + "-q-"
				+ num + "-q-" + liwu_id + "-q-" +toimid+"-q-" +alipay+
				"-q-" + name;
		System.out.println("imid+++++" + imid);
		Log.i("ly", "imid=" + imid);
		String api = "financeman/giftRefundA";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String giftRefundB(String imid, String fromimid,
							  String num,String liwu_id,String toimid,String bank,String account,String bname) {
		// Calls financeman/giftRefundB with the same first five fields as giftRefundA, followed by
		// bank, account and bname, eight fields and no time or sign.
		String json = null;

		String urlPara = imid + "-q-" + fromimid + "-q-"
				+ num + "-q-" + liwu_id + "-q-" +toimid+"-q-" +bank+
				"-q-" + account+"-q-"+bname;
		System.out.println("imid+++++" + imid);
		Log.i("ly", "imid=" + imid);
		String api = "financeman/giftRefundB";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="+ Des3.entryURIParameter(urlPara);

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String isIpAddress(String imid) {
		// Calls memberman/isIpAddress with imid as the whole plaintext, the same shape as
		// earchSpecialEvents.
		String json = null;
		String urlPara = imid ;
		System.out.println("urlPara+++++" + urlPara);
		Log.i("ly", "urlPara="+urlPara);
		String api = "memberman/isIpAddress";

		Des3.entryURIParameter(urlPara);
		String url = "http://server.example/" + api + "?code="
				+ Des3.entryURIParameter(urlPara);
		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String isfreeact() {
		// Calls happylessonmanagement/isfreeact with no code parameter at all. The URL is just the
		// base plus the path, so nothing is encrypted even though the log label still reads as an
		// encrypted URL.
		String json = null;

		String api = "happylessonmanagement/isfreeact";


		String url = "http://server.example/" + api ;

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

	public String checkversion() {
		// Calls otherman/checkversion the same way as isfreeact, with a bare URL and no query
		// string. A failed fetch still yields the errcode -1 JSON.
		String json = null;

		String api = "otherman/checkversion";


		String url = "http://server.example/" + api ;

		Log.i("ly", "加密后url=" + url);
		try {
			json = HttpHelper.httpGet(InitUtil.replaceBlank(url));
		} catch (Exception e) {
			e.printStackTrace();
			json = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}

		return json;
	}

}
