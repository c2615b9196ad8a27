/*
 * Plain mutable holder for six int values tracking daily tasks: sign, readNews, shareTimeline,
 * shareFriends, invitedFriend and enoughjb. Nothing is checked or derived. The no-argument
 * constructor leaves all six at 0, and the other sets them in the order listed.
 */
package com.evralix.kk.task;

public class TaskDailyStatus {
    private int sign;
    private int readNews;
    private int shareTimeline;
    private int shareFriends;
    private int invitedFriend;
    private int enoughjb;

    public TaskDailyStatus() {
    }

    /**
     * Every parameter is an int, so swapping two arguments still compiles; callers must keep this
     * exact order.
     */
    public TaskDailyStatus(int sign, int readNews, int shareTimeline, int shareFriends, int invitedFriend, int enoughjb) {
        this.sign = sign;
        this.readNews = readNews;
        this.shareTimeline = shareTimeline;
        this.shareFriends = shareFriends;
        this.invitedFriend = invitedFriend;
        this.enoughjb = enoughjb;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getReadNews() {
        return readNews;
    }

    public void setReadNews(int readNews) {
        this.readNews = readNews;
    }

    public int getShareTimeline() {
        return shareTimeline;
    }

    public void setShareTimeline(int shareTimeline) {
        this.shareTimeline = shareTimeline;
    }

    public int getShareFriends() {
        return shareFriends;
    }

    public void setShareFriends(int shareFriends) {
        this.shareFriends = shareFriends;
    }

    public int getInvitedFriend() {
        return invitedFriend;
    }

    public void setInvitedFriend(int invitedFriend) {
        this.invitedFriend = invitedFriend;
    }

    public int getEnoughjb() {
        return enoughjb;
    }

    public void setEnoughjb(int enoughjb) {
        this.enoughjb = enoughjb;
    }
}
