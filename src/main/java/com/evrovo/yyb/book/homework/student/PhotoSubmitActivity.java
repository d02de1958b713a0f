/*
 * Lets a student pick up to six photos of finished exercises, preview them and upload them for one
 * homework item. initData builds a photo grid whose backing list, selectedPaths, normally ends
 * with a "PHOTOGRAPH" marker that is drawn as the add tile. Pick and preview results come back
 * through onActivityResult, and resetPhotos rebuilds the grid from them. Submitting opens a
 * progress popup, compresses the photos with Tiny and passes a HomeworkSubmitItem to
 * SpeechShowPresenter. The presenter reports back through the SpeechShowView callbacks: progress
 * goes through a Handler to the popup, and the final result either sends a refresh broadcast or
 * opens the report screen before the activity closes.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.adapter.HomeworkStatusSecondAdapter;
import com.evrovo.yyb.book.homework.presenter.SpeechShowPresenter;
import com.evrovo.yyb.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.yyb.book.homework.view.SpeechShowView;
import com.evrovo.yyb.book.homework.widget.MyGridView;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.photopicker.intent.PhotoPreviewIntent;

public class PhotoSubmitActivity extends BaseActivity<SpeechShowPresenter> implements SpeechShowView {

    /**
     * The extra keys written here are the ones read back in initData and initListeners.
     */
    public static Intent createIntent(Context context, ArrayList<String> titles, String homeWorkId, String resourceId,
                                      String unitName, String bookName) {
        Intent intent  = new Intent(context, PhotoSubmitActivity.class);
        intent.putStringArrayListExtra("titles",titles);
        intent.putExtra("homeworkId", homeWorkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("unitName", unitName);
        intent.putExtra("bookName", bookName);

        return intent;
    }

    private MyRecyclerView recyclerView;
    /**
     * The grid adapter holds this same list instance, so changes here show up in the grid. The
     * list holds real file paths plus the "PHOTOGRAPH" marker, kept as the last entry while the
     * grid is shown.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private MyGridView gridView;
    private PhotoAdapter adapter ;

    private Button submitButton;

    private String homeworkId;
    private String resourceId;

    private View uploadView;
    private TextView uploadTextView;
    private ProgressBar progressBar;
    private PopupWindow popupWindow;

    private TextView tipView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_submit;
    }

    @Override
    protected void initData() {

        // The presenter is created here, before any submit click can reach submitHomework.
        presenter = new SpeechShowPresenter(this);
        gridView = (MyGridView)findViewById(R.id.gridView);

        // Inflated once with no parent; every popup built in showUploadPopup reuses this view and
        // its progress widgets.
        uploadView = LayoutInflater.from(this).inflate(R.layout.view_speech_upload, null);
        progressBar = (ProgressBar)uploadView.findViewById(R.id.speech_upload_progress);
        uploadTextView = (TextView)uploadView.findViewById(R.id.speech_upload_tv);

        tipView = (TextView)findViewById(R.id.tv_title);

        String unitName = getIntent().getStringExtra("unitName");
        String bookName = getIntent().getStringExtra("bookName");
        tipView.setText( String.format("请先完成【%s%s】以下小题，再点击【+】拍照上传已完成的题目。",bookName,unitName));

        submitButton = findButton(R.id.btn_submit);

        setToolbarTitle("基础训练");

       // Integer division gives the screen width in whole inches, with a minimum of three columns.
       // For example, 1080 px at 480 dpi gives 2, which is raised to 3, and 1536 px at 320 dpi
       // gives 4.
       int columnNum = (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi);

        if(columnNum<3){
            columnNum=3;

        }
            gridView.setNumColumns(columnNum);


        recyclerView = findMyRecyclerView(R.id.recyclerview);


        //添加点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String)parent.getItemAtPosition(position);
                // The marker is removed so the selector's origin list holds only real paths.
                // count(6) caps the selection, and request code 10 is handled in onActivityResult.
                if("PHOTOGRAPH".equals(path)){
                    if(selectedPaths.contains("PHOTOGRAPH")){
                        selectedPaths.remove("PHOTOGRAPH");
                    }
                MultiImageSelector.create()
                        .showCamera(true)
                        .count( 6)
                        .multi()
                        .origin(selectedPaths)
                        .start(PhotoSubmitActivity.this, 10);
                }else{
                    //不是“加号”按钮，则进入预览已选中的图片
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(PhotoSubmitActivity.this);
                    // With the marker removed, the preview gets only real paths. The grid position
                    // still matches, because the marker was the last entry. Request code 20
                    // returns the edited list.
                    if(selectedPaths.contains("PHOTOGRAPH")){
                        selectedPaths.remove("PHOTOGRAPH");
                    }
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(selectedPaths);
                    startActivityForResult(intent, 20);
                }
            }
        });
        //最初没有图片，显示“加号”按钮，
        selectedPaths.add("PHOTOGRAPH");
        adapter = new PhotoAdapter(selectedPaths, this);
        gridView.setAdapter(adapter);

        submitButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size includes the marker, so a size of 1 or less means no photo has been
                // chosen.
                if(selectedPaths.size() <=1){
                    showToast("请选择照片！");
                }else {
                    showUploadPopup(UserSession.getUid(), homeworkId, resourceId);
                }
            }
        });
    }

    private void showUploadPopup(final String userId, final String homeworkId, final String resourceId ){
        // Ignores taps while an upload popup is already showing, so no second compression and
        // submit can start.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is 90% of the screen width and is neither focusable nor outside-touchable. It
        // closes only when code dismisses it: on compression failure, in showSubmitResult or in
        // showMessage.
        popupWindow = new PopupWindow(uploadView, (int) (dm.widthPixels * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Undoes the 0.4 window alpha set just below when the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The array leaves out the marker. Because the marker is the last entry, photo i is stored
        // at index i and the skipped marker needs no slot.
        final String[] photos = new String[selectedPaths.size() - 1];
        String photo;
        for (int i=0; i<selectedPaths.size(); i++ ) {
            photo  = selectedPaths.get(i);
            if("PHOTOGRAPH".equals(photo)){
            }else {
               photos[i] = photo;
            }
        }

        final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Compression runs asynchronously. On success, the compressed output files, not the
        // originals, are submitted. On failure, the popup closes and the user is asked to retry.
        Tiny.getInstance().source(photos).batchAsFile().withOptions(options).batch(new FileBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, String[] outfile) {
                        if(isSuccess) {
                            submitHomework(userId, homeworkId, resourceId, outfile);

                        }else{
                            popupWindow.dismiss();
                            showToast("图片压缩失败！请重试或者重新拍照！");
                        }
                    }
                });
    }


    private void submitHomework(String userId, String homeworkId, String resourceId, String[] imagefiles) {

        HomeworkSubmitItem submitItem = new HomeworkSubmitItem();
        submitItem.setUserId(userId);
        submitItem.setHomeworkId(homeworkId);
        submitItem.setResourceId(resourceId);
        submitItem.setStatus("1");
        submitItem.setImageFiles(imagefiles);

        presenter.submitHomework(submitItem);
    }


    /**
     * The Handler is built while the activity is constructed on the main thread, so showProgress
     * can post from any thread and the views are updated on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For example, arg1 = 2 and arg2 = 5 shows "已上传：2; 剩余：3 个文件". When every file
                    // is uploaded, the bar is set to 100 whatever the reported percent.
                    uploadTextView.setText("已上传：" + msg.arg1 + "; 剩余：" +(msg.arg2-msg.arg1) + " 个文件");
                    if (msg.arg1 == msg.arg2) {
                        progressBar.setProgress(100);
                    } else {
                        // obj holds the boxed int percent that showProgress packed.
                        progressBar.setProgress((Integer) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initListeners() {
        // The submit click listener reads homeworkId and resourceId only when clicked, so setting
        // them here still reaches the upload.
        ArrayList<String> titles = getIntent().getStringArrayListExtra("titles");
        homeworkId = getIntent().getStringExtra("homeworkId");
        resourceId= getIntent().getStringExtra("resourceId");
        HomeworkStatusSecondAdapter homeworkSecondAdapter = new HomeworkStatusSecondAdapter(this, titles);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(homeworkSecondAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK){
            switch(requestCode){
                case 10:
                    //选择图片后，得到图片的路径
                    ArrayList<String> photos = data.getStringArrayListExtra("select_result");
                    resetPhotos(photos);
                    break;
                case 20:
                    //预览图片后，已选中的图片的路径
                    ArrayList<String> preViewPhotos = data.getStringArrayListExtra("preview_result");
                    resetPhotos(preViewPhotos);
                    break;
            }
        }
        // A cancelled pick or preview returns nothing, but the tap handler has already removed the
        // marker. The list is therefore copied and rebuilt to put the add tile back. The copy is
        // needed because resetPhotos clears selectedPaths before adding.
        if(resultCode == RESULT_CANCELED){

            ArrayList<String> photos = new ArrayList<>();

            if (selectedPaths != null && selectedPaths.size() > 0) {
                for (String path : selectedPaths) {
                    photos.add(path);
                }
            }
            resetPhotos(photos);
        }
    }
    /**
     * Replaces the grid contents with the given paths, appends the marker and attaches a new
     * adapter over the same list.
     */
    private void resetPhotos(ArrayList<String> photos){
        if(selectedPaths!=null && selectedPaths.size()>0){
            selectedPaths.clear();
        }
        // photos must not be null, because ArrayList.addAll throws on a null collection.
        selectedPaths.addAll(photos);
        //添加完成后，加上一个“+”按钮
        selectedPaths.add("PHOTOGRAPH");
        adapter = new PhotoAdapter(selectedPaths, this);
        gridView.setAdapter(adapter);
    }

    /**
     * 专为该Activity 定制的一个GridView adapter.
     *
     */
    private class PhotoAdapter extends BaseAdapter {

        private ArrayList<String> photos;
        private LayoutInflater inflater;
        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        /**
         * The adapter keeps the caller's list rather than a copy. If that list holds 8 entries,
         * the constructor removes the last one, which changes selectedPaths itself.
         */
        public PhotoAdapter(ArrayList<String> photoPaths, Context context) {
            this.photos = photoPaths;
            int maxItemCount = 8;
            if(photoPaths.size() == maxItemCount){
                photoPaths.remove(photoPaths.size()-1);
            }
            this.inflater = LayoutInflater.from(PhotoSubmitActivity.this);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        public String getPhotoPath(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse their ViewHolder, so findViewById runs only once per inflated
            // cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_photo, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            String path = photos.get(position);
            if(path.equals("PHOTOGRAPH")) {
                holder.imageView.setImageResource(R.drawable.add_green);
            }else{
                Glide.with(PhotoSubmitActivity.this)
                        .load("file://"+path)
                        .into(holder.imageView);
            }
            return convertView;
        }
        /**
         * 优化listView和gridView的重要手段
         */
        class ViewHolder{
            ImageView imageView;
        }
    }


    @Override
    public void showSpeechItems(List<HomeworkSpeechShowItem> items) {

    }

    @Override
    public void showProgress(String fullPath, int current, int total, int percent) {
        // Packs the values for the Handler: what = 1 selects the progress case, arg1 is the
        // current count, arg2 is the total and obj is the percent.
        Message message = new Message();
        message.what = 1;
        message.obj = percent;
        message.arg1 = current;
        message.arg2 = total;
        handler.sendMessage(message);
    }

    private void sendRefreshBroadcast(){
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }

    @Override
    public void showSubmitResult(boolean isSubmitAgain) {
        // The activity finishes on both branches. A repeat submission only broadcasts
        // REFRESH_LIST, while a first submission opens the homework report first.
        popupWindow.dismiss();
        showToast("提交成功");
        if(isSubmitAgain){
            sendRefreshBroadcast();
        }else {
            Intent intent = HomeworkReportActivity.newIntent(this, homeworkId, true);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void showMessage(String message) {

        // The popup is closed; the presenter has already shown the message text as a toast.
        popupWindow.dismiss();
    }
}
