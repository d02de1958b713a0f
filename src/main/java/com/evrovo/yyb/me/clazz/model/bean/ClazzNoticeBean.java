package com.evrovo.yyb.me.clazz.model.bean;

public class ClazzNoticeBean {
}
