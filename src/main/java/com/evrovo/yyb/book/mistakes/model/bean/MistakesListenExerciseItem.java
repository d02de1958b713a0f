package com.evrovo.yyb.book.mistakes.model.bean;

/**
 * A listening exercise in the mistakes book (module 26): its id, name and the number of
 * questions answered wrongly.
 */
public class MistakesListenExerciseItem {
    private String id;
    private String name;
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
