/*
 * Template-message data for an account binding reminder, adding name1, name2 and time fields to
 * the first and remark fields inherited from RemindData.
 */
package com.jalvirex.weixin.tbas.remind.beans;

/**
 * 账户绑定提醒
 */
public class AccountBindRemind extends RemindData
{

    
    private  KeyNote name1; 
    private  KeyNote name2;
    private  KeyNote time;

    public AccountBindRemind(){
        
    }
    /**
     * first and remark go to the RemindData constructor, and the other three strings are wrapped
     * in new KeyNote objects through the String setters.
     */
    public AccountBindRemind(String first , String name1 , String name2 , String time ,String remark){
        super(first,remark);
        setName1(name1);
        setName2(name2);
        setTime(time);
    }
    public KeyNote getName1()
    {
        return name1;
    }

    public void setName1(KeyNote name1)
    {
        this.name1 = name1;
    }
    

    /**
     * Each String overload wraps its value in a new KeyNote, while the matching KeyNote overload
     * stores the given object as it is.
     */
    public void setName1(String name1)
    {
        this.name1 = new KeyNote(name1);
    }

    public KeyNote getName2()
    {
        return name2;
    }

    public void setName2(KeyNote name2)
    {
        this.name2 = name2;
    }
    

    public void setName2(String name2)
    {
        this.name2 = new KeyNote(name2);
    }

    public KeyNote getTime()
    {
        return time;
    }

    public void setTime(KeyNote time)
    {
        this.time = time;
    }
    
    public void setTime(String time)
    {
        this.time = new KeyNote(time);
    }

}
