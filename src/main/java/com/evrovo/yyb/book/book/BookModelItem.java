/*
 * Plain data holder for one module tile of a book, with getters and setters. Because it is
 * Serializable, a tile can be written whole through Java serialization.
 */
package com.evrovo.yyb.book.book;

import java.io.Serializable;

/**
 * 书本的一个功能模块: id, 名称, 图标和是否有新消息
 */
public class BookModelItem implements Serializable {

    /**
     * 模块id, 如 "8" 课本点读
     */
    private String id;
    /**
     * 模块名称
     */
    private String name;
    /**
     * 模块图标的资源id
     */
    private int image;
    /**
     * 是否显示新消息标记
     */
    private boolean hasNewMessage;

    /**
     * No-argument constructor for code that builds the item empty and then fills it through the
     * setters.
     */
    public BookModelItem() {
    }

    /**
     * Fills all four fields at once, in the order id, name, image, hasNewMessage.
     */
    public BookModelItem(String id, String name, int image, boolean hasNewMessage) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.hasNewMessage = hasNewMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }
}
