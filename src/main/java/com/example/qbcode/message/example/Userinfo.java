/*
 * Holds one user's profile fields plus an optional MyMessages and an unread count, and defines the
 * natural order used when sorting these users. compareTo ranks first on whether NoRead is above
 * zero, then on a number parsed from the third separated part of the message content, then on ID.
 * An ascending sort therefore puts users with unread messages last and, within each group, orders
 * them by that number and then by ID.
 */
package com.example.qbcode.message.example;

/**
 * Comparable is raw, so compareTo takes Object and casts it; comparing with anything that is not a
 * Userinfo throws ClassCastException.
 */
public class Userinfo implements Comparable{
	private int ID=0;
	/**
	 * LoginName and TrueName start with fixed non-empty text rather than empty, so a fresh
	 * instance returns that text until the setters replace it.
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
	private boolean isFollow=false;
	
	/**
	 * isUpdate and isUpdateing are plain flags with no logic of their own; in this class only
	 * their accessors and toString touch them.
	 */
	private boolean isUpdate=false;
	private boolean isUpdateing=false;
	private MyMessages messages=null;//消息类
	private int NoRead=0;//未读消息数量
	
	
	@Override
	public String toString() {
		return "Userinfo{" +
				"ID=" + ID +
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
				", isFollow=" + isFollow +
				", isUpdate=" + isUpdate +
				", isUpdateing=" + isUpdateing +
				", messages=" + messages +
				", NoRead=" + NoRead +
				'}';
	}

	/**
	 * NoRead is not derived from messages; it is set separately, and only its sign feeds
	 * compareTo.
	 */
	public int getNoRead() {
		return NoRead;
	}

	public void setNoRead(int noRead) {
		NoRead = noRead;
	}
	public MyMessages getMessages() {
		return messages;
	}

	public void setMessages(MyMessages messages) {
		this.messages = messages;
	}

	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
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

	public boolean isUpdate() {
		return isUpdate;
	}
	
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public boolean isUpdateing() {
		return isUpdateing;
	}

	public void setIsUpdateing(boolean isUpdateing) {
		this.isUpdateing = isUpdateing;
	}

	/**
	 * A user with unread messages sorts after one without. Otherwise the larger number in the
	 * message content sorts after, then the larger ID. The result is -1, 0 or 1.
	 */
	@Override
	public int compareTo(Object another) {
		// Only the sign of NoRead matters here: 1 and 40 unread count the same, and zero or a
		// negative count counts as none.
		boolean isbigno=this.getNoRead()>0;
		boolean isbigno2=((Userinfo)another).getNoRead()>0;
		int now_c=0;
		if (isbigno==isbigno2){
				// A user whose messages is null keeps the value 0, so it sorts as if its parsed
				// number were 0.
				long this_long=0,this_aths=0;
				if(this.getMessages()!=null){
					// The content must split on the ten-underscore run into at least three parts
					// whose third is a decimal long, or this throws ArrayIndexOutOfBoundsException
					// or NumberFormatException; for example a content of
					// x__________y__________1500 gives 1500.
					String[] this_str=this.getMessages().getContent().split("__________");
					this_long=Long.valueOf(this_str[2]);
				}
				if(((Userinfo)another).getMessages()!=null){
					String[] this_str=((Userinfo)another).getMessages().getContent().split("__________");
					this_aths=Long.valueOf(this_str[2]);
				}
				// Equal numbers fall back to comparing ID, and equal IDs give 0.
				if(this_long==this_aths){
					if(this.getID()<((Userinfo)another).getID()){
						now_c=-1;
					}else if(this.getID()>((Userinfo)another).getID()){
						now_c=1;
					}
				}else{
					if(this_long<this_aths){
						now_c=-1;
					}else{
						now_c=1;
					}
				}
		}else{
			// Exactly one side has unread messages here; for example this with NoRead 2 against
			// another with 0 returns 1, so this sorts after it.
			if (isbigno){
				now_c=1;
			}else{
				now_c=-1;
			}
		}

		return now_c;
	}



}
