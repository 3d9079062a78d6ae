/*
 * Read-only holder for one page of a query; when unfilled, it reports a count of 0 and null data.
 */
package com.example.qbcode.message.example;

/**
 *  分页查询的结果
 *  Count : 符合条件的总条数
 *  Data : 当前页的数据
 */
public class SqlData {
    private int Count = 0 ;
    private Object Data = null ;

    public SqlData() {
    }

    public int getCount() {
        return Count;
    }

    public Object getData() {
        return Data;
    }
}
