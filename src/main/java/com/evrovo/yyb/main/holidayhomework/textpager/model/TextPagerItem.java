package com.evrovo.yyb.main.holidayhomework.textpager.model;

/**
 * One test paper of a textbook in the paper list, parsed with fastjson; the list shows its name.
 */
public class TextPagerItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
