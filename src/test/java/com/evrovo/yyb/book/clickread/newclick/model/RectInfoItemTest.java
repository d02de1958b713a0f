/*
 * Parses a fixed rectInfo.json string with fastjson into RectInfoItem and checks what the
 * click-read screen derives from it. These are the page image list, the boxes grouped by page in
 * file order with each box's index in the whole file, and that list carried through a
 * ClickPageFragment's argument Bundle and a Parcel. The last test checks the chapter list taken
 * from chapterTitle and the chapter index each page's boxes get for the drop-down.
 */
package com.evrovo.yyb.book.clickread.newclick.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.book.clickread.newclick.ClickPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Protects how the click-read screen builds a book from its rectInfo.json: the page images, the
 * click boxes of each page (in file order, with their place in the whole book), the boxes handed
 * to a page fragment, and the chapter drop-down that jumps to a chapter's page and follows the
 * page being read.
 */
@RunWith(RobolectricTestRunner.class)
public class RectInfoItemTest {

    /**
     * Four pages and five boxes with groups 0, 1, 0, 2, 3, so page 0 holds boxes a and c at file
     * positions 0 and 2; the third chapterTitle entry is empty.
     */
    private static final String RECT_INFO = "{\"mp3Name\":\"u1.mp3\",\"imageName\":\"p1.jpg|p2.jpg|p3.jpg|p4.jpg\","
            + "\"chapterTitle\":\"Unit 1|Unit 2||Unit 3\",\"rectInfo\":["
            + "{\"left\":10,\"top\":20,\"width\":100,\"height\":30,\"begin\":0.5,\"end\":2.25,\"translate\":\"a\",\"group\":0},"
            + "{\"left\":11,\"top\":21,\"width\":101,\"height\":31,\"begin\":2.25,\"end\":4,\"translate\":\"b\",\"group\":1},"
            + "{\"left\":12,\"top\":22,\"width\":102,\"height\":32,\"begin\":4,\"end\":6,\"translate\":\"c\",\"group\":0},"
            + "{\"left\":13,\"top\":23,\"width\":103,\"height\":33,\"begin\":6,\"end\":8,\"translate\":\"d\",\"group\":2},"
            + "{\"left\":14,\"top\":24,\"width\":104,\"height\":34,\"begin\":8,\"end\":9,\"translate\":\"e\",\"group\":3}]}";

    @Test
    public void pagesGetTheirOwnBoxesInFileOrder() {
        RectInfoItem rectInfo = JSON.parseObject(RECT_INFO, RectInfoItem.class);

        assertEquals(4, rectInfo.getImageList().size());
        assertEquals("p3.jpg", rectInfo.getImageList().get(2));

        // getGroupList(0) collects the boxes whose group is 0, keeping file order.
        List<ClickReadBoxItem> page0 = rectInfo.getGroupList(0);
        assertEquals(2, page0.size());
        assertEquals("a", page0.get(0).getTranslate());
        assertEquals("c", page0.get(1).getTranslate());
        assertEquals("place in the whole book", 2, page0.get(1).getPosition());
        assertEquals(1, rectInfo.getGroupList(1).get(0).getPosition());
        // An index past the last page yields an empty list rather than an exception.
        assertTrue("a page without boxes", rectInfo.getGroupList(7).isEmpty());
    }

    @Test
    public void pageFragmentReceivesItsBoxesIntact() {
        RectInfoItem rectInfo = JSON.parseObject(RECT_INFO, RectInfoItem.class);
        Bundle args = ClickPageFragment.newInstance("book/bookimgs/p1", rectInfo.getGroupList(0)).getArguments();

        // The arguments go through a Parcel and back, as fragment arguments are saved and
        // restored; ClickReadBoxItem's class loader is needed to rebuild the boxes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(ClickReadBoxItem.class.getClassLoader());
        parcel.recycle();

        ArrayList<ClickReadBoxItem> boxes = restored.getParcelableArrayList("list");
        // Index 1 of page 0 is box c from the file: 12, 22, 102 x 32, 4 s to 6 s, position 2.
        ClickReadBoxItem box = boxes.get(1);
        assertEquals(12f, box.getLeft(), 0f);
        assertEquals(22f, box.getTop(), 0f);
        assertEquals(102f, box.getWidth(), 0f);
        assertEquals(32f, box.getHeight(), 0f);
        assertEquals(4.0, box.getBegin(), 0.0);
        assertEquals(6.0, box.getEnd(), 0.0);
        assertEquals(2, box.getPosition());
    }

    @Test
    public void chapterDropDownMapsChaptersAndPages() {
        RectInfoItem rectInfo = JSON.parseObject(RECT_INFO, RectInfoItem.class);
        // One call per page image, indexes 0 to 3.
        for (int i = 0; i < rectInfo.getImageList().size(); i++) {
            rectInfo.getGroupList(i); // as the screen does while making its pages
        }

        List<Map<String, Object>> chapters = rectInfo.getChapterTitleList();
        // Four title entries with one empty give three chapters.
        assertEquals(3, chapters.size());
        assertEquals("Unit 3", chapters.get(2).get("title"));
        // Unit 3 is the fourth title entry, so choosing it maps to page index 3.
        assertEquals("picking Unit 3 opens page 4", 3, chapters.get(2).get("position"));

        assertEquals(0, rectInfo.getGroupList(0).get(0).getSpinnerIndex());
        assertEquals(1, rectInfo.getGroupList(1).get(0).getSpinnerIndex());
        // The empty title for page index 2 leaves its box with the previous chapter's index, 1.
        assertEquals("page 3 still belongs to Unit 2", 1, rectInfo.getGroupList(2).get(0).getSpinnerIndex());
        assertEquals(2, rectInfo.getGroupList(3).get(0).getSpinnerIndex());
    }
}
