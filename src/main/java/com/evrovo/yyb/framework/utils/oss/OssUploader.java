/*
 * Uploads local files to an object storage bucket through a singleton whose client is built by
 * init and then used by the upload methods. Each upload method turns every existing path into an
 * asynchronous put under a folder plus a random UUID name. It tracks the batch in its own counter,
 * map and list, and calls onUploadFinished once the count of missing, succeeded and failed files
 * reaches the batch size. uploadFiles uses one given folder for the whole batch, while
 * uploadByType picks a folder per file from its extension. Every started task is kept so that
 * cancelAll can cancel the unfinished ones.
 */
package com.evrovo.yyb.framework.utils.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OssUploader {

    /**
     * Null until init runs; init builds it only while it is still null, so later init calls keep
     * the first client and the context it was built with.
     */
    private OSS ossClient;

    /**
     * The upload methods read this when they build each request, so init must run before any
     * upload.
     */
    private String bucketName;

    /**
     * Each task started by either upload method is appended here across all batches; entries stay
     * after they finish, and cancelAll skips the completed ones.
     */
    List<OSSAsyncTask> uploadTasks = new ArrayList<>();

    private OssUploader() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation runs once, so only one uploader is ever made.
     */
    private static class SingletonHolder {
        private static final OssUploader INSTANCE = new OssUploader();
    }

    public static OssUploader getInstance() {
        return OssUploader.SingletonHolder.INSTANCE;
    }

    /**
     * Returns the singleton so calls can be chained, as in
     * getInstance().init(ctx).uploadFile(...).
     */
    public OssUploader init(Context context) {

        if (ossClient == null) {
            String endPoint = "http://oss-cn-hangzhou.aliyuncs.com";
            /**
             * 用户管理->AccessKeys
             */
            String accessKeyId = "YOUR_ACCESS_KEY_ID";
            String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            ossClient = new OSSClient(context, endPoint, credentialProvider);

        }

        // Assigned outside the null check, so it is set again on every init even when the client
        // already exists.
        bucketName = "jjb-prod";

        return SingletonHolder.INSTANCE;
    }

    /**
     * Wraps the path in a one-element list, so a single file gets byte-level progress with
     * isSingle true from uploadFiles.
     */
    public void uploadFile(String filePath, OssUploadItem ossUploadItem, final UploadCallback callback) {

        List<String> filePaths = new ArrayList<>();

        filePaths.add(filePath);

        uploadFiles(filePaths, ossUploadItem, callback);
    }

    /**
     * The counter is a one-element array because the anonymous callbacks can only capture
     * effectively final locals, yet must change it. Results normally arrive through asynchronous
     * callbacks, but onUploadFinished runs on the caller's thread when the list is empty or when
     * the count is completed by a missing file.
     */
    public void uploadFiles(final List<String> filePaths,  OssUploadItem ossUploadItem, final UploadCallback callback) {

        // Each batch counts and collects its own results, so a batch started before another ends
        // leaves the other's results alone.
        final int[] completedCount = {0};
        // Keyed by bare file name, so two files with the same name in different folders leave only
        // the path recorded last.
        final Map<String, String> uploadedPaths = new HashMap<>();
        // Holds the local paths, as returned by File.getPath, of uploads whose put failed.
        final List<String> failedPaths = new ArrayList<>();

        for (String tempPath : filePaths) {
            final File file = new File(tempPath);

            // A missing file still counts toward completion so the batch can finish, but it goes
            // into neither the uploaded map nor the failed list.
            if (file == null || !file.exists()) {
                // Same class lock as the upload callbacks, so this increment and the finish check
                // cannot interleave with theirs; the lock is shared with every other batch as
                // well.
                synchronized (OssUploader.class) {
                    completedCount[0]++;
                    if (completedCount[0] == filePaths.size()) {
                        callback.onUploadFinished(uploadedPaths, failedPaths);
                    }
                }
                //文件不存在
                continue;
            }

            String extension= "";
            // Example: photo.jpg gives .jpg, a.tar.gz gives .gz, and a name with no dot or a
            // directory gives an empty extension.
            if( file.isFile() && file.getName().lastIndexOf(".") >= 0) {
                extension = file.getName().substring(file.getName().lastIndexOf("."));
            }

            //oss设置
            final String uploadObject = ossUploadItem.getFilePath() + UUID.randomUUID().toString() + extension;
            // The completion callbacks identify which file finished by reading fileName and
            // filePath back from this metadata on the request they receive.
            final ObjectMetadata metadata = new ObjectMetadata();
            metadata.addUserMetadata("filePath",file.getPath());
            metadata.addUserMetadata("fileName", file.getName());
            metadata.addUserMetadata("objectKey", uploadObject);
            
            // Example key: with HOMEWORK_IMG, user 42 and device D1, photo.jpg is stored as
            // userfiles/uploadImg/42/D1/ followed by a UUID and .jpg, so repeated local names
            // never collide.
            final PutObjectRequest put = new PutObjectRequest(bucketName, uploadObject, file.getPath(), metadata);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    handleProgress(request, currentSize, totalSize);
                }

                public void handleProgress(PutObjectRequest request, long currentSize, long totalSize){

                    // Byte progress is forwarded only for a one-file batch; a batch of several
                    // files instead reports progress per finished file in the success handler.
                    if(filePaths.size() == 1){
                        callback.onUploadProgress(currentSize, totalSize, true);
                    }
                };
            });


            // The returned task is kept for cancelAll; success and failure each raise the batch
            // counter once, under the class lock.
            OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                public void handleSuccess(PutObjectRequest request,PutObjectResult result){
                    synchronized (OssUploader.class) {
                        completedCount[0]++;
                        // Progress here is the completed count, which also includes earlier
                        // missing and failed files, over the batch size; for example, 3 files with
                        // one missing report 2 of 3 after the first success.
                        if(filePaths.size() > 1){
                            callback.onUploadProgress(completedCount[0],filePaths.size(), false);
                        }

                        String ossPath = getObjectPath(request);

                        uploadedPaths.put(request.getMetadata().getUserMetadata().get("fileName"), ossPath);

                        // Only the callback that brings the count up to the batch size reports the
                        // finish, so it fires once whatever order the callbacks complete in.
                        if (completedCount[0] == filePaths.size()) {

                            callback.onUploadFinished(uploadedPaths, failedPaths);
                        }
                    }
                };

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                public void handleFailure(PutObjectRequest request,ClientException clientException, ServiceException serviceException){

                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }

                    synchronized (OssUploader.class) {
                        completedCount[0]++;

                        // Failures are recorded by full local path, whereas successes are keyed by
                        // bare file name.
                        failedPaths.add(request.getMetadata().getUserMetadata().get("filePath"));
                        if (completedCount[0] == filePaths.size()) {

                            callback.onUploadFinished(uploadedPaths, failedPaths);
                        }
                    }
                };
            });
          uploadTasks.add(task);
        }
        // An empty list runs no loop iteration, so nothing else would call the finish callback;
        // this reports an empty map and list at once.
        if (filePaths.isEmpty()) {
            callback.onUploadFinished(uploadedPaths, failedPaths);
        }
    }

    /**
     * Same counting, progress and finish rules as uploadFiles, but the target folder comes from
     * each file's extension instead of one given item.
     */
    public void uploadByType(final List<String> filePaths, final UploadCallback callback) {

        // Each batch counts and collects its own results, so a batch started before another ends
        // leaves the other's results alone.
        final int[] completedCount = {0};
        final Map<String, String> uploadedPaths = new HashMap<>();
        final List<String> failedPaths = new ArrayList<>();

        for (String tempPath : filePaths) {
            final File file = new File(tempPath);

            if (file == null || !file.exists()) {
                synchronized (OssUploader.class) {
                    completedCount[0]++;
                    if (completedCount[0] == filePaths.size()) {
                        callback.onUploadFinished(uploadedPaths, failedPaths);
                    }
                }
                //文件不存在
                continue;
            }

            String extension= "";
            if( file.isFile() && file.getName().lastIndexOf(".") >= 0) {
                extension = file.getName().substring(file.getName().lastIndexOf("."));
            }

            //oss设置

            String uploadObject;
            //oss存储路径
            switch (extension) {
                // The match is case-sensitive: photo.MP3 falls to the image folder in default, as
                // does any file with no extension.
                case ".mp3":
                    uploadObject = OssUploadItem.HOLIDAY_MP3.getFilePath() + UUID.randomUUID().toString() + extension;
                    break;
                case ".mp4":
                    uploadObject = OssUploadItem.HOLIDAY_VIDEO.getFilePath() + UUID.randomUUID().toString() + extension;
                    break;
                default:
                    uploadObject = OssUploadItem.HOMEWORK_IMG.getFilePath() + UUID.randomUUID().toString() + extension;
                    break;
            }


            final ObjectMetadata metadata = new ObjectMetadata();
            metadata.addUserMetadata("filePath",file.getPath());
            metadata.addUserMetadata("fileName", file.getName());
            metadata.addUserMetadata("objectKey", uploadObject);

            final PutObjectRequest put = new PutObjectRequest(bucketName, uploadObject, file.getPath(), metadata);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    handleProgress(request, currentSize, totalSize);
                }

                public void handleProgress(PutObjectRequest request, long currentSize, long totalSize){

                    // One-file batches get byte progress here as well.
                    if(filePaths.size() == 1){
                        callback.onUploadProgress(currentSize, totalSize, true);
                    }
                };
            });

            OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                public void handleSuccess(PutObjectRequest request,PutObjectResult result){
                    synchronized (OssUploader.class) {
                        completedCount[0]++;
                        // As in uploadFiles, the completed count includes missing and failed
                        // files.
                        if(filePaths.size() > 1){
                            callback.onUploadProgress(completedCount[0],filePaths.size(), false);
                        }

                        String ossPath = getObjectPath(request);

                        uploadedPaths.put(request.getMetadata().getUserMetadata().get("fileName"), ossPath);

                        if (completedCount[0] == filePaths.size()) {

                            callback.onUploadFinished(uploadedPaths, failedPaths);
                        }
                    }
                };

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                public void handleFailure(PutObjectRequest request,ClientException clientException, ServiceException serviceException){

                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }

                    synchronized (OssUploader.class) {
                        completedCount[0]++;

                        failedPaths.add(request.getMetadata().getUserMetadata().get("filePath"));
                        if (completedCount[0] == filePaths.size()) {

                            callback.onUploadFinished(uploadedPaths, failedPaths);
                        }
                    }
                };
            });
            uploadTasks.add(task);
        }
        // Needed for the empty list, which would otherwise never be reported as finished.
        if (filePaths.isEmpty()) {
            callback.onUploadFinished(uploadedPaths, failedPaths);
        }
    }

    /**
     * 取消所有任务的上传
     */
    public void cancelAll() {
        // Covers tasks from every batch, so one call cancels all unfinished uploads, not just the
        // latest batch.
        for (OSSAsyncTask task : uploadTasks) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
    }

    /**
     * Example: the key userfiles/uploadImg/42/D1/abc.jpg becomes
     * /userfiles/uploadImg/42/D1/abc.jpg, the value stored in the uploaded map.
     */
    private String getObjectPath(PutObjectRequest request){

        // 返回oss文件存储path
        return "/" + request.getObjectKey();
    }
}
