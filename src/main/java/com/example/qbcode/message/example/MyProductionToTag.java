/*
 * Pairs a work ID with a tag ID, each 0 until set, as one link between a work and a tag.
 */
package com.example.qbcode.message.example;

/**
 *  作品对应标签
 *  ProjectID : 作品ID
 *  TagID ： 标签ID
 *
 */
public class MyProductionToTag {
    private int ProjectID = 0 ;
    private int TagID = 0 ;

    @Override
    public String toString() {
        return "MyProductionToTag{" +
                "ProjectID=" + ProjectID +
                ", TagID=" + TagID +
                '}';
    }

    public int getProjectID() {
        return ProjectID;
    }

    public void setProjectID(int projectID) {
        ProjectID = projectID;
    }

    public int getTagID() {
        return TagID;
    }

    public void setTagID(int tagID) {
        TagID = tagID;
    }
}
