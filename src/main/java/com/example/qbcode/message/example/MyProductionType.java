/*
 * Plain data holder for one work category and its parent link, with a toString that prints every
 * field.
 */
package com.example.qbcode.message.example;

public class MyProductionType {
    private int ParentID = 0 ;          //  父Id（总类型左侧显示）
    private int ID = 0 ;                //  类型Id
    private String Name = "" ;          //  类型名称
    /**
     * AddDatetime is the only field without a default, so it stays null until set and prints as
     * 'null', while Name and Thumbnail start empty.
     */
    private String AddDatetime;
    private String Thumbnail = "" ;

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddDatetime() {
        return AddDatetime;
    }

    public void setAddDatetime(String addDatetime) {
        AddDatetime = addDatetime;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    @Override
    public String toString() {
        return "MyProductionType{" +
                "ParentID=" + ParentID +
                ", ID=" + ID +
                ", Name='" + Name + '\'' +
                ", AddDatetime='" + AddDatetime + '\'' +
                ", Thumbnail='" + Thumbnail + '\'' +
                '}';
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

}
