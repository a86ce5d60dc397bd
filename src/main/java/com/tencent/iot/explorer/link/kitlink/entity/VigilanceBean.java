package com.tencent.iot.explorer.link.kitlink.entity;

/**
 * One row of the alert voice list: a system voice (num = its index), a custom voice (num 10) or
 * the closing "add" row. type "title" / "title_1" starts the system / custom section; name is
 * what the device calls the voice ("" for the add row).
 */
public class VigilanceBean {
    private String type = "";
    private boolean check;
    private int num;
    private String content = "";
    private String name = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
