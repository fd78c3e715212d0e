/*
 * Base for template-message payloads: holds the header (first) and trailing (remark) values as
 * KeyNote objects, which subclasses such as AccountBindRemind extend with their own fields.
 */
package com.jalvirex.weixin.tbas.remind.beans;

/**
 * 模板消息基础类
 */
public class RemindData
{

    /**
     * 消息头部
     */
    private KeyNote first;
     
    /**
     * 尾部
     */
    private KeyNote remark;

    public RemindData(){
        
    }
    /**
     * Wraps each string in a new KeyNote through the String setters; the KeyNote constructor below
     * stores the given objects unchanged instead.
     */
    public RemindData(String first,String remark){
        setFirst(first);
        setRemark(remark);
    }
    public RemindData(KeyNote first , KeyNote remark){
        this.first = first;
        this.remark = remark;
    }

    public KeyNote getFirst()
    {
        return first;
    }

    public void setFirst(KeyNote first)
    {
        this.first = first;
    }
    
    public void setFirst(String first)
    {
        this.first = new KeyNote(first);
    }

    public KeyNote getRemark()
    {
        return remark;
    }

    public void setRemark(KeyNote remark)
    {
        this.remark = remark;
    }
    public void setRemark(String remark)
    {
        this.remark = new KeyNote(remark);
    }
    

}
