/*
 * Describes one speech-evaluation unit with its id, name and list of sub-units. The list starts
 * empty, and getListUnit returns that same list.
 */
package com.evrovo.yyb.book.speechevaluation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音评测的一个单元, 含它的子单元列表
 */
public class SpeechEvaluationListItem implements Serializable {

    /**
     * 单元id
     */
    private String id;
    /**
     * 单元名称
     */
    private String name;
    /**
     * 子单元 (JSON 中的 subUnit)
     */
    private List<SpeechEvaluationListUnitItem> listUnit = new ArrayList<>();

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

    /**
     * The sub-units, which come from "subUnit" in the JSON; the list starts empty rather than
     * null.
     */
    public List<SpeechEvaluationListUnitItem> getListUnit() {
        return listUnit;
    }

    public void setListUnit(List<SpeechEvaluationListUnitItem> listUnit) {
        this.listUnit = listUnit;
    }
}
