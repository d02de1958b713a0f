package com.velvalix.booksdk.bean;

/**
 * WeChat share data sent with a book or book list; fields are filled by name from the server JSON.
 */
public class WXShare {
    public String title;
    public String content;
    public String url;
    public String icon;
}
