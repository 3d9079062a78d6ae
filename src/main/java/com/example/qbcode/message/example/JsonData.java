package com.example.qbcode.message.example;

/**
 *  服务器返回的统一格式
 *  State : Success / Fail
 *  Data : 返回的数据（Gson 解析为 Map、List、Double、Boolean、String）
 */
public class JsonData {
    private String State = "" ;
    private String Message = "" ;
    private Object Data = null ;

    public String getState() {
        return State;
    }

    public Object getData() {
        return Data;
    }
}
