package com.velvalix.booksdk.event;

import java.util.List;

/**
 * The units of a dictation command sent by the page.
 */
public class WordsGather {
    private List<UnitOfWords> units;

    public List<UnitOfWords> getUnits() {
        return units;
    }
}
