package com.evrovo.yyb.me.clazz.model.bean;

/**
 * The latest notice a teacher published for a class.
 */
public class ClazzNoticeBean {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
