/*
 * Holds one news article for the detail screen, filled through plain setters when the reply is
 * parsed. Every field, the date too, is kept as a string exactly as sent.
 */
package com.evrovo.yyb.news.model;

/**
 * 新闻详情：标题、摘要、正文和日期
 */
public class NewsItem {

    private String id;
    private String title;
    private String summary;
    private String content;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    /**
     * The date is not parsed here, so its format is whatever the server sends.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
