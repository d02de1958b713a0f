package com.evrovo.yyb.book.listentext.model;

public class ListenTextChapterItem {
}
