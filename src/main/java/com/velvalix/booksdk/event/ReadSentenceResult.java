/*
 * Result for sentence reading. It formats inherited fields into a report whose layout depends on
 * language.
 */
package com.velvalix.booksdk.event;

import com.velvalix.booksdk.tool.ResultFormatUtil;

public class ReadSentenceResult extends Result {
    public ReadSentenceResult() {
        // Every instance gets the inherited category read_sentence.
        this.category = "read_sentence";
    }

    @Override
    public String toString() {
        StringBuffer resultBuffer = new StringBuffer();

        // Language cn adds the reading time and uses formatDetails_CN. Any other value, null
        // included, uses formatDetails_EN and puts a rejection notice with except_info first when
        // is_rejected is set.
        if ("cn".equals(this.language)) {
            resultBuffer.append("[总体结果]\n")
                    .append("评测内容：" + this.content + "\n")
                    .append("朗读时长：" + this.time_len + "\n")
                    .append("总分：" + this.total_score + "\n\n")
                    .append("[朗读详情]")
                    .append(ResultFormatUtil.formatDetails_CN(this.sentences));
        } else {
            if (is_rejected) {
                resultBuffer.append("检测到乱读，")
                        .append("except_info:" + except_info + "\n\n");
            }
            resultBuffer.append("[总体结果]\n")
                    .append("评测内容：" + this.content + "\n")
                    .append("总分：" + this.total_score + "\n\n")
                    .append("[朗读详情]")
                    .append(ResultFormatUtil.formatDetails_EN(this.sentences));

        }
        return resultBuffer.toString();
    }
}
