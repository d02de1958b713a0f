package com.evrovo.yyb.book.listenExercise;

public class ListenExerciseOption {
}
