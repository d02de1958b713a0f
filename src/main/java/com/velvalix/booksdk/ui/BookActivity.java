/*
 * Plays the audio tracks of one book on a screen with a collapsing cover header, a sectioned track
 * list and a player bar that is inflated on first use. init reads the intent extras and runs
 * BookInitTask on a thread pool; initTaskDone then either shows an error or re-download prompt, or
 * calls initUI, which loads the cover, builds the list rows and can start a preselected track. The
 * overridden player callbacks (playUpdate, bufferUpdate, playComplete, playStateChange) drive the
 * time labels, seek bar, A-B loop and the repeat/continue modes. Feedback, reading time, purchase,
 * share and download requests leave the screen as SdkEvent posts on the default EventBus.
 */
package com.velvalix.booksdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.bean.Book;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.bean.Record;
import com.velvalix.booksdk.event.SdkEvent;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.view.DividerItemDecoration;
import com.velvalix.booksdk.view.RangeSeekBar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The player-bar views stay null until initAudioLayout inflates them, so every method that touches
 * them checks for null first.
 */
public class BookActivity extends RJAbsActivity implements BookInitTask.Callback2 {
    public static final String TAG = "BookActivity";
    public static final String ARG_BOOK = "book";
    public static final String ARG_SECTION = "section";
    public static final String ARG_MODE = "mode";
    public static final String ARG_EXP_MODE = "experience_mode";
    public static final String ARG_BOOK_ID = "book_id";
    /**
     * A-B repeat states: the first tap moves IDLE to SET_A, the second moves SET_A to ON, and a
     * third tap in ON resets to IDLE.
     */
    static final int AB_MODE_IDLE = 0;
    static final int AB_MODE_SET_A = 1;
    static final int AB_MODE_ON = 2;
    /**
     * Minimum gap between the A and B points, in the same units as currentTime and totalTime; it
     * also limits how late A may be set.
     */
    static final int MIN_DISTANCE = 2000;

    /**
     * NORMAL does nothing when a track ends, REPEAT replays the checked row and CONTINUE moves to
     * the next row; changeMode cycles through them in declaration order.
     */
    private enum Mode {NORMAL, REPEAT, CONTINUE}

    /**
     * Null until initUI runs, so callbacks that can arrive earlier check it before use.
     */
    private BookItemAdapter adapter;

    private Mode mode = Mode.NORMAL;
    /**
     * Compared with each track title in initUI to find the row to start on.
     */
    private String mSelectedSection;
    /**
     * Only read when mSelectedSection matched a track; it is compared with the continuous-play
     * label to choose between CONTINUE and REPEAT.
     */
    private String mSelectedMode;
    private boolean isExpMode;

    /**
     * Starts as the intent's parcel and may be replaced by the loader's item; it supplies the hiq
     * flag in playBookItem and is what download() queues.
     */
    private BookList.Item item;
    private Book book;

    private RecyclerView mRecyclerView;

    /**
     * True while the user drags the seek bar, so playUpdate does not move the thumb under their
     * finger.
     */
    private boolean isTracking;
    private Toolbar mToolbar;

    private ImageView mHeaderImage;
    private TextView mHeaderTitle;
    private TextView mHeaderSubtitle;
    private View mHeader;
    private ImageView expModeView;
    private View mHeaderContent;
    /**
     * Both heights are read in onCreate and used by scrollListener to limit how far the header
     * slides.
     */
    private int mHeaderHeight;
    private int mActionBarHeight;

    private View mAudioLayout;
    private TextView mCurrentTime;
    private TextView mDurationTime;
    private SeekBar mSeekBar;
    private ImageButton mPrevBtn;
    private ImageButton mPlayPauseBtn;
    private ImageButton mNextBtn;
    private ImageButton mModeBtn;
    private ImageButton mABRepeatBtn;
    private TextView mABTimeView;
    private RangeSeekBar mABRangeBar;

    /**
     * Cached from the latest playUpdate so setABRepeat and playComplete can work without querying
     * the player.
     */
    private int totalTime;
    private int currentTime;
    private int ab_mode;
    /**
     * -1 means unset; the loop checks in playUpdate and playComplete run only when both ends are
     * set.
     */
    private int ab_start;
    private int ab_end;
    /**
     * URL of the track last started; a tap on a row with the same URL toggles pause and resume
     * instead of restarting.
     */
    private String currentUrl;
    private long openTime;
    /**
     * Wall-clock time of the last accepted onPlayItem call, used for its 300 ms debounce.
     */
    private long playTime;
    private String bookId;
    /**
     * Elapsed-realtime stamp of the last seek sent from the seek bar, used for its 500 ms
     * debounce.
     */
    private long mLastSeekEventTime;

    /**
     * Posts an event with code 0 whose online flag is 0 when the book is fully downloaded and 1
     * otherwise.
     */
    private void feedback(){
        int state = BookSdkManager.getInstance().getBookState(bookId);
        SdkEvent event = new SdkEvent(0);
        event.bookId = bookId;
        event.online = state == BookSdkManager.STATE_DOWNLOADED ? 0 : 1;
        event.type = "tape";
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start of the viewing time reported in onDestroy; onNewIntent does not reset it.
        openTime = System.currentTimeMillis();
        // Makes the hardware volume keys change media volume even when nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the screen awake and lets the screen show over the lock screen while the book is
        // open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        mActionBarHeight = RJUtils.getActionBarHeight(this);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.book_header_height);

        // Must run before any findViewById call below, because the views only exist after the
        // layout is set.
        setContentView(R.layout.activity_book);

        //init header
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        mHeader = findViewById(R.id.book_header);
        // Theme colour used until setHeaderBg replaces it with a colour taken from the cover
        // image.
        int color = ContextCompat.getColor(this, R.color.rjtheme_color);
        mHeader.setBackgroundColor(color);
        mHeaderContent = findViewById(R.id.book_header_content);
        mHeaderImage = (ImageView) findViewById(R.id.book_header_image);
        expModeView = (ImageView) findViewById(R.id.exp_mode_flag);
        mHeaderTitle = (TextView) findViewById(R.id.book_header_title);
        mHeaderSubtitle = (TextView) findViewById(R.id.book_header_subtitle);
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // Removed again in onDestroy.
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));

        //init audio
        mABTimeView = (TextView) findViewById(R.id.audio_ab_time);
        // Shared with onNewIntent, so a reused instance reloads for the new intent.
        init(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addOnScrollListener call in onCreate.
        mRecyclerView.removeOnScrollListener(scrollListener);
        //feedback
        long time = System.currentTimeMillis() - openTime;
        // Clamps the open time to the range 0 to 30 minutes; for example, 45 minutes open is
        // reported as 1800000 ms.
        time = Math.max(0, Math.min(time, 30 * 60 * 1000)); //校验时长
        SdkEvent event = new SdkEvent(1);
        event.bookread = new Record.BookreadBean();
        event.bookread.bookid = bookId;
        // Integer division truncates to whole seconds, so 59999 ms is reported as "59".
        event.bookread.duration = String.valueOf(time / 1000);
        event.bookread.playtime = RJUtils.formatCurrentTime();
        EventBus.getDefault().post(event);
    }

    /**
     * Resets the header texts and starts the async load; initTaskDone continues once BookInitTask
     * reports back.
     */
    private void init(Intent intent) {
        item = intent.getParcelableExtra(ARG_BOOK);
        mSelectedSection = intent.getStringExtra(ARG_SECTION);
        mSelectedMode = intent.getStringExtra(ARG_MODE);
        isExpMode = intent.getBooleanExtra(ARG_EXP_MODE, false);
        expModeView.setVisibility(isExpMode ? View.VISIBLE : View.GONE);
        // The bare id extra is used only when no BookList.Item parcel is present; otherwise the
        // parcel's bookid replaces it.
        bookId = intent.getStringExtra(ARG_BOOK_ID);
        // Stays null without a parcel, so the task receives only the id.
        String url = null;
        if (item != null) {
            bookId = item.bookid;
            url = item.catalogueurl;
            setTitle(item.bookname);
            mHeaderSubtitle.setText(item.subtitle);
            mHeaderTitle.setText(item.itemname);
        }
        //init book
        showProgress("正在加载...");
        // Runs on the thread pool rather than the serial executor, so the load does not wait
        // behind other AsyncTasks in the app.
        new BookInitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId, url);
    }

    @Override
    public void initTaskDone(Book loadedBook, BookList.Item loadedItem) {
        hideProgress();
        // Keeps the intent's item when the loader returns none.
        if (loadedItem != null) {
            this.item = loadedItem;
        }
        if (loadedBook != null) {
            this.book = loadedBook;
            if (loadedBook.bookaudio == null) {
                showErrorDialog("无法打开书本", true);
            } else if (!TextUtils.isEmpty(loadedBook.bookaudio.booktype)) {
                if (loadedBook.bookaudio.booktype.equals("fake")) {
                    //a fake book, needs to be downloaded again
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("请更新书本后再使用，点击确定立刻更新")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passing false skips the already-downloaded and in-queue
                                    // checks in download(), so the existing copy is deleted and
                                    // downloaded again.
                                    download(false);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    initUI();
                }
            } else {
                initUI();
            }
        } else {
            showErrorDialog("无法打开书本", true);
        }
    }

    /**
     * Palette runs asynchronously; when the cover has no vibrant swatch, the header keeps the
     * theme colour set in onCreate.
     */
    private void setHeaderBg(Bitmap bitmap) {
        new Palette.Builder(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch swatch = palette.getVibrantSwatch();
                        if (swatch != null) {
                            mHeader.setBackgroundColor(swatch.getRgb());
                            mHeaderTitle.setTextColor(swatch.getTitleTextColor());
                            mHeaderSubtitle.setTextColor(swatch.getBodyTextColor());
                            // Window.setStatusBarColor only exists from Lollipop on, so KitKat
                            // tints the status bar through a separate tint view instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                com.tint.manager.TintManager tintManager = new com.tint.manager.TintManager(BookActivity.this);
                                tintManager.setStatusBarTintColor(swatch.getRgb());
                                tintManager.setStatusBarTintEnabled(true);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setStatusBarColor(swatch.getRgb());
                            }
                        }
                    }
                });
    }

    private void initUI() {
        // Rebuilds the options menu so the download item's visibility matches the book's current
        // state.
        invalidateOptionsMenu();
        //封面
        setTitle(item.bookname);
        mHeaderSubtitle.setText(item.subtitle);
        mHeaderTitle.setText(item.itemname);
        String imageUrl = item.icon;
        //use cache first
        File downloadFileImage = BookSdkManager.getInstance().getBookImageDownloadFile(bookId);
        if (downloadFileImage != null && downloadFileImage.exists()) {
            //from zip
            Logger.i(TAG, "image from zip: " + downloadFileImage);
            Glide.with(this).load(downloadFileImage).asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.book_default_bg)
                    .error(R.drawable.book_default_bg)
                    .into(new BitmapImageViewTarget(mHeaderImage) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            setHeaderBg(resource);
                        }
                    });
        } else {
            File file = BookSdkManager.getInstance().getCacheFile(imageUrl);
            if (file.exists()) {
                //from cache
                Logger.i(TAG, "image from cache: " + file);
                Glide.with(this).load(file).asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.book_default_bg)
                        .error(R.drawable.book_default_bg)
                        .into(new BitmapImageViewTarget(mHeaderImage) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                setHeaderBg(resource);
                            }
                        });
            } else {
                Logger.i(TAG, "image from net: " + imageUrl);
                //from url
                Glide.with(this).load(RJUtils.encodeString(imageUrl)).asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.book_default_bg)
                        .error(R.drawable.book_default_bg)
                        .into(new BitmapImageViewTarget(mHeaderImage) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);
                                Logger.d(TAG, "save image");
                                // Saves the fetched cover at quality 85 into the cache file, so
                                // the next open takes the cache branch.
                                RJUtils.compressBmpToFile(resource, 85, file);
                                setHeaderBg(resource);
                            }
                        });
            }
        }
        //目录
        ArrayList<Book.BookItem> items = new ArrayList<>();
        String unit = null;
        int count = 0;
        int selectedPosition = -1;
        int index = 0;
        for (Book.BookItem item : book.bookaudio.bookitem) {
            // A header row is added before the first item and whenever the unit differs from the
            // previous item's. A unit that shows up again later gets a second header.
            if (items.isEmpty() || !TextUtils.equals(unit, item.unit)) {
                unit = item.unit;
                Book.BookItem section = new Book.BookItem();
                section.unit = unit;
                section.isHeader = true;
                items.add(section);
                count++;
            }

            // count already includes header rows, so this is an adapter position. In the example
            // above, a match on t1 stores 2.
            if (!TextUtils.isEmpty(mSelectedSection) && mSelectedSection.equals(item.title)) {
                selectedPosition = count;//记录用户进来选中的那一个
            }
            item.id = index;// index among audio items, headers excluded
            items.add(item);
            count++;
            index++;
        }

        // The loaded book's texts replace the item texts set at the top of this method.
        setTitle(book.bookaudio.bookname);
        mHeaderSubtitle.setText(book.bookaudio.subtitle);
        mHeaderTitle.setText(book.bookaudio.itemname);
        adapter = new BookItemAdapter(items);
        mRecyclerView.setAdapter(adapter);
        if (selectedPosition != -1) { //用户进来有点击指定目录
            // onPlayItem inflates the player bar through playBookItem; initAudioLayout is then a
            // no-op, and it must come before setMode, which uses mModeBtn.
            onPlayItem(selectedPosition);
            initAudioLayout();
            setMode(mSelectedMode.equals("连续播放") ? Mode.CONTINUE : Mode.REPEAT); //根据用户指定目录的模式设置当前模式
        }
    }

    private void initAudioLayout() {
        // Runs only once, because ViewStub.inflate replaces the stub in the hierarchy and a second
        // findViewById would not find it.
        if (mAudioLayout == null) {
            mAudioLayout = ((ViewStub) findViewById(R.id.audio_control_container)).inflate();
            //init audio
            mCurrentTime = (TextView) mAudioLayout.findViewById(R.id.audio_current);
            mDurationTime = (TextView) mAudioLayout.findViewById(R.id.audio_duration);
            mSeekBar = (SeekBar) mAudioLayout.findViewById(R.id.audio_seekbar);
            mPrevBtn = (ImageButton) mAudioLayout.findViewById(R.id.audio_previous);
            mPlayPauseBtn = (ImageButton) mAudioLayout.findViewById(R.id.audio_playpause);
            mNextBtn = (ImageButton) mAudioLayout.findViewById(R.id.audio_next);
            mModeBtn = (ImageButton) mAudioLayout.findViewById(R.id.audio_mode);
            mABRepeatBtn = (ImageButton) mAudioLayout.findViewById(R.id.audio_ab_mode);
            mABRangeBar = (RangeSeekBar) mAudioLayout.findViewById(R.id.audio_range_bar);

            // A range of 0 to 1000 gives per-mille resolution; onStopTrackingTouch, bufferUpdate
            // and playUpdate convert to and from this scale.
            mSeekBar.setMax(1000);
            mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            mPrevBtn.setOnClickListener(clickListener);
            mPlayPauseBtn.setOnClickListener(clickListener);
            mNextBtn.setOnClickListener(clickListener);
            mModeBtn.setOnClickListener(clickListener);
            mABRepeatBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setABRepeat();
                }
            });
            mABRepeatBtn.setVisibility(View.VISIBLE);
            // Dragging either handle writes ab_start or ab_end directly, so an active loop follows
            // the new bounds on the next playUpdate.
            mABRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onStartTrack() {
                    mABTimeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStopTrack() {
                    mABTimeView.setVisibility(View.GONE);
                }

                @Override
                public void onMinValueChanged(int position) {
                    ab_start = position;
                    mABTimeView.setText(RJUtils.makeTimeString(ab_start));
                }

                @Override
                public void onMaxValueChanged(int position) {
                    ab_end = position;
                    mABTimeView.setText(RJUtils.makeTimeString(ab_end));
                }
            });
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
            long time = SystemClock.elapsedRealtime();
            if (time - mLastSeekEventTime > 500) {
                mLastSeekEventTime = time;
                int position = seekBar.getProgress() * 100 / 1000;
                getAudioPlayer().seekTo(position);
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        // Dispatches by view id for the four buttons that share this listener; the A-B button has
        // its own listener.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.audio_previous) {
                backward();
            } else if (v.getId() == R.id.audio_playpause) {
                playPause();
            } else if (v.getId() == R.id.audio_next) {
                fastForward();
            } else if (v.getId() == R.id.audio_mode) {
                changeMode();
            }
        }
    };

    private void backward() {
        // seek takes a step and a direction flag; false steps back by 3 * 1000 and fastForward
        // uses true for the same step forward.
        getAudioPlayer().seek(3 * 1000, false); //往回3秒
    }

    private void fastForward() {
        getAudioPlayer().seek(3 * 1000, true);
    }

    private void setABRepeat() {
        // Point A is only accepted while playing with a known duration. For example, with a total
        // of 60000 and a current position of 59000 the remaining 1000 is less than MIN_DISTANCE,
        // so A is refused.
        if (ab_mode == AB_MODE_IDLE) { //第一步设置选择A点，开启A点选择
            if (getAudioPlayer().getPlayState() == AudioPlayer.PLAYSTATE_PLAYING && totalTime != 0) {
                if (totalTime - currentTime < MIN_DISTANCE) {
                    toast("所选复读起点过于靠后");
                } else {
                    ab_mode = AB_MODE_SET_A;
                    mABRepeatBtn.setImageResource(R.drawable.ic_ab_a);
                    mABRangeBar.setVisibility(View.VISIBLE);
                    // The range bar spans the whole track, and A is placed at the current
                    // position.
                    mABRangeBar.setValue(0, totalTime);
                    mABRangeBar.setMinDistance(MIN_DISTANCE);
                    mABRangeBar.setNormalizedMinValue(currentTime); //first point
                }
            } else {
                toast("请先开始播放");
            }
        } else if (ab_mode == AB_MODE_SET_A) { // 第二步设置选择B点，开启AB复读
            if (getAudioPlayer().getPlayState() == AudioPlayer.PLAYSTATE_PLAYING && totalTime != 0) {
                ab_mode = AB_MODE_ON;
                mABRepeatBtn.setImageResource(R.drawable.ic_ab_ab);
                // ab_start is the value last reported by the range bar's min-value callback. With
                // A at 10000, tapping at 11000 puts B at 12000, while tapping at 15000 puts B at
                // 15000.
                int next = currentTime < ab_start + MIN_DISTANCE ? ab_start + MIN_DISTANCE : currentTime; //keep B at least MIN_DISTANCE after A
                mABRangeBar.setNormalizedMaxValue(next); // second point
            } else {
                toast("请先开始播放");
            }
        } else {
            resetABRepeat();
        }
    }

    /**
     * Called on the third tap and before every new track, so a loop never carries over to another
     * file.
     */
    private void resetABRepeat() {
        ab_mode = AB_MODE_IDLE;
        mABRepeatBtn.setImageResource(R.drawable.ic_ab);
        mABRangeBar.setVisibility(View.GONE);
        mABRangeBar.setNormalizedMinValue(-1);
        mABRangeBar.setNormalizedMaxValue(-1);
        ab_start = -1;
        ab_end = -1;
    }

    /**
     * Each view is checked for null because this can run before the player bar has been inflated.
     */
    private void resetPlayerUI() {
        if (mSeekBar != null){
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText("-:-");
        }
        if (mDurationTime != null) {
            mDurationTime.setText("-:-");
        }
        if (mABRepeatBtn != null) {
            // Re-enabled until the next bufferUpdate reports less than full buffering.
            mABRepeatBtn.setEnabled(true);
        }
    }

    /**
     * Cycles NORMAL, REPEAT, CONTINUE and back to NORMAL.
     */
    private void changeMode() {
        if (mode == Mode.NORMAL) {
            setMode(Mode.REPEAT);
        } else if (mode == Mode.REPEAT) {
            setMode(Mode.CONTINUE);
        } else {
            setMode(Mode.NORMAL);
        }
    }

    /**
     * Uses mModeBtn, so callers must run it only after initAudioLayout.
     */
    private void setMode(Mode newMode) { //根据用户选择设置模式
        mode = newMode;
        if (mode == Mode.REPEAT) {
            toast("复读模式");
            mModeBtn.setImageResource(R.drawable.ic_mode_repeat);
        } else if (mode == Mode.CONTINUE) {
            toast("连读模式");
            mModeBtn.setImageResource(R.drawable.ic_mode_continue);
        } else {
            toast("正常模式");
            mModeBtn.setImageResource(R.drawable.ic_mode_normal);
        }
    }

    private void onPlayItem(int position) {
        long current = System.currentTimeMillis();
        // For example, a second tap 200 ms after the first is only logged and does nothing.
        if (current - playTime < 300) { //300毫秒内不能再次点击
            Logger.w(TAG, "click too fast...");
        } else {
            playTime = current;
            Book.BookItem item = adapter.getItem(position);
            // item.id counts only tracks, so in experience mode the third track and every later
            // one are locked. Buying posts an event with code 2 that carries this activity.
            if (isExpMode && item.id >= 2) { //如果是体验版并且点击的目录是不可听的音频，则提示用户跳往支付界面
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("当前为体验模式，购买后可以使用完整版哦~")
                        .setCancelable(false)
                        .setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SdkEvent event = new SdkEvent(2);
                                event.bookId = bookId;
                                event.activity = BookActivity.this;
                                event.type = "tape";
                                EventBus.getDefault().post(event);
                                getAudioPlayer().pause();  //不让用户跳到界面上其他activity播放，这里关掉播放
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else {
                playBookItem(item);
                // The checked row moves only when playback was actually attempted, not when the
                // purchase prompt is shown.
                adapter.setCheckedPosition(position); //方法内自带刷新条目
            }
        }
    }

    private void playBookItem(Book.BookItem item) {
        if (item == null) {
            Logger.e(TAG, "book item is null, just return");
        } else if (getAudioPlayer() != null) {
            initAudioLayout();
            // hiq comes from the book-list item, not the track, and selects the high-quality URL
            // only when the track has one.
            boolean hiq = this.item.hiq;
            String url = (!TextUtils.isEmpty(item.mp3url_hiq) && hiq) ? item.mp3url_hiq : item.mp3url;
            // A tap on the playing track pauses it and a tap on a paused one resumes it; any other
            // state falls through and restarts the file.
            if (currentUrl != null && url.equals(currentUrl)) {
                //same url
                if (getAudioPlayer().getPlayState() == AudioPlayer.PLAYSTATE_PLAYING) {
                    getAudioPlayer().pause();
                    return;
                }
                if (getAudioPlayer().getPlayState() == AudioPlayer.PLAYSTATE_PAUSED) {
                    getAudioPlayer().resume();
                    return;
                }
            }
            currentUrl = url;
            resetPlayerUI();
            resetABRepeat();
            // A downloaded local file is preferred; otherwise the track streams, after an expired
            // cache file has been deleted.
            File file = BookSdkManager.getInstance().getBookAudioDownloadFile(bookId, item.mp3name, hiq);
            if (file != null && file.exists()) {
                Logger.d(TAG, "play download file");
                getAudioPlayer().playFile(file);
            } else {
                Logger.d(TAG, "play online file");
                //drop an expired cache file before streaming
                File cacheFile = BookSdkManager.getInstance().getCacheFile(currentUrl);
                if (cacheFile.exists() && RJUtils.isFileExpired(cacheFile)) {
                    if (cacheFile.delete()) {
                        Logger.w(TAG, "delete expired cache file");
                    }
                }
                getAudioPlayer().playUrl(currentUrl);
            }
        }
    }

    @Override
    public void bufferUpdate(int percent) {
        if (mABRepeatBtn != null) {
            mABRepeatBtn.setEnabled(percent >= 100); //只有缓冲满才能使用AB复读
        }
        if (mSeekBar != null) {
            // Converts a percentage to the 0 to 1000 seek-bar scale; for example, 37 becomes 370.
            mSeekBar.setSecondaryProgress(percent * 1000 / 100);
        }
    }

    @Override
    public void playUpdate(int currentTime, int totalTime) {
        super.playUpdate(currentTime, totalTime);
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        // While the loop is on, positions before A seek forward by the gap and positions at or
        // past B seek back to A. For example, with A=10000, B=20000 and current=20100, it seeks
        // back 10100 to reach 10000.
        if (ab_mode == AB_MODE_ON
                && ab_start != -1
                && ab_end != -1) {
            //ab repeat
            if (currentTime < ab_start) {
                getAudioPlayer().seek(ab_start - currentTime, true);
            } else if (currentTime >= ab_end) {
                getAudioPlayer().seek(currentTime - ab_start, false);
            }
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(RJUtils.makeTimeString(currentTime));
        }
        if (mDurationTime != null) {
            mDurationTime.setText(RJUtils.makeTimeString(totalTime));
        }
        if (mSeekBar != null
                && !isTracking /*user is not dragging seekbar*/
                && totalTime != 0) {
            // For example, 30000 of 120000 gives progress 250.
            mSeekBar.setProgress(currentTime * 1000 / totalTime);
        }
    }

    @Override
    public void playComplete() {
        // When a looped track reaches its end, it jumps back by totalTime - ab_start to land on A,
        // and the base completion and mode handling are skipped.
        if (ab_mode == AB_MODE_ON
                && ab_start != -1
                && ab_end != -1) {
            //ab repeat
            getAudioPlayer().seek(totalTime - ab_start, false);
        } else {
            super.playComplete();
            if (mode == Mode.REPEAT) {
                repeatPlay();
            } else if (mode == Mode.CONTINUE) {
                continuePlay();
            }
        }
    }

    @Override
    protected void repeatPlay() {
        Logger.i(TAG, "repeat play");
        int position = adapter.getCheckedPosition();
        if (position != -1) {
            onPlayItem(position);
        }
    }

    /**
     * getNextPosition returns -1 when the last row is checked, so continuous play stops there.
     */
    private void continuePlay() {
        Logger.i(TAG, "continue play");
        int position = adapter.getNextPosition();
        if (position != -1) {
            onPlayItem(position);
        }
    }

    @Override
    public void playStateChange(int state) {
        super.playStateChange(state);
        if (state == AudioPlayer.PLAYSTATE_PLAYING) {
            if (adapter != null) {
                adapter.setPlaying(true);
            }
        } else {
            if (adapter != null) {
                adapter.setPlaying(false);
            }
        }

        if (mPlayPauseBtn != null) {
            mPlayPauseBtn.setImageResource(state == AudioPlayer.PLAYSTATE_PLAYING ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        }
    }

    @Override
    protected void paySuccess(Intent intent) {
        String bookId = intent.getStringExtra("bookid");
        String type = intent.getStringExtra("type");
        if (type.equals("tape") && bookId.equals(this.bookId)) {
            isExpMode = false;
            adapter.notifyDataSetChanged();
            expModeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 99 (download) is hidden once the book is downloaded; item 100 (share) is always
        // shown.
        int state = BookSdkManager.getInstance().getBookState(bookId);
        menu.add(Menu.NONE, 99, 1, "下载").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setVisible(state != BookSdkManager.STATE_DOWNLOADED);
        menu.add(Menu.NONE, 100, 100, "分享").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 99) {
            downloadBook();
        } else if (item.getItemId() == 100) {
            // Shares only when the loaded book has share data, by posting an event with code 3.
            if (book != null && book.wxshare != null){
                SdkEvent event = new SdkEvent(3);
                event.wxshare = book.wxshare;
                EventBus.getDefault().post(event);
            }
        } else if(item.getItemId() == android.R.id.home){
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void downloadBook() {
        // No network shows a toast, Wi-Fi starts at once, and any other network first asks before
        // using mobile data.
        if (!RJUtils.isNetworkConnected(this)) {
            toast("无网络，无法下载");
        } else if (RJUtils.isWiFi(this)) {
            download(true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前为移动网络，下载将消耗流量，是否要继续下载？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(true);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }

    private void download(boolean user) {
        // user=true is a menu request and checks the state first; false comes from the re-download
        // prompt and forces a fresh download.
        int state = BookSdkManager.getInstance().getBookState(bookId);
        if (user && (state == BookSdkManager.STATE_DOWNLOADED || state == BookSdkManager.STATE_UPDATE)) {
            toast("这本书已下载");
        } else if (user && state == BookSdkManager.STATE_DOWNLOADING) {
            toast("这本书已在下载队列");
        } else {
            Logger.i("start download: " + bookId);
            // Deletes any existing copy before queueing the item, then posts an event with code 4.
            BookSdkManager.getInstance().deleteBook(bookId);
            BookSdkManager.getInstance().startDownload(item);
            toast(item.bookname + "开始下载");
            SdkEvent event = new SdkEvent(4);
            event.bookId = bookId;
            EventBus.getDefault().post(event);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionName;

        public SectionViewHolder(View v) {
            super(v);
            sectionName = (TextView) v.findViewById(R.id.section_name);
        }
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView pageText;
        public ImageView playMark;
        public ImageView playAnimate;
        /**
         * Refreshed in onBindViewHolder, so the click handler reports the row currently bound to
         * this holder.
         */
        int position;

        public AudioViewHolder(View itemView, final BookActivity activity) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.audio_name);
            pageText = (TextView) itemView.findViewById(R.id.audio_page);
            playMark = (ImageView) itemView.findViewById(R.id.audio_play_mark);
            playAnimate = (ImageView) itemView.findViewById(R.id.audio_play_animate);

            // The static holder reaches the activity through the constructor argument rather than
            // an implicit outer reference.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onPlayItem(position);
                }
            });
        }
    }

    /**
     * The rows' isChecked flags hold the selection and checkedPosition mirrors them;
     * setCheckedPosition keeps the two in step.
     */
    private class BookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Book.BookItem> items;
        private boolean playing;
        private int checkedPosition = -1;

        public BookItemAdapter(ArrayList<Book.BookItem> items) {
            this.items = items;
        }

        public void setPlaying(boolean isPlaying) { //设置是否正在播放的动画， 动画使用帧动画实现
            playing = isPlaying;
            notifyItemChanged(getCheckedPosition()); //单独刷新选中条目
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }

        public Book.BookItem getItem(int position) {
            return items == null ? null : items.get(position);
        }

        /**
         * Skips one header row. With rows [header A, t0, t1, header B, t2], checked 2 gives 4;
         * checked 4 is the last row and gives -1.
         */
        public int getNextPosition() {
            int ret = -1;
            if (checkedPosition > -1 && checkedPosition < getItemCount() - 1) { // current position is not the last one
                ret = checkedPosition + 1;
                Book.BookItem item = getItem(ret);
                if (item.isHeader) {
                    ret = ret + 1;
                }
            }
            return ret;
        }

        /**
         * Clears the previous row's flag and redraws that row before marking the new one, so at
         * most one row shows as checked.
         */
        public void setCheckedPosition(int position) {
            if (checkedPosition != -1) { // a position have been checked must be unchecked
                getItem(checkedPosition).isChecked = false;
                notifyItemChanged(checkedPosition); //update
            }
            getItem(position).isChecked = true;
            notifyItemChanged(position);//update
            checkedPosition = position;
        }

        @Override
        public int getItemViewType(int position) {
            Book.BookItem item = getItem(position);
            return item.isHeader ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_bookitem_header, parent, false);
                holder = new SectionViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_bookitem_item, parent, false);
                holder = new AudioViewHolder(view, BookActivity.this);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Book.BookItem item = getItem(position);
            if (item.isHeader) {
                SectionViewHolder holder = (SectionViewHolder) viewHolder;
                holder.sectionName.setText(item.unit);
            } else {
                AudioViewHolder holder = (AudioViewHolder) viewHolder;
                holder.nameText.setText(item.title);

                // Uses the same lock rule as onPlayItem, so grey rows are exactly the ones that
                // open the purchase prompt.
                int color = isExpMode && item.id >= 2 ?
                        0xffAAAAAA :  // gray to indicate not allowed to use
                        0xff333333;
                holder.nameText.setTextColor(color);

                holder.pageText.setText("第" + item.page + "页");
                holder.position = position;
                if (item.isChecked) {
                    holder.playMark.setVisibility(View.VISIBLE);
                    // The playAnimate image in the item layout must hold an AnimationDrawable, or
                    // this cast fails.
                    AnimationDrawable frameAnime = (AnimationDrawable) holder.playAnimate.getDrawable();
                    if (playing) {
                        holder.playAnimate.setVisibility(View.VISIBLE);
                        frameAnime.start();
                    } else {
                        holder.playAnimate.setVisibility(View.INVISIBLE);
                        frameAnime.stop();
                    }
                    holder.pageText.setVisibility(View.INVISIBLE);
                } else {
                    holder.playMark.setVisibility(View.INVISIBLE);
                    holder.playAnimate.setVisibility(View.INVISIBLE);
                    holder.pageText.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.playAnimate.getDrawable()).stop();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // The last applied offset, kept so unchanged scrolls do not touch the header views.
        private float translationY;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Returns null once the first row scrolls out of view, and the header then keeps its
            // last offset.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0); //holder of the first item, if it is laid out
            if (holder != null) {
                float top = holder.itemView.getTop();
                // The header follows the first row but stops one action-bar height short of fully
                // hidden. With a header of 600 and an action bar of 150: top 600 gives y 0 and
                // alpha 1, top 300 gives y -300 and alpha 0.33, and top 0 gives y -450 and alpha
                // 0.
                float y = Math.max(top - mHeaderHeight,
                        -mHeaderHeight + mActionBarHeight);//最下角保留一个ActionBar的Height
                if (translationY != y) {
                    translationY = y;
                    mHeader.setTranslationY(y);
                    // 根据上滑距离设置HeaderContent透明度
                    float alpha = y / (mHeaderHeight - mActionBarHeight);
                    mHeaderContent.setAlpha(1 + alpha);
                }
            }
        }
    };
}
