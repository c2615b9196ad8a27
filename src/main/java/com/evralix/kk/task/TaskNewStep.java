package com.evralix.kk.task;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a special task: a title, a description and up to three links (images, APKs or web
 * pages). Serializable because it rides inside the TaskNewInfo Intent extra.
 */
public class TaskNewStep implements Serializable {
    private String title;
    private String desc;
    private List<TaskNewStepUrl> urls;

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

    public List<TaskNewStepUrl> getUrls() {
        return urls;
    }

    public void setUrls(List<TaskNewStepUrl> urls) {
        this.urls = urls;
    }
}
