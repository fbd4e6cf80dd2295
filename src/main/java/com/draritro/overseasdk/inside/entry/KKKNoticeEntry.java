/*
 * Holds one notice that InitData.parseJson builds from the notice object. Its setters return the
 * entry itself, so they can be chained in one expression, and the getters then serve the stored
 * text fields and the update flag.
 */
package com.draritro.overseasdk.inside.entry;

public class KKKNoticeEntry {
    private String title;
    private String id;
    private String content;
    private String btnText;
    private String url;
    private int isUpdate;  //1： 表示更新逻辑

    /**
     * Every text field starts null, and isUpdate starts at 0, until its setter runs.
     */
    public KKKNoticeEntry() {
    }

    public KKKNoticeEntry setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public KKKNoticeEntry setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public KKKNoticeEntry setContent(String content) {
        this.content = content;
        return this;
    }

    public String getBtnText() {
        return btnText;
    }

    public KKKNoticeEntry setBtnText(String btnText) {
        this.btnText = btnText;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public KKKNoticeEntry setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    /**
     * Takes any int; parseJson passes 0 when is_update is absent.
     */
    public KKKNoticeEntry setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
        return this;
    }

    @Override
    public String toString() {
        // Wraps the int isUpdate in quotes like the text fields, so 1 prints as isUpdate='1'.
        return "KKKNoticeEntry{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", btnText='" + btnText + '\'' +
                ", url='" + url + '\'' +
                ", isUpdate='" + isUpdate + '\'' +
                '}';
    }
}
