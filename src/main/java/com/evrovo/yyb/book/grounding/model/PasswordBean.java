package com.evrovo.yyb.book.grounding.model;

/**
 * Reply to setting the teacher's management password: the password the server stored.
 */
public class PasswordBean {
    private String pass;

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
