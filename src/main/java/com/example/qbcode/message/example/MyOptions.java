/*
 * Holds one answer option of a question: the letter it is shown under, the letter it had in the
 * source option string, its text, and two flags marking it as a correct answer and as picked by
 * the user. MyQuestion builds these objects and sets both flags.
 */
package com.example.qbcode.message.example;

public class MyOptions{
    private String OptionNum="";//选项编号
    /**
     * Letter from the option's position in the source Options string, which the Answer and
     * MyAnswer strings refer to; OptionNum is the letter after shuffling.
     */
    private String OldOptionNum="";//选项编号
    private String OptionText="";//选项内容
    /**
     * Set by MyQuestion.initData when this option's original letter appears in Answer.
     */
    private boolean isTure = false;//是否正确
    private boolean MyChoose = false;//是否已被选
    @Override
    public String toString() {
        return "MyOptions{" +
                "OptionNum='" + OptionNum + '\'' +
                ", OldOptionNum='" + OldOptionNum + '\'' +
                ", OptionText='" + OptionText + '\'' +
                ", isTure=" + isTure +
                ", MyChoose=" + MyChoose +
                '}';
    }

    public String getOldOptionNum() {
        return OldOptionNum;
    }



    public void setOldOptionNum(String oldOptionNum) {
        OldOptionNum = oldOptionNum;
    }

    public String getOptionNum() {
        return OptionNum;
    }

    public void setOptionNum(String optionNum) {
        OptionNum = optionNum;
    }

    public String getOptionText() {
        return OptionText;
    }


    public void setOptionText(String optionText) {
        OptionText = optionText;
    }

    public boolean isTure() {
        return isTure;
    }

    public void setIsTure(boolean isTure) {
        this.isTure = isTure;
    }

    public boolean isMyChoose() {
        return MyChoose;
    }

    public void setMyChoose(boolean myChoose) {
        MyChoose = myChoose;
    }
}
