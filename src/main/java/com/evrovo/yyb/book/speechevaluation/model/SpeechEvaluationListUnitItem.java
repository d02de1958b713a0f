/*
 * Describes one speech-evaluation sub-unit: its oral unit id, name, language, sentence count and
 * whether it includes a human-machine dialogue.
 */
package com.evrovo.yyb.book.speechevaluation.model;

import java.io.Serializable;

/**
 * 语音评测的子单元: 口语单元id, 名称, 语种, 句子数量和是否有人机对话
 */
public class SpeechEvaluationListUnitItem implements Serializable {

    /**
     * 口语单元id
     */
    private String oralunitId;
    /**
     * 名称
     */
    private String name;
    /**
     * 语种
     */
    private String language;
    /**
     * 句子数量
     */
    private String quantity;
    /**
     * 是否有人机对话 (服务器的 hasTalk 为 1)
     */
    private boolean hasTalk;

    public String getOralunitId() {
        return oralunitId;
    }

    public void setOralunitId(String oralunitId) {
        this.oralunitId = oralunitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The sentence count as a string, as the server sends it; parse it before doing any
     * arithmetic.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * True when the server's hasTalk is 1, i.e. the sub-unit has a human-machine dialogue.
     */
    public boolean isHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(boolean hasTalk) {
        this.hasTalk = hasTalk;
    }
}
