package com.evrovo.yyb.book.clickread.newclick.view;

public interface ClickReadHost {
}
