/*
 * Carries one user's profile as String fields, each paired with a getter that returns the stored
 * reference and a setter that replaces it. No accessor reads or changes any field other than its
 * own, so setters can be called in any order. The class declares no constructor, so the implicit
 * no-argument one is used, and no equals or hashCode, so two instances with identical field values
 * are unequal under equals.
 */
package com.galdalia.other.entity;

/**
 * Flat bean for one user's profile. Every field is a String, including counts, flags, money, times
 * and coordinates, so callers must parse and validate values themselves. Fields have
 * package-private access, so classes in com.galdalia.other.entity can read and write them without the
 * accessors. Nothing sets defaults, so any field can be null until its setter runs.
 */
public class Userinfo {
  /**
   * Kept as numeric text: String.compareTo orders two values character by character, so "9" sorts
   * after "10"; convert to a number before any sum or comparison.
   */
  String account_balance;
  String account_status;
  String address;
  /**
   * Text such as " 25" differs from "25", and Integer.parseInt(" 25") throws
   * NumberFormatException, so trim before parsing.
   */
  String age;
  String answe_price;
  String answe_sess;
  /**
   * When this field and createdate, last_time and reg_time hold times as text, string order
   * matches time order only if every value uses the same fixed-width, most-significant-first
   * format; otherwise parse them before comparing.
   */
  String birthday;
  String bo_status;
  String charm_num;
  String constell;
  String createdate;
  String emailaddress;
  String gold_num;
  String headmax;
  String headmid;
  String headmin;
  String height;
  String imid;
  String interests;
  String intro;
  /**
   * Flag-like fields such as the is_ and v_ groups hold whatever text was set; compare them with
   * equals, since == tests reference identity and can be false for equal text built at run time.
   */
  String is_consu;
  String is_godd_up;
  String is_gre_years;
  String is_heal;
  String is_love_gall;
  String is_phone;
  String is_superv;
  String is_video;
  /**
   * Setting this value changes only this object; nothing in the class acts on it.
   */
  String isdelete;
  String last_time;
  String love_views;
  /**
   * The whole coordinate value lives in this one String, so splitting it into separate numbers
   * happens in the caller, and a malformed value shows up only there.
   */
  String lbs_coord;
  String life_views;
  String mote;
  String name;
  String nickname;
  String phone;
  String profess;
  String reg_time;
  String relation;
  String sex;
  String url_angle;
  String weight;
  String url_photo;
  String url_recor;
  String url_stu;
  String url_video;
  String v_angle;
  String v_photo;
  String v_stu;
  String v_vip;
  String v_video;
  String vehicle;
  String xingfudou;

 
 
  /**
   * Every getter returns the field's current reference without defaulting, so it yields null until
   * the matching setter has stored a value.
   */
  public String getUrl_photo() {
	return url_photo;
}
/**
 * Every setter stores its argument unchanged and unchecked; a later call overwrites the earlier
 * value, and passing null clears the field.
 */
public void setUrl_photo(String url_photo) {
	this.url_photo = url_photo;
}
public String getUrl_angle() {
	return url_angle;
}
public void setUrl_angle(String url_angle) {
	this.url_angle = url_angle;
}
public String getUrl_stu() {
	return url_stu;
}
public void setUrl_stu(String url_stu) {
	this.url_stu = url_stu;
}
public String getUrl_video() {
	return url_video;
}
public void setUrl_video(String url_video) {
	this.url_video = url_video;
}
public String getXingfudou() {
	return xingfudou;
}
public void setXingfudou(String xingfudou) {
	this.xingfudou = xingfudou;
}
public String getBo_status() {
	return bo_status;
}
public void setBo_status(String bo_status) {
	this.bo_status = bo_status;
}
public String getBirthday() {
	return birthday;
}
public void setBirthday(String birthday) {
	this.birthday = birthday;
}
public String getIs_consu() {
	return is_consu;
}
public void setIs_consu(String is_consu) {
	this.is_consu = is_consu;
}
public String getHeadmin() {
	return headmin;
}
public void setHeadmin(String headmin) {
	this.headmin = headmin;
}
public String getPhone() {
	return phone;
}
public void setPhone(String phone) {
	this.phone = phone;
}
public String getSex() {
	return sex;
}
public void setSex(String sex) {
	this.sex = sex;
}
public String getWeight() {
	return weight;
}
public void setWeight(String weight) {
	this.weight = weight;
}
public String getHeadmax() {
	return headmax;
}
public void setHeadmax(String headmax) {
	this.headmax = headmax;
}
public String getIs_godd_up() {
	return is_godd_up;
}
public void setIs_godd_up(String is_godd_up) {
	this.is_godd_up = is_godd_up;
}
public String getInterests() {
	return interests;
}
public void setInterests(String interests) {
	this.interests = interests;
}
public String getVehicle() {
	return vehicle;
}
public void setVehicle(String vehicle) {
	this.vehicle = vehicle;
}
public String getCreatedate() {
	return createdate;
}
public void setCreatedate(String createdate) {
	this.createdate = createdate;
}
public String getCharm_num() {
	return charm_num;
}
public void setCharm_num(String charm_num) {
	this.charm_num = charm_num;
}
public String getGold_num() {
	return gold_num;
}
public void setGold_num(String gold_num) {
	this.gold_num = gold_num;
}
public String getLast_time() {
	return last_time;
}
public void setLast_time(String last_time) {
	this.last_time = last_time;
}
public String getImid() {
	return imid;
}
public void setImid(String imid) {
	this.imid = imid;
}
public String getV_photo() {
	return v_photo;
}
public void setV_photo(String v_photo) {
	this.v_photo = v_photo;
}
public String getAnswe_sess() {
	return answe_sess;
}
public void setAnswe_sess(String answe_sess) {
	this.answe_sess = answe_sess;
}
public String getLbs_coord() {
	return lbs_coord;
}
public void setLbs_coord(String lbs_coord) {
	this.lbs_coord = lbs_coord;
}
public String getIs_video() {
	return is_video;
}
public void setIs_video(String is_video) {
	this.is_video = is_video;
}
public String getIs_gre_years() {
	return is_gre_years;
}
public void setIs_gre_years(String is_gre_years) {
	this.is_gre_years = is_gre_years;
}
public String getHeight() {
	return height;
}
public void setHeight(String height) {
	this.height = height;
}
public String getLife_views() {
	return life_views;
}
public void setLife_views(String life_views) {
	this.life_views = life_views;
}
public String getEmailaddress() {
	return emailaddress;
}
public void setEmailaddress(String emailaddress) {
	this.emailaddress = emailaddress;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getAge() {
	return age;
}
public void setAge(String age) {
	this.age = age;
}
public String getMote() {
	return mote;
}
public void setMote(String mote) {
	this.mote = mote;
}
public String getHeadmid() {
	return headmid;
}
public void setHeadmid(String headmid) {
	this.headmid = headmid;
}
public String getUrl_recor() {
	return url_recor;
}
public void setUrl_recor(String url_recor) {
	this.url_recor = url_recor;
}
public String getConstell() {
	return constell;
}
public void setConstell(String constell) {
	this.constell = constell;
}
public String getAccount_balance() {
	return account_balance;
}
public void setAccount_balance(String account_balance) {
	this.account_balance = account_balance;
}
public String getIs_superv() {
	return is_superv;
}
public void setIs_superv(String is_superv) {
	this.is_superv = is_superv;
}
public String getIs_phone() {
	return is_phone;
}
public void setIs_phone(String is_phone) {
	this.is_phone = is_phone;
}
public String getV_video() {
	return v_video;
}
public void setV_video(String v_video) {
	this.v_video = v_video;
}
public String getNickname() {
	return nickname;
}
public void setNickname(String nickname) {
	this.nickname = nickname;
}
public String getReg_time() {
	return reg_time;
}
public void setReg_time(String reg_time) {
	this.reg_time = reg_time;
}
public String getRelation() {
	return relation;
}
public void setRelation(String relation) {
	this.relation = relation;
}
public String getIsdelete() {
	return isdelete;
}
public void setIsdelete(String isdelete) {
	this.isdelete = isdelete;
}
public String getV_angle() {
	return v_angle;
}
public void setV_angle(String v_angle) {
	this.v_angle = v_angle;
}
public String getAccount_status() {
	return account_status;
}
public void setAccount_status(String account_status) {
	this.account_status = account_status;
}
public String getAnswe_price() {
	return answe_price;
}
public void setAnswe_price(String answe_price) {
	this.answe_price = answe_price;
}
public String getV_stu() {
	return v_stu;
}
public void setV_stu(String v_stu) {
	this.v_stu = v_stu;
}
public String getV_vip() {
	return v_vip;
}
public void setV_vip(String v_vip) {
	this.v_vip = v_vip;
}
public String getIntro() {
	return intro;
}
public void setIntro(String intro) {
	this.intro = intro;
}
public String getIs_heal() {
	return is_heal;
}
public void setIs_heal(String is_heal) {
	this.is_heal = is_heal;
}
public String getLove_views() {
	return love_views;
}
public void setLove_views(String love_views) {
	this.love_views = love_views;
}
public String getProfess() {
	return profess;
}
public void setProfess(String profess) {
	this.profess = profess;
}
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}
public String getIs_love_gall() {
	return is_love_gall;
}
public void setIs_love_gall(String is_love_gall) {
	this.is_love_gall = is_love_gall;
}
 
  

}
