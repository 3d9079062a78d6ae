/*
 * Holds login-related user fields with a getter and setter for each and a bracketed toString; it
 * has no other logic.
 */
package com.example.qbcode.message.example;

/**
 * 用户登录信息
 *
 */
public class Userinfo_login {
	
	/**
	 * LoginName and TrueName start with fixed non-empty text, so a new instance returns that text
	 * until they are set.
	 */
	private String LoginName="点击登录";
	private String LoginPwd="";
	private int Ange=0;
	private String Sex="";
	/**
	 * LastLogin has no initializer, so it is null until setLastLogin runs, unlike the other String
	 * fields, which start empty.
	 */
	private String LastLogin;
	private String TrueName="未登录";
	private String FacePhoto="";
	private String RegTime="";
	private int Flowers=0;
	private int Lever=0;
	private String present="";
	private String WeiXin="";
	/**
	 * Admin_User has no initializer and so starts at 0, the Java default for int, the same value
	 * the other int fields are given explicitly.
	 */
	private int Admin_User;
	private int Goldcoin=0;
	private String Phone="";
	
	public String getLoginName() {
		return LoginName;
	}
	public void setLoginName(String loginName) {
		LoginName = loginName;
	}
	public String getLoginPwd() {
		return LoginPwd;
	}
	public void setLoginPwd(String loginPwd) {
		LoginPwd = loginPwd;
	}
	public int getAnge() {
		return Ange;
	}
	public void setAnge(int ange) {
		Ange = ange;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getLastLogin() {
		return LastLogin;
	}
	public void setLastLogin(String lastLogin) {
		LastLogin = lastLogin;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getFacePhoto() {
		return FacePhoto;
	}
	public void setFacePhoto(String facePhoto) {
		FacePhoto = facePhoto;
	}
	public String getRegTime() {
		return RegTime;
	}
	public void setRegTime(String regTime) {
		RegTime = regTime;
	}
	public int getFlowers() {
		return Flowers;
	}
	public void setFlowers(int flowers) {
		Flowers = flowers;
	}
	public int getLever() {
		return Lever;
	}
	public void setLever(int lever) {
		Lever = lever;
	}
	public String getPresent() {
		return present;
	}
	public void setPresent(String present) {
		this.present = present;
	}
	public String getWeiXin() {
		return WeiXin;
	}
	public void setWeiXin(String weiXin) {
		WeiXin = weiXin;
	}
	/**
	 * The int is passed through unchanged; no range is checked.
	 */
	public int getAdmin_User() {
		return Admin_User;
	}
	public void setAdmin_User(int admin_User) {
		Admin_User = admin_User;
	}
	public int getGoldcoin() {
		return Goldcoin;
	}
	public void setGoldcoin(int goldcoin) {
		Goldcoin = goldcoin;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	@Override
	public String toString() {
		// Values are printed without quotes, so a null LastLogin appears as null and an empty
		// string leaves nothing after the equals sign; LoginPwd is printed as stored.
		return "Userinfo_login ["
				+ "LoginName=" + LoginName + ", "
				+ "LoginPwd=" + LoginPwd + ", "
				+ "Ange=" + Ange + ", "
				+ "Sex=" + Sex + ", "
				+ "LastLogin=" + LastLogin + ", "
				+ "TrueName=" + TrueName + ", "
				+ "FacePhoto=" + FacePhoto + ", "
				+ "RegTime=" + RegTime + ", "
				+ "Flowers=" + Flowers + ", "
				+ "Lever=" + Lever + ", "
				+ "present=" + present + ", "
				+ "WeiXin=" + WeiXin + ", "
				+ "Admin_User=" + Admin_User + ", "
				+ "Goldcoin=" + Goldcoin + ", "
				+ "Phone=" + Phone + "]";
	}
	

}
