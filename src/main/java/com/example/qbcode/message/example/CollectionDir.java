/*
 * Data holder whose fields default to zero and empty; only ID has a getter.
 */
package com.example.qbcode.message.example;

/**
 *  在线收藏夹
 */
public class CollectionDir {
    private int ID = 0 ;
    private int UserID = 0 ;
    private String Name = "" ;

    public int getID() {
        return ID;
    }
}
