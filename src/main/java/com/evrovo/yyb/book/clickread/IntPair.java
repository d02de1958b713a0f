/*
 * Immutable holder for two ints, set once in the constructor and read through getters.
 */
package com.evrovo.yyb.book.clickread;

public class IntPair {

    private int first;
    private int second;

    public IntPair(int first,int second){
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
