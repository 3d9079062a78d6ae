/*
 * Holds one followed-user record: profile fields like those of Userinfo, plus TargetID alongside
 * ID. The static List_TargetID_TO_ID walks a list and calls the private TargetID_TO_ID on each
 * element, which overwrites ID with TargetID, so afterwards both getters return the same value.
 * Everything else is accessors and a toString that prints every field.
 */
package com.example.qbcode.message.example;

import java.util.List;

public class Userinfo_follow {
	
	private int ID=0;
	/**
	 * TargetID is independent of ID until List_TargetID_TO_ID copies it across; nothing copies in
	 * the other direction.
	 */
	private int TargetID=0;
	/**
	 * A fresh instance returns fixed non-empty text for LoginName and TrueName and empty strings
	 * for the other String fields.
	 */
	private String LoginName="点击登录";
	private String LoginPwd="";
	private int Ange=0;
	private String Sex="";
	private String LastLogin="";
	private String TrueName="未登录";
	private String FacePhoto="";
	private String RegTime="";
	private int Flowers=0;
	private int Lever=0;
	private String present="";
	private String WeiXin="";
	private int Goldcoin=0;
	private String Phone="";
	private int AreaID=0;
	private int IsVip=0;
	private int XunZhang=0;
	private int Fans=0;
	private String RegisterType="";
	public int getTargetID() {
		return TargetID;
	}
	/**
	 * The parameter is named ID, but only TargetID is assigned.
	 */
	public void setTargetID(int ID) {
		TargetID = ID;
	}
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
	public int getAreaID() {
		return AreaID;
	}
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}
	public int getIsVip() {
		return IsVip;
	}
	public void setIsVip(int isVip) {
		IsVip = isVip;
	}
	public int getXunZhang() {
		return XunZhang;
	}
	public void setXunZhang(int xunZhang) {
		XunZhang = xunZhang;
	}
	public int getFans() {
		return Fans;
	}
	public void setFans(int fans) {
		Fans = fans;
	}
	public String getRegisterType() {
		return RegisterType;
	}
	public void setRegisterType(String registerType) {
		RegisterType = registerType;
	}
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	@Override
	public String toString() {
		// Unlike the field order, TargetID is printed before ID; the output also includes LoginPwd
		// as stored.
		return "Userinfo_follow{" +
				"TargetID=" + TargetID +
				", ID=" + ID +
				", LoginName='" + LoginName + '\'' +
				", LoginPwd='" + LoginPwd + '\'' +
				", Ange=" + Ange +
				", Sex='" + Sex + '\'' +
				", LastLogin='" + LastLogin + '\'' +
				", TrueName='" + TrueName + '\'' +
				", FacePhoto='" + FacePhoto + '\'' +
				", RegTime='" + RegTime + '\'' +
				", Flowers=" + Flowers +
				", Lever=" + Lever +
				", present='" + present + '\'' +
				", WeiXin='" + WeiXin + '\'' +
				", Goldcoin=" + Goldcoin +
				", Phone='" + Phone + '\'' +
				", AreaID=" + AreaID +
				", IsVip=" + IsVip +
				", XunZhang=" + XunZhang +
				", Fans=" + Fans +
				", RegisterType='" + RegisterType + '\'' +
				'}';
	}

	/**
	 * Overwrites ID with TargetID, leaving TargetID unchanged; for example TargetID 12 and ID 0
	 * give ID 12.
	 */
	private void TargetID_TO_ID(){
		setID(getTargetID());
	}
	/**
	 * Updates each element in place in list order and returns nothing; repeating it changes
	 * nothing more. An empty list is a no-op, and a null list or a null element throws
	 * NullPointerException.
	 */
	public static void List_TargetID_TO_ID(List<Userinfo_follow> userinfo_followList){
		for (Userinfo_follow userinfo_follow : userinfo_followList) {
			userinfo_follow.TargetID_TO_ID();
		}
	}
}
