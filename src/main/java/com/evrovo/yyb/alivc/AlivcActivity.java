/*
 * Builds an intent that opens this page for a banner, using the banner's title and address.
 */
package com.evrovo.yyb.alivc;

import android.content.Context;
import android.content.Intent;

import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.main.find.model.bean.BannerItem;

/**
 * 播放横幅里的阿里云视频：地址和标题取自横幅，由视频播放页播放
 */
public class AlivcActivity extends VideoPlayActivity {

    public static Intent newIntent(Context context, BannerItem item) {
        Intent intent = createIntent(context, item.getTitle(), item.getHtmlAddress());
        // Makes the intent start this class, whatever target createIntent had set.
        intent.setClass(context, AlivcActivity.class);
        return intent;
    }
}
