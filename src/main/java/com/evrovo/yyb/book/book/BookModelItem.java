package com.evrovo.yyb.book.book;

public class BookModelItem {
}
