/*
 * Shows a book for click-reading. onCreate builds the screen in code: a toolbar over a black frame
 * that holds a page pager with a catalog list above it. It then starts BookInitTask on the thread
 * pool with the book id and the catalogue URL. The result arrives in initTaskDone, which groups
 * the audio tracks into catalog rows under unit headers and fills the pager from the page
 * thumbnail folder. A catalog tap goes to onItemClick, which closes the catalog, turns the pager
 * and hands a local file or a URL to the audio player. A menu action shows or hides the catalog,
 * and Back closes it first.
 */
package com.velvalix.booksdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.bean.Book;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Click-read screen: the book's pages side by side in a pager, with a catalog of the tracks over
 * them. Choosing a catalog entry turns to its page and plays its audio.
 */
public class ClickReadActivity extends RJAbsActivity implements BookInitTask.Callback2 {
    /**
     * Item id of the catalog action, matched in onOptionsItemSelected.
     */
    private static final int MENU_CATALOG = 101;

    private ViewPager pager;
    private RecyclerView catalogView;
    /**
     * Page images in pager order. PageAdapter reads this list live, so it is refilled before a new
     * adapter is set.
     */
    private final List<File> pages = new ArrayList<>();
    private String bookId;
    /**
     * Listing entry from the intent. initTaskDone replaces it with the entry it receives when that
     * is not null, and its hiq flag picks the audio quality.
     */
    private BookList.Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(RJUtils.getThemeColor(this, R.color.rjtheme_color));
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RJUtils.getActionBarHeight(this)));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.BLACK);
        // Zero height with weight 1 lets the frame take all the height under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager = new ViewPager(this);
        pager.setPageTransformer(true, new DepthPageTransformer());
        content.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        catalogView = new RecyclerView(this);
        catalogView.setBackgroundColor(Color.WHITE);
        catalogView.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until the catalog action is chosen. It is added after the pager, so it covers the
        // pages when shown.
        catalogView.setVisibility(View.GONE);
        content.addView(catalogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        Intent intent = getIntent();
        item = intent.getParcelableExtra(BookActivity.ARG_BOOK);
        // The parcelled item wins over the plain id extra. With neither extra, bookId is null and
        // is passed on as null.
        bookId = item != null ? item.bookid : intent.getStringExtra(BookActivity.ARG_BOOK_ID);
        if (item != null) {
            setTitle(item.bookname);
        }
        // initTaskDone clears this progress indicator.
        showProgress("正在加载...");
        new BookInitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId,
                item != null ? item.catalogueurl : null);
    }

    @Override
    public void initTaskDone(Book book, BookList.Item bookItem) {
        hideProgress();
        if (bookItem != null) {
            item = bookItem;
        }
        // If any level of the audio data is missing, the book cannot be shown: the error dialog
        // appears and no pager adapter is set.
        if (book == null || book.bookaudio == null || book.bookaudio.bookitem == null) {
            showErrorDialog("无法打开书本", true);
            return;
        }
        setTitle(book.bookaudio.bookname);
        // Catalog rows: a header whenever the unit changes, then the unit's tracks.
        ArrayList<Book.BookItem> items = new ArrayList<>();
        String unit = null;
        for (Book.BookItem audioItem : book.bookaudio.bookitem) {
            // The isEmpty check forces a first header even when the first unit is null, because
            // TextUtils.equals treats two nulls as equal. Units A, A, B give header A, A1, A2,
            // header B, B1. A unit that returns after another unit gets a second header.
            if (items.isEmpty() || !TextUtils.equals(unit, audioItem.unit)) {
                unit = audioItem.unit;
                Book.BookItem section = new Book.BookItem();
                section.unit = unit;
                section.isHeader = true;
                items.add(section);
            }
            items.add(audioItem);
        }
        catalogView.setAdapter(new CatalogAdapter(this, items));

        // Pages are the unpacked thumbnails, in file name order.
        pages.clear();
        // listFiles gives null when the folder is missing or unreadable, which leaves zero pages.
        // The sort orders files by path string, character by character, and folders are skipped.
        File[] files = BookSdkManager.getInstance().getBookPageThumbDir(bookId).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    pages.add(file);
                }
            }
        }
        // A fresh adapter is set after pages is filled, because the page count must not change
        // under an adapter the pager already holds.
        pager.setAdapter(new PageAdapter());
    }

    /**
     * A catalog entry was chosen: turn to its page (numbered from 1) and play its audio, the
     * downloaded copy when there is one.
     */
    public void onItemClick(Book.BookItem bookItem) {
        if (bookItem == null) {
            return;
        }
        onCloseCatalog();
        try {
            // Catalog pages count from 1, so "3" gives index 2. A null or non-numeric page throws
            // and is caught, and an index outside 0..pages.size()-1 is ignored; in both cases the
            // pager stays put but the audio still plays.
            int page = Integer.parseInt(bookItem.page.trim()) - 1;
            if (page >= 0 && page < pages.size()) {
                pager.setCurrentItem(page, false);
            }
        } catch (Exception e) {
            // A page that is not a number leaves the pager where it is.
        }
        // Without a player, turning the page is all that happens.
        if (getAudioPlayer() == null) {
            return;
        }
        // High quality needs both the listing's hiq flag and a non-empty high-quality URL;
        // otherwise the normal file and URL are used.
        boolean hiq = item != null && item.hiq && !TextUtils.isEmpty(bookItem.mp3url_hiq);
        File file = BookSdkManager.getInstance().getBookAudioDownloadFile(bookId, bookItem.mp3name, hiq);
        // A downloaded copy is played first. With no file and an empty URL, nothing plays.
        if (file != null && file.exists()) {
            getAudioPlayer().playFile(file);
        } else if (!TextUtils.isEmpty(hiq ? bookItem.mp3url_hiq : bookItem.mp3url)) {
            getAudioPlayer().playUrl(hiq ? bookItem.mp3url_hiq : bookItem.mp3url);
        }
    }

    public void onCloseCatalog() {
        catalogView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CATALOG, 1, "目录").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == MENU_CATALOG) {
            catalogView.setVisibility(catalogView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back first hides an open catalog, and leaves the screen only on the next press.
        if (catalogView.getVisibility() == View.VISIBLE) {
            onCloseCatalog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One image per page.
     */
    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image is loaded from its file URI each time the pager creates the page, and
            // destroyItem removes the view again.
            imageView.setImageURI(Uri.fromFile(pages.get(position)));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
