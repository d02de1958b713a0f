/*
 * Holds one dictionary entry from the server, filled through plain setters and Serializable, so it
 * can be passed whole between components.
 */
package com.evrovo.yyb.mall.model;

import java.io.Serializable;

/**
 * 字典条目：所属类型、显示文字和取值
 */
public class DicItem implements Serializable {

    private String id;
    private String type;
    /**
     * Label and value are separate strings, so the text shown can differ from the value it stands
     * for.
     */
    private String label;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
