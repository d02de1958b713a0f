package com.evrovo.yyb.me.clazz.model.bean;

public class ClazzMemberBean {
    public static class ListBean {
    }
}
