package com.evrovo.yyb.book.speechevaluation.model;

public class SpeechEvaluationListItem {
}
