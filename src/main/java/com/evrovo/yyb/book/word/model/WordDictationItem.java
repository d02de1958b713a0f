package com.evrovo.yyb.book.word.model;

public class WordDictationItem {
}
