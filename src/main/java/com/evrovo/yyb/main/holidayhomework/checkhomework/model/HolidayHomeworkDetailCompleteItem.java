package com.evrovo.yyb.main.holidayhomework.checkhomework.model;

import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;

/**
 * One finished homework detail as the check screens read it: the detail id, the correct rate, and
 * the audio, video and up to six images a student handed in. It is the same record the student
 * side parses as ZzyDetailFinishItem, so it takes all its fields from there.
 */
public class HolidayHomeworkDetailCompleteItem extends ZzyDetailFinishItem {

    public HolidayHomeworkDetailCompleteItem() {
        super();
    }
}
