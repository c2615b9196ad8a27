/*
 * Serializable holder for one task's data: an id, title, description, icon, three prize integers
 * (prizeVip, prizeNor, prize) with a prize tip, a list of diagram strings, an ordered list of
 * TaskNewStep and a detail URL. It has only getters and setters, with no validation or defaults,
 * so unset fields stay null or 0.
 */
package com.evralix.kk.task;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets it travel in Intent extras or Bundles, but only if the list implementations
 * stored in it and TaskNewStep are serializable too.
 */
public class TaskNewInfo implements Serializable {
    private String desc;
    private int id;
    private int prizeVip;
    private int prizeNor;
    private int prize;
    private String prizeTip;
    private String icon;
    private String title;
    private List<String> diagram;
    private List<TaskNewStep> steps;
    private String urlDetail;

    public String getUrlDetail() {
        return urlDetail;
    }

    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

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

    public int getPrizeNor() {
        return prizeNor;
    }

    public void setPrizeNor(int prizeNor) {
        this.prizeNor = prizeNor;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public String getPrizeTip() {
        return prizeTip;
    }

    public void setPrizeTip(String prizeTip) {
        this.prizeTip = prizeTip;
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

    public List<String> getDiagram() {
        return diagram;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setDiagram(List<String> diagram) {
        this.diagram = diagram;
    }

    public List<TaskNewStep> getSteps() {
        return steps;
    }

    public void setSteps(List<TaskNewStep> steps) {
        this.steps = steps;
    }
}
