/*
 * Holds one video record; only Url is readable, and it is empty by default.
 */
package com.example.qbcode.message.example;

/**
 *  学习视频
 *  Url : Uploads/qimeng/ 下的路径，不带扩展名
 */
public class VideoData {
    private int ID = 0 ;
    private String Name = "" ;
    private String Url = "" ;

    public String getUrl() {
        return Url;
    }
}
