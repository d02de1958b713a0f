/*
 * Holds a class id and that class's application state, filled by fastjson from reply attributes.
 * applyState starts as the empty string, so a bean whose JSON lacks the field reads as empty
 * rather than null.
 */
package com.evrovo.yyb.me.clazz.model.bean;

import java.io.Serializable;

public class ApplyStateBean implements Serializable {

    private String clazzId;
    private String applyState = "";

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }
}
