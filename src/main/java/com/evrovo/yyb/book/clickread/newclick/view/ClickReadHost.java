package com.evrovo.yyb.book.clickread.newclick.view;

/**
 * The screen that holds the click-read pages; the pages ask it how to draw their boxes.
 */
public interface ClickReadHost {

    /**
     * 是否显示译文
     */
    boolean isShowTranslate();

    /**
     * 是否显示点读区域
     */
    boolean isShowClickArea();
}
