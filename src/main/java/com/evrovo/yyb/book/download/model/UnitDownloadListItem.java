package com.evrovo.yyb.book.download.model;

public class UnitDownloadListItem {
}
