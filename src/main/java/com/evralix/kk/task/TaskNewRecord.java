/*
 * Plain data holder for one task submission record. Every field is reached only through its getter
 * and setter. Nothing is checked or converted on the way, so any values given are handed back
 * unchanged.
 */
package com.evralix.kk.task;

/**
 * One of the user's special task submissions ("my tasks"). id is the task's id; status: 0 unknown,
 * 1 under review, 2 refused, 3 passed.
 */
public class TaskNewRecord {
    private int id;
    private int prizeVip;
    private String icon;
    private String title;
    private String desc;
    private int prizeNormal;
    /**
     * Kept as the raw int from the record; setStatus does no range check, so a value outside the
     * four listed codes is stored as it comes.
     */
    private int status;
    private String prizeTip;
    /**
     * Stored next to prizeNormal, prizeVip and the text prizeTip; no getter here derives one of
     * these from another.
     */
    private int prize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrizeVip() {
        return prizeVip;
    }

    public void setPrizeVip(int prizeVip) {
        this.prizeVip = prizeVip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrizeNormal() {
        return prizeNormal;
    }

    public void setPrizeNormal(int prizeNormal) {
        this.prizeNormal = prizeNormal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrizeTip() {
        return prizeTip;
    }

    public void setPrizeTip(String prizeTip) {
        this.prizeTip = prizeTip;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }
}
