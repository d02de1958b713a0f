/*
 * Provides the base activity for HTML pages shown in a `RJAbsWebViewFragment` that a subclass
 * installs through `setFragment`. On creation it restores four saved values and draws a status bar
 * in the theme color above padded content. The web page can then set action-bar buttons through
 * `onSetMenu` as a map of `Cmd.Menu` entries. A click on one of these buttons is handled here for
 * refresh, share, edit and the two word-list pages, and any other id is forwarded to the fragment.
 */
package com.velvalix.booksdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalix.booksdk.R;
import com.velvalix.booksdk.event.Cmd;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 显示h5页面Activity
 */
public abstract class RJAbsWebViewActivity extends RJAbsActivity {

    /**
     * Intent extra keys that subclasses read when opening a page.
     */
    public static final String ARG_URL = "uploadUrl";
    public static final String ARG_VIEW_NAME = "view_name";
    public static final String ARG_PARENT_VIEW_NAME = "parent_view_name";
    public static final String ARG_LIGHTNESS = "lightness";
    public static final String ARG_KEEP_LIGHT = "keep_light";

    private Context context;

    /**
     * 文本模式下 单击 编辑 功能
     */
    protected static final String MENU_EDIT = "10014";         //启动文本编辑流程：点击“编辑”  调用js ：wordEdit
    /**
     * 刷新页面
     */
    protected static final String MENU_REFRESH = "10010";      //调用 getFragment().refresh(false)
    /**
     * 分享页面
     */
    protected static final String MENU_SHARE = "10011";
    /**
     * 设置
     */
    protected static final String MENU_SETTING = "10012";
    /**
     * Handled the same as `MENU_SETTING`: the click listener takes no action for either id.
     */
    protected static final String MENU_SIGN_SETTING = "10013";
    /**
     * 单词本
     */
    protected static final String MENU_WORD = "10016";
    /**
     * 生字本
     */
    protected static final String MENU_NEWWORD = "10017";
    /**
     * 保存编辑内容
     */
    protected static final String MENU_SAVE = "10018";
    /**
     * 直接透传 编号
     */
    protected static final String PASS_THROUGH = "10015";


    /**
     * Set by the subclass; the menu click listener dereferences it, so it must be set before any
     * menu button can be clicked.
     */
    private RJAbsWebViewFragment fragment;

    public RJAbsWebViewFragment getFragment() {
        return fragment;
    }

    public void setFragment(RJAbsWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getIntent();
        // Restores only the values written in `onSaveInstanceState`, under the same keys.
        if (savedInstanceState != null) {
            objectId = savedInstanceState.getString("objectId");
            uploadUrl = savedInstanceState.getString("uploadUrl");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
        }
        // Must run after `super.onCreate` so that the window and its content view exist.
        fullScreen(this);
    }

    String objectId, uploadUrl;
    int width, height;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("objectId", objectId);
        outState.putString("uploadUrl", uploadUrl);
        outState.putInt("width", width);
        outState.putInt("height", height);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void bufferUpdate(int percent) {

    }

    public void onSetTitle(String title) {
    }

    /**
     * Rebuilds the action bar's custom view as a row of text buttons, one per map entry. An
     * existing custom view is reused and cleared first, so each call replaces the previous
     * buttons. A null map just leaves the row empty. Buttons appear in `HashMap` iteration order,
     * which does not follow insertion order.
     */
    public void onSetMenu(HashMap<String, Cmd.Menu> menus) {
        if (getSupportActionBar() == null) return;
        View customView = getSupportActionBar().getCustomView();
        LinearLayout customLayout;
        if (customView == null) {
            customLayout = new LinearLayout(this);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            getSupportActionBar().setCustomView(customLayout, params);
        } else {
            customLayout = (LinearLayout) customView;
            customLayout.removeAllViews();
        }
        if (menus == null) return;
        for (Cmd.Menu menu : menus.values()) {
            TextView menuView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_web_menu, customLayout, false);
            menuView.setText(menu.name);
            // The menu object rides on the view tag, which is how `menuClickListener` knows which
            // entry was tapped.
            menuView.setTag(menu);
            menuView.setOnClickListener(menuClickListener);
            if (!TextUtils.isEmpty(menu.foregroundcolor)) {
                try {
                    // `Color.parseColor` throws on an unrecognised color string, and the catch
                    // then leaves the layout's default text color.
                    menuView.setTextColor(Color.parseColor(menu.foregroundcolor));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (!TextUtils.isEmpty(menu.backgroundcolor)) {
                try {
                    int color = Color.parseColor(menu.backgroundcolor);
                    // `strokeStyle` picks both the drawable and whether the color goes into a 1.5
                    // dp outline or the fill. `mutate()` keeps the color change from affecting
                    // other users of the same drawable resource.
                    GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, menu.strokeStyle ? R.drawable.toolbar_menu_item_bg2 : R.drawable.toolbar_menu_item_bg).mutate();
                    if (menu.strokeStyle) {
                        drawable.setStroke(RJUtils.dp2px(this, 1.5f), color);
                    } else {
                        drawable.setColor(color);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        menuView.setBackgroundDrawable(drawable);
                    } else {
                        menuView.setBackground(drawable);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (!TextUtils.isEmpty(menu.image)) {
                File menuIconDir = FileUtil.getStaticAppCacheDir(this);
                // Icons are read as `<image>.png` from a fixed subfolder of the static app cache
                // directory. If the file cannot be decoded, `createFromPath` returns null and the
                // button shows no icon.
                File menuIcon = new File(menuIconDir, "r.static.example/menuicons/" + menu.image + ".png");
                Drawable drawable = Drawable.createFromPath(menuIcon.getAbsolutePath());
                menuView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            customLayout.addView(menuView);
        }
    }

    protected void onPageFinished() {

    }

    protected void setFullScreen() {
        if (getSupportActionBar() != null) getSupportActionBar().hide();
    }

    protected void quitFullScreen() {
        if (getSupportActionBar() != null) getSupportActionBar().show();
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Ignores views not created by `onSetMenu`.
            if (tag == null || !(tag instanceof Cmd.Menu)) return;
            Cmd.Menu menu = (Cmd.Menu) tag;
            switch (menu.id) {
                case MENU_REFRESH:
                    getFragment().refresh(false);
                    break;
                case MENU_SHARE:
                    getFragment().sendWxShare();
                    break;
                // Starts the page's edit mode through JavaScript and then replaces all buttons
                // with a single save entry whose id and action are `MENU_SAVE`. Since that id has
                // no case here, tapping it reaches the fragment's `sendMenuClick`.
                case MENU_EDIT:
                    getFragment().webView.loadUrl("javascript:wordEdit()");
                    Cmd.Menu saveMenu = new Cmd.Menu();
                    saveMenu.action = MENU_SAVE;
                    saveMenu.name = "";
                    saveMenu.id = MENU_SAVE;
                    HashMap<String, Cmd.Menu> menuHashMap = new HashMap<>();
                    menuHashMap.put(MENU_SAVE, saveMenu);
                    onSetMenu(menuHashMap);
                    break;
                case MENU_WORD:
                    // Builds the page URL on the HTTPS base address and opens it in a new view
                    // with the given title.
                    String wordUrl = NetUtils.getBaseHttpsUrl(context) + "/learn/enWordTestList";
                    RJUtils.openView(context, wordUrl, "单词本");
                    break;
                case MENU_NEWWORD:
                    String newWordUrl = NetUtils.getBaseHttpsUrl(context) + "/learn/chExerciseSz";
                    RJUtils.openView(context, newWordUrl, "生字本");
                    break;
                case MENU_SETTING:
                case MENU_SIGN_SETTING:
                    break;
                default:
                    getFragment().sendMenuClick(menu.id);
                    break;
            }
        }
    };

    /**
     * Draws the app under the status bar on KitKat and later, using layout flags on Lollipop and
     * later and the translucent-status flag on KitKat. The content is then padded down by the
     * status bar height so nothing sits beneath the bar. On Lollipop and later the bar itself is
     * colored; on older versions a view of the same height in the theme color is added to the
     * decor view instead.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setPadding(0, getStatusBarHeight(), 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.rjtheme_color));
        } else {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.rjtheme_color));
            decorView.addView(statusBarView, layoutParams);
        }
    }

    /**
     * Looks up the platform's `status_bar_height` dimension; if it is not found, it returns 0 and
     * no padding or colored strip height is applied.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
