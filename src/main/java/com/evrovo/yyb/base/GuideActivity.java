/*
 * Builds a swipeable introduction from six full-screen images and moves on to WelcomeActivity once
 * the user taps the start button or an earlier shortcut link. initData inflates one page per
 * image, hands the pages and their names to a TitledViewPagerAdapter, and adds one dot per page
 * that the page-change listener recolours as pages are selected. The base class supplies the
 * permission flow: it asks for storage and location permissions, this class creates the download
 * root folder once storage access is granted, and it shows a rationale only when storage is among
 * the requested permissions.
 */
package com.evrovo.yyb.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.widget.TitledViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private TitledViewPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private int currentPage;
    /**
     * Kept in step with pageNames: index i in both lists describes the same page, and the adapter
     * receives both together.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<String> pageNames = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Each entry becomes one page, so its length sets the number of pages, dots and the positions
     * of the start button and shortcut links.
     */
    private final int[] guideImages = new int[]{
            R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
            R.drawable.guide4, R.drawable.guide5,R.drawable.guide6
    };

    @Override
    protected int getLayoutId() {
        return R.layout.view_guide;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        this.inflater = LayoutInflater.from(this);
        this.viewPager = (ViewPager) this.findViewById(R.id.guide_view_pager);

        // With six images, page 5 gets the start button, pages 3 and 4 (index greater than 6 minus
        // 4 = 2) get the shortcut link, and pages 0 to 2 get neither; both controls start
        // WelcomeActivity and finish this screen so back does not return to the guide.
        for (int i = 0; i < guideImages.length; i++) {
            View view = inflater.inflate(R.layout.activity_guide_item, null);
            ((ImageView) view.findViewById(R.id.guid_image)).setImageResource(guideImages[i]);
            if (i == guideImages.length - 1) {
                Button button = (Button) view.findViewById(R.id.guid_start);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuideActivity.this.startActivity(WelcomeActivity.createIntent(GuideActivity.this));
                        GuideActivity.this.finish();
                    }
                });
            }else if( i > guideImages.length -4 ){
                TextView textView = ((TextView) view.findViewById(R.id.tv_open_main));
                textView.setVisibility( View.VISIBLE );
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuideActivity.this.startActivity(WelcomeActivity.createIntent(GuideActivity.this));
                        GuideActivity.this.finish();
                    }
                });
            }
            this.pageViews.add(view);
            // Produces the page titles page_0 to page_5 for the adapter.
            this.pageNames.add("page_" + i);
        }

        this.pagerAdapter = new TitledViewPagerAdapter(pageViews, pageNames);
        viewPager.setCurrentItem(0);
        // Keeps three pages on each side of the current one alive, so for six pages most views
        // stay attached instead of being recreated while swiping.
        viewPager.setOffscreenPageLimit( 3 );
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // On moving, for example, from page 0 to page 1, dot 0 goes back to the plain
            // background and dot 1 becomes white; the listener reads dotsLayout, which is assigned
            // a few lines below.
            public void onPageSelected(int position) {
                if( position >= 0 && position <= GuideActivity.this.pageViews.size() - 1 ) {
                    if( GuideActivity.this.currentPage != position ) {
                        GuideActivity.this.dotsLayout.getChildAt(GuideActivity.this.currentPage).setBackgroundResource(R.drawable.btn_oval_bg1);
                        GuideActivity.this.dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.btn_oval_white_bg);
                        GuideActivity.this.currentPage = position;
                    }
                }
            }

            public void onPageScrollStateChanged(int v) {
            }
        });
        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        // The 5 dp value converted to pixels sets both the width and height of each dot, and twice
        // that value separates neighbouring dots.
        int margin = CommonUtils.dipToPx(this, 5);

        for(int i = 0; i < this.pageViews.size(); ++i) {
            Button dot = new Button(this);
            // Only the first dot starts white, matching currentPage being 0.
            if( i == 0 ) {
                dot.setBackgroundResource(R.drawable.btn_oval_white_bg);
            } else {
                dot.setBackgroundResource(R.drawable.btn_oval_bg1);
            }

            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(margin, margin);
            params.rightMargin = margin * 2;
            dot.setLayoutParams(params);
            this.dotsLayout.addView(dot);
        }

        this.currentPage = 0;
    }

    @Override
    protected void initListeners() {
        // Reads the run counter only when both storage permissions are already held; otherwise
        // nothing happens here.
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE )== PackageManager.PERMISSION_GRANTED ){
            readRunCount();
        }
    }

    @Override
    protected String getPermissionMessage() {
        return "当前应用缺少文件存储权限，下载等功能暂时无法使用。";
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    @Override
    protected boolean onPermissionsGranted(String[] permissions) {
        // Stops at the first storage permission found, so the download root folder is created at
        // most once per call, whether read, write or both were granted; the base class result is
        // returned unchanged.
        for( int i = 0; i < permissions.length; i++ ){
            if( permissions[i].equals( Manifest.permission.READ_EXTERNAL_STORAGE ) ||
                    permissions[i].equals( Manifest.permission.WRITE_EXTERNAL_STORAGE )){
                FileUtils.createDirectory( DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadRootPath ));
                break;
            }
        }
        return super.onPermissionsGranted(permissions);
    }

    @Override
    protected boolean shouldShowRationale(String[] permissions) {
        boolean isEnterexternalStorage = false;
        // Location permissions alone never bring up the rationale, and the method always returns
        // false whether or not the rationale was shown.
        for( int i = 0; i < permissions.length; i++ ) {
            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isEnterexternalStorage = true;
                break;
            }
        }
        if( isEnterexternalStorage ){
            showPermissionRationale();
        }

        return false;
    }

    private void readRunCount(){
        // Reads the RUN_COUNT preference with 0 as the default; LoginActivity raises the same
        // counter by one each time its data is initialised.
        final int currentExeCount = CommonUtils.getInt(this, "RUN_COUNT", 0);
    }

}
