/*
 * Plain data record for one chat message or account entry, with defaults so an unset instance
 * still prints and displays. RegisterActivity fills it as a login record, with the phone as
 * TrueName, the password in UUID, MyData.LOGIN as Type and the keyboard height as TargetID.
 */
package com.example.qbcode.message.example;

public class MyMessages {
    /**
     * Prints every field, with string fields wrapped in single quotes, so a State that was never
     * set appears as State='null'.
     */
    @Override
    public String toString() {
        return "MyMessages{" +
                "TargetID=" + TargetID +
                ", UserID=" + UserID +
                ", ID=" + ID +
                ", Type=" + Type +
                ", Content='" + Content + '\'' +
                ", State='" + State + '\'' +
                ", TrueName='" + TrueName + '\'' +
                ", FacePhoto='" + FacePhoto + '\'' +
                ", isSendSuccess=" + isSendSuccess +
                ", isplay=" + isplay +
                ", isDownload=" + isDownload +
                ", fileTime='" + fileTime + '\'' +
                ", UUID='" + UUID + '\'' +
                ", progress=" + progress +
                '}';
    }

    private int TargetID = 0;  //  目标ID
    private int UserID = 0;        //  消息发送的用户ID
    private int ID = 0;            //  数据库id
    private int Type = 0 ;       //  默认显示类型： 0
    private String Content = "";   //  消息内容
    /**
     * State has no initializer, so it is null until set, unlike the other strings, which start
     * empty or with a default name.
     */
    private String State ;         //  消息状态  未读和已读 Unread Read
    /**
     * The default name means "not logged in" and is shown until setTrueName replaces it.
     */
    private String TrueName = "未登录";   //  显示 用户的名字
    private String FacePhoto = "";        //  用户的头像
    private boolean isSendSuccess = false;
    private boolean isplay = false;
    private boolean isDownload = false;
    private String fileTime = "" ;
    private String UUID = "" ;
    /**
     * progress starts at 100 rather than 0, and setProgress accepts any int without a range check.
     */
    private int progress = 100;

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public int getTargetID() {
        return TargetID;
    }

    public void setTargetID(int targetID) {
        TargetID = targetID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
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

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setIsSendSuccess(boolean isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }

    public boolean isplay() {
        return isplay;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
