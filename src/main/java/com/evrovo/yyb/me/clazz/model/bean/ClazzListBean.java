package com.evrovo.yyb.me.clazz.model.bean;

public class ClazzListBean implements java.io.Serializable {
}
