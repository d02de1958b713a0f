package com.evrovo.yyb.book.listentext.alarm;

public class AlarmWeekItem {
}
