package com.evrovo.yyb.me.user;

public class UserRealItem {
}
