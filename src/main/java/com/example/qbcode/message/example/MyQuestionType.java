/*
 * Mutable record, built empty and filled through its setters; ID and Type default to 0 and Name to
 * empty, and what ID and Name mean depends on Type.
 */
package com.example.qbcode.message.example;

/**
 *  本地保存的练习记录
 *  Type 605 : ID 为专项ID，Name 为已完成的页码
 *  Type 602 : ID 为题目ID，Name 为保存的答案
 */
public class MyQuestionType {
    private int ID = 0 ;
    private int Type = 0 ;
    private String Name = "" ;

    public MyQuestionType() {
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
