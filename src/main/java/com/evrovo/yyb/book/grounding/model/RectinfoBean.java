package com.evrovo.yyb.book.grounding.model;

/**
 * One sentence range of a listening material's audio; start and end are seconds as strings,
 * e.g. "2.5".
 */
public class RectinfoBean {
    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
