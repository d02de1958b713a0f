/*
 * A word lookup screen. The trimmed input is sent to TranslationPresenter, and the results come
 * back through showBaiduResult and showJinShanResult. Each search first clears the previous
 * results and the pronunciation address. A JinShan result fills in the word, phonetics, meanings
 * and word forms, and sets the address that a tap on the phonetic text plays. At most one
 * MediaPlayer is held at a time: it is released before a new one is made and again when the
 * activity is destroyed.
 */
package com.evrovo.yyb.main.find;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.yyb.main.find.model.bean.JinShanTranslationBean;
import com.evrovo.yyb.main.find.presenter.TranslationPresenter;
import com.evrovo.yyb.main.find.view.TranslationView;

import java.io.IOException;
import java.util.List;

/**
 * 查词：单个英文单词查金山词霸（音标、释义、词形变化），句子和中文走百度翻译
 */
public class LookUpWordActivity extends BaseActivity<TranslationPresenter> implements TranslationView {

    private EditText searchEdit;
    private TextView wordText;
    private TextView phoneticText;
    private TextView meansText;
    private TextView exchangeText;
    private TextView translateText;

    /**
     * 当前单词的读音地址，优先美式
     */
    private String pronunciationUrl;
    /**
     * Holds the current player so it can be released. It is null when no playback has been set up.
     */
    private MediaPlayer mediaPlayer;

    public static Intent createIntent(Context context) {
        return new Intent(context, LookUpWordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.look_up_word_activity;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        setToolbarTitle("查词");
        // The presenter has to exist before any search, because search() calls it directly.
        presenter = new TranslationPresenter(this);

        searchEdit = findEditText(R.id.search_et);
        wordText = findTextView(R.id.word_tv);
        phoneticText = findTextView(R.id.phonetic_tv);
        meansText = findTextView(R.id.means_tv);
        exchangeText = findTextView(R.id.exchange_tv);
        translateText = findTextView(R.id.translate_tv);

        // Both this button and the phonetic text route through onClick below.
        findView(R.id.search_btn).setOnClickListener(this);
        phoneticText.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a lookup. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                search();
                break;
            case R.id.phonetic_tv:
                playPronunciation();
                break;
            default:
                // Any other view id is passed on to the base activity.
                super.onClick(v);
                break;
        }
    }

    /**
     * 读输入框里的内容去查；空内容只提示
     */
    private void search() {
        String keywords = searchEdit.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and just shows a
        // toast.
        if (TextUtils.isEmpty(keywords)) {
            showToast("请输入要查的单词或句子");
            return;
        }
        hideKeyboard(searchEdit.getWindowToken());
        // Clearing before the request means a tap on the phonetic text while waiting plays
        // nothing, and text from the previous search does not stay mixed in.
        clearResult();
        presenter.translate(keywords);
    }

    private void clearResult() {
        pronunciationUrl = null;
        wordText.setText("");
        phoneticText.setText("");
        meansText.setText("");
        exchangeText.setText("");
        translateText.setText("");
    }

    @Override
    public void showBaiduResult(BaiduTranslationBean baiduTranslationBean) {
        StringBuilder sb = new StringBuilder();
        if (baiduTranslationBean.trans_result != null) {
            for (BaiduTranslationBean.TransResultBean result : baiduTranslationBean.trans_result) {
                // Puts each translation on its own line, with no newline before the first. A null
                // or empty list shows the fallback text instead.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(result.dst);
            }
        }
        translateText.setText(sb.length() > 0 ? sb.toString() : "没有找到翻译结果");
    }

    @Override
    public void showJinShanResult(JinShanTranslationBean bean, List<String> stringList) {
        wordText.setText(bean.word_name);

        StringBuilder phonetic = new StringBuilder();
        StringBuilder means = new StringBuilder();
        if (bean.symbols != null && bean.symbols.size() > 0) {
            // Only the first symbols entry is shown, even when the response carries more than one.
            JinShanTranslationBean.SymbolsBean symbol = bean.symbols.get(0);
            if (!TextUtils.isEmpty(symbol.ph_en)) {
                phonetic.append("英 [").append(symbol.ph_en).append("]  ");
            }
            if (!TextUtils.isEmpty(symbol.ph_am)) {
                phonetic.append("美 [").append(symbol.ph_am).append("]");
            }
            // Prefers the American audio, then the British, then the TTS address. For example,
            // with no American file but a British one present, the British file is used.
            pronunciationUrl = !TextUtils.isEmpty(symbol.ph_am_mp3) ? symbol.ph_am_mp3
                    : (!TextUtils.isEmpty(symbol.ph_en_mp3) ? symbol.ph_en_mp3 : symbol.ph_tts_mp3);
            if (symbol.parts != null) {
                for (JinShanTranslationBean.SymbolsBean.PartsBean part : symbol.parts) {
                    // Puts each part of speech on its own line: the part label, a space, and then
                    // its meanings joined with a full-width semicolon.
                    if (means.length() > 0) {
                        means.append("\n");
                    }
                    if (!TextUtils.isEmpty(part.part)) {
                        means.append(part.part).append(" ");
                    }
                    if (part.means != null) {
                        means.append(TextUtils.join("；", part.means));
                    }
                }
            }
        }
        phoneticText.setText(phonetic.toString());
        meansText.setText(means.length() > 0 ? means.toString() : "没有找到释义");
        // Lists the word forms one per line, or leaves the field empty when the list is null.
        exchangeText.setText(stringList != null ? TextUtils.join("\n", stringList) : "");
    }

    /**
     * 播放当前单词的读音；没有读音地址时不做任何事
     */
    private void playPronunciation() {
        if (TextUtils.isEmpty(pronunciationUrl)) {
            return;
        }
        // Releasing the previous player first means repeated taps never leave more than one player
        // alive.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(pronunciationUrl);
            // prepareAsync returns at once, and playback only starts once the data source is
            // prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If setDataSource fails, a toast is shown and the half-built player is released.
            showToast("读音播放失败");
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base teardown, so audio does not outlive the screen.
        releasePlayer();
        super.onDestroy();
    }
}
