/*
 * Exercise row data, filled by JSON parsing of the exercise list response.
 */
package com.evrovo.yyb.book.listenExercise;

import java.io.Serializable;

/**
 * 配套练习条目
 *
 */
public class ListenExerciseListItem implements Serializable {

    public String id;
    public String name;
    public String quantity;

}
