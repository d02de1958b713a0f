/*
 * Reading-evaluation result whose toString builds the display report. The language field picks a
 * Chinese layout, which includes duration, or any other layout, which instead can prepend an
 * exception notice.
 */
package com.evrovo.yyb.base.bean;

import com.evrovo.yyb.framework.utils.result.ResultFormatter;

public class ReadResult extends EvaluationResult {

    public ReadResult(){
        this.evalType = "read_sentence";
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();

        // Writing "cn".equals(language) means a null language does not throw and simply falls to
        // the English branch.
        if("cn".equals(language)){
            // The displayed total is score times 20, rounded. For example, a score of 4.37 gives
            // 87.4, which prints as 87.
            stringBuffer.append("[总体结果]\n").append("评测内容："+content+"\n")
                    .append("朗读时长："+duration+"\n")
                    .append("总分："+Math.round(score*20)+"\n\n")
                    .append("[朗读详情]").append(ResultFormatter.formatCn(sentences));
        } else {
            if(this.hasException){
                stringBuffer.append("检测到乱读，").append("except_info:"+exceptInfo+"\n\n");
            }
            stringBuffer.append("[总体结果]\n").append("评测内容："+content+"\n")
                    .append("总分："+Math.round(score*20)+"\n\n")
                    .append("[朗读详情]").append(ResultFormatter.formatEn(sentences));
        }

        return stringBuffer.toString();
    }



}
