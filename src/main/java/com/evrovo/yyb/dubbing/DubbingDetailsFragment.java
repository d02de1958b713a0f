package com.evrovo.yyb.dubbing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.io.File;

/**
 * 看图配音单页
 * One page of a picture dubbing: the picture, its sentence and its translation. It also keeps the
 * user's audio for the page, which DubbingDetailsActivity reads and replaces as recordings are
 * downloaded or uploaded.
 */
public class DubbingDetailsFragment extends BaseFragment {

    /**
     * listId is the dubbing item's id; it names the folder the downloaded package was unzipped to.
     */
    public static DubbingDetailsFragment newInstance(int index, String listId, KanTuPeiYinPictureItem pictureItem,
                                                     KanTuPeiYinUserAudioItem userAudioItem) {
        DubbingDetailsFragment fragment = new DubbingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("listId", listId);
        bundle.putSerializable("pictureItem", pictureItem);
        bundle.putParcelable("userAudioItem", userAudioItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    private KanTuPeiYinPictureItem pictureItem;
    private KanTuPeiYinUserAudioItem userAudioItem;
    private boolean translateVisible = false;

    private TextView translateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureItem = (KanTuPeiYinPictureItem) getArguments().getSerializable("pictureItem");
        // An item set before the fragment was created is kept; the argument only fills a gap.
        if (userAudioItem == null) {
            userAudioItem = getArguments().getParcelable("userAudioItem");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dubbing_details;
    }

    @Override
    protected void initView(View view) {
        ImageView pictureView = findImageView(R.id.dubbing_picture);
        translateView = findTextView(R.id.dubbing_picture_translate);

        if (pictureItem != null) {
            findTextView(R.id.dubbing_picture_name).setText(pictureItem.getPictureName());
            translateView.setText(pictureItem.getTranslate());
            loadPicture(pictureView);
        }
        translateView.setVisibility(translateVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The downloaded package keeps its pictures in a "picture/" folder beside the "record/" folder
     * of the page audio; a picture not on disk is loaded from the server.
     */
    private void loadPicture(ImageView pictureView) {
        String pictureFile = pictureItem.getPictureFile();
        if (TextUtils.isEmpty(pictureFile)) {
            return;
        }
        String baseDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                getArguments().getString("listId"));
        File localFile = new File(baseDir + "picture/" + CommonUtils.getFileName(pictureFile));
        if (localFile.exists()) {
            ImageUtils.loadFile(getActivity(), pictureView, localFile);
        } else {
            ImageUtils.loadPic(pictureView, AppUtils.toResUrl(pictureFile));
        }
    }

    /**
     * Shows or hides the translation; it may be called before the view exists.
     */
    public void setTranslateVisible(boolean visible) {
        translateVisible = visible;
        if (translateView != null) {
            translateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the user's audio for this page, or null when the user has none.
     */
    public KanTuPeiYinUserAudioItem getUserAudioItem() {
        return userAudioItem;
    }

    public void setUserAudioItem(KanTuPeiYinUserAudioItem userAudioItem) {
        this.userAudioItem = userAudioItem;
    }

    /**
     * Returns the page index this fragment was made for.
     */
    public int getPageIndex() {
        return getArguments().getInt("index");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void release() {
    }
}
