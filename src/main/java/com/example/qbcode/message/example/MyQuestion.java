/*
 * Turns a question's "{|}"-delimited Options and Answer strings into a shuffled list of MyOptions,
 * restores earlier picks from MyAnswer, and grades each new pick. initData must run after Options,
 * Answer and any saved MyAnswer are set, since it builds list_MyOptions, which ChoiceOption and
 * Inspect read. Each ChoiceOption call marks one option, raises MyAnswerNum and runs Inspect,
 * which recomputes isTrue and isChooseAll and rewrites MyAnswer. MyAnswer stores original letters,
 * so saved picks still map to the right options after a reshuffle.
 */
package com.example.qbcode.message.example;

import java.util.ArrayList;
import java.util.List;

public class MyQuestion
{
    private int ID=0;//题目ID
    private int CategoryID=0;//专项ID
    private int Level=0;//难度等级
    private String Type="";//题型
    private String Name="";//名字
    private String Content="";//内容
    private String Images="";//图片
    private String Options="";//选项
    private String Answer="";//答案编号
    private String Remark="";//解析
    private List<MyOptions> list_MyOptions = null;//自定义选项
    /**
     * Number of "{|}"-separated entries in Answer, set by initData.
     */
    private int AnswerNum=0;//答案个数
    private boolean isImageOption =false;//是否是图片选项
    /**
     * Starts true and is overwritten by every Inspect call.
     */
    private boolean isTrue = true;
    /**
     * Picked options by original letter, joined by "{|}", for example "A{|}C".
     */
    private String MyAnswer="";
    private int MyAnswerNum=0;
    private boolean isChooseAll = false;

    public boolean isChooseAll() {
        return isChooseAll;
    }

    public void setIsChooseAll(boolean isChooseAll) {
        this.isChooseAll = isChooseAll;
    }

    public int getAnswerNum() {
        return AnswerNum;
    }

    public void setAnswerNum(int answerNum) {
        AnswerNum = answerNum;
    }

    public int getMyAnswerNum() {
        return MyAnswerNum;
    }

    public void setMyAnswerNum(int myAnswerNum) {
        MyAnswerNum = myAnswerNum;
    }

    public void initData() {

        // The brace and pipe characters are escaped because split takes a regex; "A{|}C" gives
        // ["A","C"], so AnswerNum becomes 2.
        String[] AnswerText = Answer.split("\\{\\|\\}");
        AnswerNum = AnswerText.length;

        if (Options.startsWith("image::")) {
            isImageOption = true;
            // Strips the marker so it does not become part of the first option's text.
            Options = Options.replaceAll("image::","");
        }

        // A new list replaces any earlier one, so calling initData again reshuffles and drops
        // picks not held in MyAnswer.
        list_MyOptions = new ArrayList<MyOptions>();

        List<MyOptions> list_MyOptions_before = new ArrayList<MyOptions>();
        String[] OptionsText = Options.split("\\{\\|\\}");
        for (int i = 0;i < OptionsText.length;i++){
            MyOptions myOptions = new MyOptions();
            // Position 0 becomes 'A' (char 65), 1 becomes 'B', and so on.
            myOptions.setOldOptionNum(""+(char)(65+i));
            myOptions.setOptionText(OptionsText[i]);
            list_MyOptions_before.add(myOptions);
        }

        for (int i = 0;i < AnswerText.length;i++){
            // Only the first character of each answer entry is read; "C" gives 67 - 65 = 2, the
            // third option.
            list_MyOptions_before.get((AnswerText[i].toCharArray()[0])-65).setIsTure(true);
        }

        for (int i = 0;i < OptionsText.length;i++){
            // Math.random is in [0,1), so index stays in [0, remaining size); removing the picked
            // entry below makes each option appear exactly once.
            int index = (int) (Math.random() *list_MyOptions_before.size());
            list_MyOptions.add(list_MyOptions_before.get(index));
            // The shown letter follows the new position: if original C is drawn first, it is shown
            // as A while OldOptionNum stays C.
            list_MyOptions.get(i).setOptionNum(""+(char)(65+i));
            list_MyOptions_before.remove(index);
        }

        // Restores saved picks by matching original letters against the shuffled list, then
        // re-counts them through ChoiceOption.
        if(!MyAnswer.equals("")){
            String[] MyAnswerNum = MyAnswer.split("\\{\\|\\}");
            // ChoiceOption counts each restored choice
            this.MyAnswerNum = 0;
            for (int i = 0;i < MyAnswerNum.length;i++){
                for(int j = 0; j < list_MyOptions.size();j++){
                    if (list_MyOptions.get(j).getOldOptionNum().equals(MyAnswerNum[i])){
                        ChoiceOption(j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Marks the option at shuffled index i and returns Inspect's result, which is the isChooseAll
     * value rather than isTrue.
     */
    public boolean ChoiceOption(int i){
        list_MyOptions.get(i).setMyChoose(true);
        setMyAnswerNum(MyAnswerNum+1);
        return Inspect();
    }

    /**
     * Example with Answer "A{|}C": after picking A, the count is 1 ≤ 2 and A is correct, so isTrue
     * is true, but C is unpicked, so the return is false. After also picking C, the return is
     * true.
     */
    public boolean Inspect(){


        boolean istrue = true;
        // More picks than correct answers makes isTrue false even before any pick is checked.
        if(MyAnswerNum<=AnswerNum){
            for (int i = 0;i < list_MyOptions.size();i++){
                if(list_MyOptions.get(i).isMyChoose()){
                    if (!list_MyOptions.get(i).isTure()){
                        istrue = false;
                        break;
                    }
                }
            }
        }else{
            istrue = false;
        }
        setIsTrue(istrue);

        // Second pass: true only when no correct option is left unpicked.
        istrue = true;
        for (int i = 0;i < list_MyOptions.size();i++){
            if(!list_MyOptions.get(i).isMyChoose()){
                if (list_MyOptions.get(i).isTure()){
                    istrue = false;
                    break;
                }
            }
        }
        setIsChooseAll(istrue);

        String myans = "";
        // Builds the string in shown order but with original letters, so it can be restored after
        // a reshuffle.
        for (int i = 0;i < list_MyOptions.size();i++) {
            if (list_MyOptions.get(i).isMyChoose()) {
                myans = myans + list_MyOptions.get(i).getOldOptionNum() + "{|}";
            }
        }
        // Drops the trailing three-character "{|}". This relies on at least one picked option,
        // which holds when Inspect is reached through ChoiceOption.
        setMyAnswer(myans.substring(0,myans.length()-3));
        return istrue;
    }

    @Override
    public String toString() {
        return "MyQuestion{" +
                "ID=" + ID +
                ", CategoryID=" + CategoryID +
                ", Level=" + Level +
                ", Type='" + Type + '\'' +
                ", Name='" + Name + '\'' +
                ", Content='" + Content + '\'' +
                ", Images='" + Images + '\'' +
                ", Options='" + Options + '\'' +
                ", Answer='" + Answer + '\'' +
                ", Remark='" + Remark + '\'' +
                ", list_MyOptions=" + list_MyOptions +
                ", AnswerNum=" + AnswerNum +
                ", isImageOption=" + isImageOption +
                ", isTrue=" + isTrue +
                ", MyAnswer='" + MyAnswer + '\'' +
                '}';
    }

    public boolean isImageOption() {
        return isImageOption;
    }

    public void setIsImageOption(boolean isImageOption) {
        this.isImageOption = isImageOption;
    }

    /**
     * Returns the list Inspect scans, so changing flags on these objects changes the next grading.
     */
    public List<MyOptions> getList_MyOptions() {
        return list_MyOptions;
    }

    public void setList_MyOptions(List<MyOptions> list_MyOptions) {
        this.list_MyOptions = list_MyOptions;
    }

    public String getMyAnswer() {
        return MyAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        MyAnswer = myAnswer;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public String getOptions() {
        return Options;
    }

    public void setOptions(String options) {
        Options = options;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
