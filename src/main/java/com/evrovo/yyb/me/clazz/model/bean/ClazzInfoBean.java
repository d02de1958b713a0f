package com.evrovo.yyb.me.clazz.model.bean;

public class ClazzInfoBean implements java.io.Serializable {
}
