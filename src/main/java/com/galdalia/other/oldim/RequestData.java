/*
 * Builds and sends the app's chat-server requests. Most public methods join a fixed appId, the
 * caller's arguments, the current time in seconds and a fixed sign with "-q-" separators, then
 * pass that string through Des3.entryURIParameter. The result goes after code= in an endpoint URL,
 * which is run through InitUtil.replaceBlank and fetched with HttpHelper.httpGet. The raw response
 * text is returned, and an exception in the HTTP step yields a fixed JSON string with errcode -1
 * and null data instead. One shared instance comes from getInstance, which also refreshes the time
 * field that each request string reads, so a request carries the timestamp of the latest
 * getInstance call. arcJson and arcRequerResult turn a response into a JSONObject and then a
 * RequerResult, while uploadFile is a separate static multipart POST that ignores the shared
 * fields.
 */
package com.galdalia.other.oldim;

import android.content.Context;

import com.calriza.im.util.Des3;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created single shared instance whose only changing state is the time field.
 */
public class RequestData {

	/**
	 * Null until the first getInstance call, then reused for the life of the process.
	 */
	private static RequestData sInstance;
	/**
	 * Sent as the first field of every request parameter string built here.
	 */
	private String appId = "1000";
	/**
	 * Unix time in whole seconds as a decimal string; for example, 1234567890 ms divided by 1000
	 * gives "1234567". It is set once at construction and then overwritten by each getInstance
	 * call.
	 */
	private String time = new Date().getTime()/1000 + "";
	/**
	 * Sent as the last field, right after time, of every request parameter string built here.
	 */
	private String sign = "10000";
	
	/**
	 * Returns the same object on every call and creates it only on the first.
	 */
	public static RequestData getInstance() {
		if (sInstance == null) {
			sInstance = new RequestData();
		}
		// Refreshes the timestamp on every call, not only on creation. A caller that keeps the
		// returned reference and sends later requests reuses this older second, so call
		// getInstance right before each request to stamp it with the current time.
		sInstance.time = new Date().getTime()/1000 + "";
		return sInstance;
	}
	
  /**
   * Copies errcode, errmsg and data from a parsed reply into a new RequerResult. Only
   * JSONException is caught, so the object passed in must be non-null.
   */
  public  RequerResult   arcRequerResult( JSONObject object){
      
      RequerResult result = new RequerResult();
      
      try {
          // Keys are read in this order, and the first missing or mistyped one skips the rest. A
          // reply without errmsg keeps the parsed errcode but leaves errmsg and data at
          // RequerResult's defaults.
          result.errcode = object.getInt("errcode");
          result.errmsg   = object.getString("errmsg");
          result.data   = object.getString("data");
          
      } catch (JSONException e) {
          e.printStackTrace();
      }
      
      return result;
  }
 
  /**
   * Parses raw response text into a JSONObject. It returns null instead of throwing when the text
   * is not a valid JSON object.
   */
  public JSONObject  arcJson( String    responseData   ){
      JSONObject object = null;
      
      try {
          object = new JSONObject(responseData);
      } catch (JSONException e) {
          e.printStackTrace();
      }
      
      return object ;
  }
	
	/**
	 * 拍照评论
	 * @param imid 账号
	 * @param imgurl 图片的url
	 * @param state 评论内容
	 * @return
	 */
	public String pingLun(String imid,String imgurl,String state){
		String responseData;
		// Fields are joined unescaped with "-q-". With imid "u1", imgurl "p.jpg", state "ok" and
		// time "1234567", the string is "1000-q-u1-q-p.jpg-q-ok-q-1234567-q-10000". A null
		// argument becomes the text "null", and a value that itself contains "-q-" adds an extra
		// field.
		String urlPara = appId +"-q-" + imid + "-q-" + imgurl + "-q-" + state + "-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_pic_pinglun?code=";
		// The encoded parameter string is appended right after code=. The full URL then goes
		// through InitUtil.replaceBlank before the GET.
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown by replaceBlank or the GET is caught here and replaced with a
			// fixed JSON reply carrying errcode -1 and null data. Callers therefore get a response
			// string instead of an exception, and arcJson can parse that string like a server
			// reply.
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 拍照点赞
	 * @param imid 账号
	 * @param imgurl 照片url
	 * @param state
	 * @return
	 */
	public String dianZan(String imid,String imgurl,String state){
		String responseData;
		// Same field layout as pingLun (imid, imgurl, state), so the two methods differ only in
		// their endpoint.
		String urlPara = appId +"-q-" + imid + "-q-" + imgurl + "-q-" + state + "-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_pic_zan?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 获取评论
	 * @param imid 
	 * @param imgUrl
	 * @return
	 */
	public String getPinglun(String imid,String imgUrl){
		String responseData;
		// Like pingLun but without a state field: appId, imid, imgUrl, time, sign.
		String urlPara = appId +"-q-" + imid + "-q-" + imgUrl + "-q-" + time +"-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_query_picinfo?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 修改个人资料
	 * @param imid
	 * @param password
	 * @param nickName
	 * @param sex
	 * @param phone
	 * @param birthday
	 * @param address
	 * @param mote
	 * @return
	 */
	public String changeMyDaile(String imid,String password,String nickName,String sex,String phone,String birthday,String address,String mote){
		String responseData;
		// Eleven fields in total. Their positions follow the parameter list, so passing the
		// arguments in a different order changes which value lands in each slot.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + nickName + "-q-" + sex + "-q-" + phone + "-q-" + birthday + "-q-" + address + "-q-" + mote + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_change?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 修改登录密码
	 * @param imid
	 * @param password
	 * @param new_passwprd
	 * @return
	 */
	public String setPasswrd(String imid,String password,String new_passwprd){
		String responseData;
		// The current password comes before the new one in the parameter string.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + new_passwprd +"-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_changepw?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 邀请多人参加群聊
	 * @param imid
	 * @param password
	 * @param groupID
	 * @param inviter
	 * @param to_imid
	 * @return
	 */
	public String inviteGroupChat(String imid,String password,String groupID,String inviter,String to_imid){
		String responseData;
		// The group id is followed by inviter and then to_imid, each as a single field.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupID + "-q-" + inviter + "-q-" + to_imid + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_invite?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 退出群
	 * @param imid
	 * @param password
	 * @param groupID
	 * @return
	 */
	public String exitGroupChat(String imid,String password,String groupID){
		String responseData;
		// The same layout is used by deleteGroupChat; only the endpoint differs.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupID + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_exit?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 更新群资料
	 * @param imid
	 * @param password
	 * @param groupid
	 * @param groupname
	 * @param num
	 * @param class_
	 * @param group_info
	 * @return
	 */
	public String updataGroupChat(String imid,String password,String groupid,String groupname,String num,String class_,String group_info){
		String responseData;
		// Same layout as addGroupChat, with groupid inserted right after password.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupid + "-q-" + groupname + "-q-" + num + "-q-" + class_ + "-q-" + group_info + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_update?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	/**
	 * 查看群成员
	 * @param imid
	 * @param groupId
	 * @return
	 */
	public String checkUsersOfGroup(String imid,String groupId){
		String responseData;
		// No password field: appId, imid, groupId, time, sign.
		String urlPara = appId +"-q-" + imid + "-q-" + groupId +"-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		// Goes to the admin host rather than the im host used by most endpoints in this class.
		// getGroupChatList, searchFriend, sendPMessage and sendMessage also use the admin host.
		String url = "http://admin.chatserver.example/qzim_uqqg_users?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 删除好友
	 * @param con 上下文
	 * @param imid	本人id
	 * @param password	密码
	 * @param to_imid		对象id
	 * @return	服务器返回的json
	 */
	public String deleteFriend(Context con,String imid,String password,String to_imid ){
		String responseData;
		// The caller's own id and password come first, then the id of the friend being removed.
		String urlPara = appId +"-q-" + imid + "-q-" + password +"-q-" + to_imid +"-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_delete?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
 			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		
		// The reply, or the fallback JSON, is parsed into a RequerResult. Whatever errcode holds,
		// the method returns the unparsed responseData.
		JSONObject jsonObject           = arcJson(responseData);
		RequerResult result  = arcRequerResult(jsonObject);
		if(result.errcode==10){
		}
		return responseData;
	}
	
	/**
	 * 答复群聊通知
	 * @param imid
	 * @param password
	 * @param groupChatId
	 * @param member
	 * @param State
	 * @return
	 */
	public String agreeAddGroupChat(String imid,String password,String groupChatId,String member,String State){
		String responseData;
		// State is sent verbatim, right after member.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupChatId + "-q-" + member + "-q-" + State + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_handle?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 申请添加群
	 * @param imid
	 * @param groupChatId
	 * @return
	 */
	public String askAddGroupChat(String imid,String groupChatId){
		String responseData;
		// Applying to join needs only the caller's id and the group id; no password field is sent.
		String urlPara = appId +"-q-" + imid + "-q-" + groupChatId + "-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_apply?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 查找群
	 * @param imid
	 * @param password
	 * @param groupChatId
	 * @param groupChatName
	 * @return
	 */
	public String searchGroup(String imid,String password,String groupChatId,String groupChatName){
		String responseData;
		// Both groupChatId and groupChatName are sent as separate fields, in that order.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupChatId + "-q-" + groupChatName + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_search?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 移动好友
	 * @param imid
	 * @param password
	 * @param old_groupid
	 * @param new_groupid
	 * @param move_imid
	 * @return
	 */
	public String moveFriend(String imid,String password,String old_groupid,String new_groupid,String move_imid){
		String responseData;
		// old_groupid comes before new_groupid, followed by move_imid.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + old_groupid + "-q-" + new_groupid + "-q-" + move_imid + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_ufg_move?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 添加好友
	 * @param con 上下文
	 * @param imid	本人id
	 * @param add_imid	新增id
	 * @param group_id	分组id
	 * @param state
	 * @return 始终返回null
	 */
	public String addFriend(Context con,String imid,String add_imid,String group_id,String state){
		
		// Makes no request, reads none of its arguments and always returns null.
		return null;
	}
	
	/**
	 * 查找好友
	 * @param imid	本人id
	 * @param password	密码
	 * @param add_imid	搜索id
	 * @return 服务器返回的json
	 */
	
	public String searchFriend(String imid,String password,String add_imid){
		String responseData;
		// add_imid holds the id being searched for. This request goes to the admin host.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + add_imid + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://admin.chatserver.example/qzim_search?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 发送私人消息
	 * @param imid		自己账号
	 * @param group_id		群id
	 * @param type		消息类型
	 * @param message	消息
	 * @return
	 */
	public String sendPMessage(String imid,String group_id,String type,String message){
		String responseData;
		// Same layout as sendMessage. The two methods differ only in endpoint: pmsg here, nmsg
		// there.
		String urlPara = appId +"-q-" + imid + "-q-" + group_id + "-q-" + type + "-q-" + message + "-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://admin.chatserver.example/pmsg?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 发送消息（群、人）
	 * @param imid		自己账号
	 * @param group_id		群id
	 * @param type		消息类型
	 * @param message	消息
	 * @return
	 */
	public String sendMessage(String imid,String group_id,String type,String message){
		String responseData;
		// The message text is concatenated as it is, so any "-q-" inside it shifts the fields
		// after it before encoding.
		String urlPara = appId +"-q-" + imid + "-q-" + group_id + "-q-" + type + "-q-" + message + "-q-" + time + "-q-" + sign;
		System.out.println("urlPara+++++" + urlPara);
		Des3.entryURIParameter(urlPara);
		String url = "http://admin.chatserver.example/nmsg?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 删除群
	 * @param imid
	 * @param password
	 * @param groupID
	 * @return
	 */
	public String deleteGroupChat(String imid,String password,String groupID){
		String responseData;
		// Same field layout as exitGroupChat (imid, password, groupID), sent to a different
		// endpoint.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupID + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_delete?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 添加群
	 * @param imid
	 * @param password
	 * @param groupname
	 * @param num
	 * @param class_
	 * @param group_info
	 * @return
	 */
	public String addGroupChat(String imid,String password,String groupname,String num,String class_,String group_info){
		String responseData;
		// No group id is sent because the group is being created. The fields are groupname, num,
		// class_ and group_info after the credentials.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + groupname + "-q-" + num + "-q-" + class_ + "-q-" + group_info + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_uqqg_reg?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 获取群列表
	 * @param imid
	 * @param password
	 * @return
	 */
	public String getGroupChatList(String imid,String password){
		String responseData;
		// Only credentials are sent: appId, imid, password, time, sign. The request goes to the
		// admin host.
		String urlPara = appId +"-q-" + imid + "-q-" + password +"-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://admin.chatserver.example/qzim_uqqg_list?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}

	/**
	 * 注册
	 * @param nickName
	 * @param password
	 * @param sex
	 * @param phone
	 * @param birthday
	 * @return
	 */
	public String regIm(String nickName,String password,String sex,String phone,String birthday){
		String responseData;
		// After appId the string starts with nickName, and no imid field is sent.
		String urlPara = appId +"-q-"+
		                nickName + "-q-" + password + "-q-" + sex + "-q-" + phone + "-q-" + 
				        birthday +"-q-" + time     + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_full_reg?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 根据分组ID修改分组名
	 * @param imid
	 * @param password
	 * @param group_ID
	 * @param newName
	 * @return
	 */
	public String updateGroup(String imid,String password,String group_ID,String newName){
		String responseData;
		// Identifies the friend group by group_ID and sends newName right after it.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + group_ID + "-q-" + newName + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_ufg_update?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 获取好友分组列表
	 * @param imid	本人id
	 * @param password	密码
	 * @return	服务器返回的json
	 */
	public String getGroup(String imid,String password) {
		String responseData;
		// Same field layout as getGroupChatList, but sent to the im host and a different endpoint.
		String urlPara = appId +"-q-" + imid + "-q-" + password + "-q-" + time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_ufg_list?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * Returns an empty string without making a request or reading its arguments.
	 */
	public String getChild(String imid,String password,String groupId) {
		String responseData = "";
		return responseData;
	}
	
	/**
	 * 删除分组
	 * @param imid	本人id
	 * @param password	密码
	 * @param group_ID	分组id
	 * @return 服务器返回的json
	 */
	public String deleteGroup(String imid,String password,String group_ID) {
		String responseData;
		// The target group id sits between the credentials and the timestamp.
		String urlPara = appId +"-q-" +
    		             imid + "-q-" + password + "-q-" + group_ID + "-q-" +
    		             time + "-q-" + sign;
		Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_ufg_delete?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * 新建分组
	 * @param imid	本人id
	 * @param password	密码
	 * @param groupName	分组名
	 * @return
	 */
	public String CreateGroup(String imid,String password,String groupName) {
		String responseData;
	   // Same layout as deleteGroup, with groupName in the slot deleteGroup uses for the group id.
	   String urlPara = appId +"-q-" +   
	                imid + "-q-" + password + "-q-" + groupName + "-q-" + 
	                time + "-q-" + sign;
	    Des3.entryURIParameter(urlPara);
		String url = "http://im.chatserver.example/qzim_ufg_create?code=";
		String requestUrl = url + Des3.entryURIParameter(urlPara);
		try {
			responseData = HttpHelper.httpGet(InitUtil.replaceBlank(requestUrl));
		} catch (Exception e) {
			e.printStackTrace();
			responseData = "{\"data\":null,\"errmsg\":\"连接服务器失败\",\"errcode\":-1}";
		}
		return responseData;
	}
	
	/**
	 * Posts imageFile as a multipart form to the given url through SocketHttpRequester, with text
	 * fields accout, type and fileName beside the file part. It is static and does not read appId,
	 * time or sign, so none of them is sent.
	 */
	public static String uploadFile(File imageFile,String url,String account,String type){
		String responseData = null;
		try {
			String requestUrl = url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("accout", account);
			map.put("type", type);
			map.put("fileName", imageFile.getName());
			
			// The file part always uses the application/octet-stream content type, whatever the
			// file holds, and account is passed as its third argument.
			FormFile formfile=new FormFile(imageFile.getName(), imageFile, account, "application/octet-stream");
			responseData = SocketHttpRequester.post(requestUrl,map,formfile);
		} catch (Exception e) {
			e.printStackTrace();
		    // Any exception, including a NullPointerException from a null imageFile, makes this
		    // method return null. The request methods above return the fallback JSON instead.
		    responseData = null;
		}
		return responseData;
	}
}
