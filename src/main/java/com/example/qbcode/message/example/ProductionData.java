/*
 * Holds one record of flat fields with a getter and setter for each private field, and can be
 * serialized through Serializable. The only logic beyond the accessors is List_ProjectID_TO_ID,
 * which overwrites each element's ID with its ProjectID, and toString, which prints every field
 * including the two public flags.
 */
package com.example.qbcode.message.example;

import java.io.Serializable;
import java.util.List;

public class ProductionData implements Serializable{
	
	private String LoginName="";
	private String TrueName="";
	private String FacePhoto="";
	private String ProjectName="";
	private String AddDateTime="";
	private int ID=0;
	private int ProjectID=0;
	private int UserID=0;
	private String Thumbnail=""; 
	private int Ange=0;
	/**
	 * Sex alone has no initializer, so it stays null until setSex is called and toString then
	 * prints Sex='null', while every other String field starts empty.
	 */
	private String Sex;
	private int Good=0;
	private boolean IsShow=false;
	private int ViewNum=0;
	private String Comment="";
	private int CategoryID=0;
	
	/**
	 * isplay and isload are public fields with no accessors; in this class only toString reads
	 * them, and default Java serialization writes them along with the rest.
	 */
	public boolean isplay=false;
	public boolean isload=false;
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public String getLoginName() {
		return LoginName;
	}
	public void setLoginName(String loginName) {
		LoginName = loginName;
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
	public String getProjectName() {
		return ProjectName;
	}
	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}
	public String getAddDateTime() {
		return AddDateTime;
	}
	public void setAddDateTime(String addDateTime) {
		AddDateTime = addDateTime;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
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
	public int getGood() {
		return Good;
	}
	public void setGood(int good) {
		Good = good;
	}
	public boolean isIsShow() {
		return IsShow;
	}
	public void setIsShow(boolean isShow) {
		IsShow = isShow;
	}
	public int getViewNum() {
		return ViewNum;
	}
	public void setViewNum(int viewNum) {
		ViewNum = viewNum;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	
	@Override
	public String toString() {
		return "ProductionData{" +
				"LoginName='" + LoginName + '\'' +
				", TrueName='" + TrueName + '\'' +
				", FacePhoto='" + FacePhoto + '\'' +
				", ProjectName='" + ProjectName + '\'' +
				", AddDateTime='" + AddDateTime + '\'' +
				", ID=" + ID +
				", ProjectID=" + ProjectID +
				", UserID=" + UserID +
				", Thumbnail='" + Thumbnail + '\'' +
				", Ange=" + Ange +
				", Sex='" + Sex + '\'' +
				", Good=" + Good +
				", IsShow=" + IsShow +
				", ViewNum=" + ViewNum +
				", Comment='" + Comment + '\'' +
				", CategoryID=" + CategoryID +
				", isplay=" + isplay +
				", isload=" + isload +
				'}';
	}
	public int getProjectID() {
		return ProjectID;
	}
	public void setProjectID(int projectID) {
		ProjectID = projectID;
	}
	
	/**
	 * Copies ProjectID into ID, discarding the previous ID; for example ProjectID 57 and ID 0 give
	 * ID 57, and ProjectID is left unchanged.
	 */
	private void ProjectID_TO_ID(){
		setID(getProjectID());
	}
	/**
	 * Rewrites ID in place for every element in list order and returns nothing; an empty list is a
	 * no-op, while a null list or a null element throws NullPointerException.
	 */
	public static void List_ProjectID_TO_ID(List<ProductionData> userinfo_fansList){
		for (ProductionData userinfo_fans : userinfo_fansList) {
			userinfo_fans.ProjectID_TO_ID();
		}
	}
}
