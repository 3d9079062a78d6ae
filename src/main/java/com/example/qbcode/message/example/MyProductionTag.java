/*
 * Plain data holder for one work tag, with getters, setters and a toString that prints every
 * field.
 */
package com.example.qbcode.message.example;

/**
 *  作品标签
 *  CategoryID : 父类型ID
 *  ID ： 标签ID
 *  Name ： 标签Name
 *  AddDatetime ： 标签创建时间
 *  UseCount：引用次数
 *  UserID ： 创建人
 */
public class MyProductionTag {
    private int CategoryID = 0 ;
    private int ID = 0 ;
    /**
     * Name defaults to text meaning "no tag yet", so an unfilled tag still shows a label, while
     * AddDatetime has no default and stays null until set.
     */
    private String Name = "暂无标签" ;
    private String AddDatetime ;
    private int UseCount = 0 ;
    private int UserID = 0 ;

    @Override
    public String toString() {
        return "MyProductionTag{" +
                "CategoryID=" + CategoryID +
                ", ID=" + ID +
                ", Name='" + Name + '\'' +
                ", AddDatetime='" + AddDatetime + '\'' +
                ", UseCount=" + UseCount +
                ", UserID=" + UserID +
                '}';
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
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

    public int getUseCount() {
        return UseCount;
    }

    public void setUseCount(int useCount) {
        UseCount = useCount;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }
}
