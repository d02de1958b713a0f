/*
 * Result that prints only its value and score2. score2 is scaled by 20 and rounded, so 3.5 prints
 * as 70.
 */
package com.evrovo.yyb.base.bean;

public class ScoreResult extends EvaluationResult {

    public int value;

    public float score2;

    @Override
    public String toString() {
        return "返回值："+value+"，总分："+Math.round(score2*20);
    }
}
