package com.evrovo.yyb.book.clickread.newclick.model;

public class ClickReadBoxItem {
}
