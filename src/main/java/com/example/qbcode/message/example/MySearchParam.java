/*
 * Describes one search condition that can nest child conditions, and renders itself as
 * brace-delimited text.
 */
package com.example.qbcode.message.example;

import java.util.List;

public class MySearchParam {

    private String Option = "" ;
    private String FieldName = "" ;
    private String Condition = "" ;
    private Object Value = null ;
    private List<MySearchParam> Child = null ;

    /**
     * Strings are wrapped in single quotes while Value is printed bare through its own toString.
     * Child is added only when non-null and is printed by List.toString, which calls each child's
     * toString, so nesting recurses, as in {Option:'',...,Child:[{Option:'',...}]}. An empty list
     * still prints Child:[].
     */
    @Override
    public String toString() {
        if(Child==null)
        return "{" +
                "Option:'" + Option + '\'' +
                ",FieldName:'" + FieldName + '\'' +
                ",Condition:'" + Condition + '\'' +
                ",Value:" + Value +
                '}';
        else
            return "{" +
                    "Option:'" + Option + '\'' +
                    ",FieldName:'" + FieldName + '\'' +
                    ",Condition:'" + Condition + '\'' +
                    ",Value:" + Value +
                    ",Child:" + Child +
                    '}';
    }

    public List<MySearchParam> getChild() {
        return Child;
    }

    public void setChild(List<MySearchParam> child) {
        Child = child;
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        Option = option;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    public String getCondition() {
        return Condition;
    }

    public void setCondition(String condition) {
        Condition = condition;
    }

    public Object getValue() {
        return Value;
    }

    public void setValue(Object value) {
        Value = value;
    }
}
