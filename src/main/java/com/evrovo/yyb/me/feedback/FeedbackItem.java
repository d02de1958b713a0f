package com.evrovo.yyb.me.feedback;

/**
 * One feedback the user sent, with the reply from the service staff when there is one.
 */
public class FeedbackItem {

    private String id;
    /**
     * 反馈内容
     */
    private String content;
    /**
     * 回复内容，未回复时为空
     */
    private String reContent;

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

    public String getReContent() {
        return reContent;
    }

    public void setReContent(String reContent) {
        this.reContent = reContent;
    }
}
