/*
 * Shows one news article or banner in a WebView and sends banner taps to the right screen.
 * createBannerIntent reads a banner's content prefix and returns an intent for a browser, another
 * screen or this activity, while createIntent carries a list entry instead. initData turns the
 * intent extras into listItem and, for banners with content, into newsItem. initListeners fills
 * newsItem from listItem when it is still missing and then starts the WebView, so it relies on
 * initData having run first. When the bundled template page finishes loading, HtmlWebViewClient
 * pushes the encoded article HTML into it through the page's showMain script function, and the
 * share, reply and take-part buttons read the same fields.
 */
package com.evrovo.yyb.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.alivc.AlivcActivity;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.contest.ClazzRoomGroupingActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.holidayhomework.textpager.TextPagerListActivity;
import com.evrovo.yyb.news.model.NewsItem;
import com.evrovo.yyb.news.model.NewsListItem;
import com.evrovo.yyb.news.replyList.NewsReplyListActivity;

import java.net.URLEncoder;

public class NewsActivity extends BaseActivity {

    /**
     * Article rendered into the page and used for sharing; set in initData for a banner with
     * content, otherwise built from listItem in initListeners.
     */
    private NewsItem newsItem;
    private WebView webView;
    /**
     * Entry passed to the reply list and read for the share link and image; when opened from a
     * banner it is copied from bannerItem.
     */
    private NewsListItem listItem;
    private BannerItem bannerItem;
    private View takePartView;
    /**
     * Read from the isFromBanner extra; it picks the base URL handed to the page in
     * onPageFinished.
     */
    private boolean fromBanner;

    // 分享Dialog
    private ShareDialog shareDialog;

    /**
     * Builds the intent for a list entry, stored under the item key that initData reads when no
     * bannerItem extra is present.
     */
    public static Intent createIntent(Context context, NewsListItem item, int type) {
        Intent intent = new Intent(context, NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        return intent;
    }


    public static Intent createBannerIntent(Context context, BannerItem item, boolean fromBanner) {
        Intent intent;
        // 根据link内的信息类型决定跳转
        if (!TextUtils.isEmpty(item.getContent())) {
            // Strips paragraph tags so the prefix checks see the raw text, e.g.
            // <p>innerBrowser:abc</p> becomes innerBrowser:abc and opens abc in WebViewActivity.
            String content = item.getContent().replaceAll("<p>", "").replaceAll("</p>", "");
            // http协议，用外部浏览器打开
            if (content.startsWith("http:") || content.startsWith("https:")) {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(content);
                intent.setData(content_url);
                return intent;
            } else if (content.startsWith("page:")) {
                // page协议，跳转到对应页面
                String category = content.substring("page:".length());
                // Lowercased before comparing, so page:FinalExamination also opens the text pager
                // list; any other page: category without alivc in it falls through to this
                // activity.
                if (category.toLowerCase().equals("finalexamination")) {
                    return TextPagerListActivity.createIntent(context);
                } else if (category.contains("alivc")) {
                    // Fills user, system and banner-id placeholders into the banner's HTML address
                    // before AlivcActivity gets it; this changes the passed-in item itself.
                    item.setHtmlAddress(replaceUserPlaceholders(item.getId(), item.getHtmlAddress()));
                    return AlivcActivity.newIntent(context, item);
                }
            } else if (content.startsWith("innerBrowser:")) {
                String htmlAddress = content.substring("innerBrowser:".length());
                return WebViewActivity.createIntent(context, item.getTitle(), htmlAddress, false, true, 1);
            } else if (content.startsWith("htmlContent:")) {
                String htmlContent = content.substring("htmlContent:".length());
                return WebViewActivity.createIntent(context, item.getTitle(), htmlContent, false, true, 1);
            }
        }
        // 其他情况打开新闻详情页
        intent = new Intent(context, NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bannerItem", item);
        bundle.putBoolean("isFromBanner", fromBanner);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.simple_webview;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {

        Intent intent = super.getIntent();
        fromBanner = intent.getBooleanExtra("isFromBanner", false);
        // A banner extra takes priority over a list entry; its fields are copied into a
        // NewsListItem so share and reply treat both sources the same way.
        if (intent.getParcelableExtra("bannerItem") != null) {
            bannerItem = intent.getParcelableExtra("bannerItem");
            listItem = new NewsListItem();
            listItem.setId(bannerItem.getId());
            listItem.setDate(bannerItem.getUpdateDate());
            listItem.setHits(bannerItem.getHits());
            listItem.setImage(bannerItem.getImage());
            listItem.setIs_share(bannerItem.isShare());
            listItem.setSharePage(bannerItem.getSharePage());
            listItem.setTitle(bannerItem.getTitle());
            // Without content newsItem stays null here, and initListeners builds it from listItem
            // instead.
            if (!TextUtils.isEmpty(bannerItem.getContent())) {
                newsItem = new NewsItem();
                newsItem.setId(bannerItem.getId());
                newsItem.setContent(bannerItem.getContent());
                newsItem.setDate(bannerItem.getUpdateDate());
                newsItem.setTitle(bannerItem.getTitle());
            }

        } else {
            listItem = intent.getParcelableExtra("item");
        }

        setToolbarTitle("详情");

        webView = (WebView) findViewById(R.id.webview);

        findView(R.id.btnBox).setVisibility(View.VISIBLE);
        findView(R.id.btn_share).setOnClickListener(this);
        findView(R.id.btn_reply).setOnClickListener(this);
        takePartView = findView(R.id.tv_takepart);
        // The take-part button appears only for a banner whose remarks equal writingContestDialog,
        // so the tv_takepart click case always has a bannerItem.
        if (bannerItem != null && bannerItem.getRemarks() != null && bannerItem.getRemarks().equals("writingContestDialog")) {
            takePartView.setVisibility(View.VISIBLE);
            takePartView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_share:
                // Sharing does nothing until newsItem exists.
                if (newsItem == null) return;
                String sharePage;
                // Without a share page from the server, a link is built from the article id.
                if (TextUtils.isEmpty(listItem.getSharePage())) {
                    sharePage = String.format("http://share.example//find.html?id=%1$s", newsItem.getId());
                } else {
                    sharePage = listItem.getSharePage();
                }
                shareDialog = ShareDialog.newInstanceWithType(newsItem.getTitle(), newsItem.getSummary(), sharePage, listItem.getImage(), 1);
                shareDialog.showFragment(this, shareDialog);
                break;

            case R.id.btn_reply:
                intent = new Intent(this, NewsReplyListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("item", listItem);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.tv_takepart:
                intent = ClazzRoomGroupingActivity.newIntent(this, bannerItem.getSummary());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initListeners() {

        // setupWebView runs in both branches; the branch only decides whether newsItem must first
        // be derived from listItem.
        if (newsItem == null) {

            newsItem = new NewsItem();
            newsItem.setContent(listItem.getContent());
            newsItem.setDate(listItem.getDate());
            newsItem.setId(listItem.getId());
            newsItem.setSummary(listItem.getSummary());
            newsItem.setTitle(listItem.getTitle());
            setupWebView(webView);

        } else {
            setupWebView(webView);
        }
    }

    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required because onPageFinished drives the template page by calling its
        // showMain function.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Loads the bundled template page; the article itself is injected after the page finishes.
        webView.loadUrl("file:///android_asset/html/index.html");
        // Turns page alert() calls into toasts: cancelling the result and returning true tells the
        // WebView the alert was handled, so no dialog appears.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToast(NewsActivity.this, message);
                result.cancel();
                return true;
            }
        });

        webView.setWebViewClient(new HtmlWebViewClient());
    }

    // 替换链接中的用户、系统及bannerId占位符
    private static String replaceUserPlaceholders(String id, String htmlAddress) {
        // Uses replaceAll, so every occurrence of a token changes; e.g. u=YYBUserId&s=YYBSystem
        // becomes the session uid and android. The user tokens are replaced only while a user is
        // logged in and otherwise stay in the string.
        if (UserSession.getUser() != null) {
            if (htmlAddress.contains("YYBUserId"))
                htmlAddress = htmlAddress.replaceAll("YYBUserId", UserSession.getUid());
            if (htmlAddress.contains("YYBUserType"))
                htmlAddress = htmlAddress.replaceAll("YYBUserType", UserSession.getUser().getType() + "");
        }
        if (htmlAddress.contains("YYBSystem"))
            htmlAddress = htmlAddress.replaceAll("YYBSystem", "android");
        if (htmlAddress.contains("YYBClassId"))
            htmlAddress = htmlAddress.replaceAll("YYBClassId", "android");
        if (htmlAddress.contains("bannerId"))
            htmlAddress = htmlAddress.replaceAll("bannerId", id);
        return htmlAddress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the dialog created by the last share tap; before any share
        // they are ignored.
        if (shareDialog != null) shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Injects the article once the template page has loaded, reading the outer newsItem and
     * fromBanner.
     */
    private class HtmlWebViewClient extends WebViewClient {
        @Override
        //页面加载完事件
        public void onPageFinished(WebView view, String url) {
            try {

                //用字符串拼接对应的html标签
                String html = "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc ulev2\">" + newsItem.getTitle() + "</div></div>";
                // Title, date and content blocks are joined into one HTML string in that order.
                String headerHtml = html + "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ac ub-pc sc-text ulev-1\">" + newsItem.getDate() + "</div></div>";
                String pageHtml = headerHtml + "<div class=\"ub ub-fh\"><div class=\"ub ub-f1 uinn ub-ver\">" + newsItem.getContent() + "</div></div>";

                // Spaces become %20 first and URLEncoder then encodes the percent sign as well, so
                // "a b" ends up as a%2520b; the encoding also keeps quotes in the content from
                // breaking the quoted showMain argument.
                String newscontent = pageHtml.replaceAll(" ", "%20");
                String urlEncode = URLEncoder.encode(newscontent, "UTF-8");//UTF-8

                String brand = Build.BRAND; //手机品牌
                String model = Build.MODEL; //手机型号
                String baseUrl;
                // The base URL passed to showMain depends on whether the page was opened from a
                // banner.
                if (fromBanner) {
                    baseUrl = "http://share.example/";
                } else {
                    baseUrl = "http://res.example/";
                }
                // evaluateJavascript exists from KitKat (API 19); older versions and the excluded
                // brand run the same call through a javascript: URL instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !brand.toUpperCase().equals("EEBBK")) {
                    //EEBBK品牌的设备不使用evaluateJavascript，改用loadUrl
                    view.evaluateJavascript("showMain('" + urlEncode + "','" + baseUrl + "')", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            // The script's return value is received but not acted on.
                            handleResult((String) value);
                        }

                        public void handleResult(String s) {
                        }
                    });
                } else {
                    view.loadUrl("javascript:showMain('" + urlEncode + "','" + baseUrl + "')");
                }

            } catch (Exception e) {
                // Any exception, including the encoder's checked UnsupportedEncodingException, is
                // only logged, leaving the template page without the article.
                e.printStackTrace();
            }
        }
    }
}
