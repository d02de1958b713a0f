/*
 * Downloads one file over HTTP into a .tmp file beside the target, then renames it into place and
 * unzips it into the same folder. When the server honours a byte range, it resumes from the temp
 * file's length. Progress goes into the shared DownloadInfo and is posted as a DownloadEvent
 * whenever the whole percentage changes. handleResult drops finished entries from the manager, and
 * handleCancelled resets the entry so addTask can start it again.
 */
package com.velvalix.booksdk.downloader;

import android.os.AsyncTask;

import com.velvalix.booksdk.BookSdkManager;
import com.velvalix.booksdk.event.DownloadEvent;
import com.velvalix.booksdk.tool.Logger;
import com.velvalix.booksdk.tool.RJUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean>{
    DownloadInfo info;
    File targetFile;
    File tempFile;
    public DownloadTask(DownloadInfo info){
        this.info=info;
    }

    @Override
    protected void onPreExecute() {
        info.state=DownloadInfo.STATE_WAIT;
        EventBus.getDefault().post(new DownloadEvent(info));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        info.state=DownloadInfo.STATE_DOWNLOAD;
        targetFile=new File(info.filePath);
        if(!targetFile.getParentFile().exists()){
            targetFile.getParentFile().mkdirs();
        }
        tempFile=new File(targetFile.getAbsolutePath()+".tmp");
        OkHttpClient client = BookSdkManager.getInstance().getDownloadClient();
        Response response = null;
        InputStream is = null;
        RandomAccessFile file = null;
        try{
            long current=0;
            if(tempFile.exists()){
                current=tempFile.length();
            }
            Logger.d("download: "+info.url);
            // resume from the end of the partial temp file
            response = client.newCall(new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(RJUtils.encodeString(info.url)).header("RANGE","bytes="+current+"-").addHeader("Accept-Encoding","deflate").addHeader("Accept", "*/*").build()).execute();
            if(response.isSuccessful()){
                // A success code other than 206 Partial Content means the range was ignored and
                // the body holds the whole file, so writing restarts at offset 0.
                if(response.code()!=206){
                    current=0;
                }
                byte[] buf=new byte[10240];
                // Content length covers only what is left, so the resumed bytes are added: 4000
                // bytes on disk plus a 6000-byte body gives a total of 10000.
                info.total = response.body().contentLength() + current;
                is = response.body().byteStream();
                file = new RandomAccessFile(tempFile, "rw");
                file.seek(current);
                long sessionBytes=0;
                info.startTime=System.currentTimeMillis();
                while (!isCancelled()){
                    int len=is.read(buf);
                    if(len<=0){
                        break;
                    }
                    file.write(buf,0,len);
                    sessionBytes+=len;
                    info.current = current+ sessionBytes;
                    int percent=(int)(100*info.current /info.total);
                    // Events fire only when the integer percent changes, e.g. 2500 of 10000 bytes
                    // gives 25, so there is about one post per percent.
                    if(info.progress!=percent){
                        info.progress=percent;
                        // Elapsed milliseconds are converted to fractional seconds.
                        float seconds=(System.currentTimeMillis()-info.startTime)/1000f;

                        if(seconds>0){
                            // Only this session's bytes count, so resumed bytes don't inflate the
                            // rate: 2,000,000 bytes in 4 s gives 500000 bytes per second.
                            info.speed = sessionBytes/seconds;
                        }
                        EventBus.getDefault().post(new DownloadEvent(info));
                    }
                }
                file.close();
                deleteFile(targetFile);
                // The old target is deleted either way, but on cancel the temp file is kept so a
                // later run can resume from its length.
                if(!isCancelled())
                    tempFile.renameTo(targetFile);
                is.close();
                if(isCancelled()){

                }else{
                    info.state=DownloadInfo.STATE_UNZIP;
                    EventBus.getDefault().post(new DownloadEvent(info));
                    RJUtils.unzip(targetFile,targetFile.getParentFile(),true);
                    return true;
                }
            }
            if(response.body()!=null)
                response.body().close();
        }catch (Exception e){
            // An exception deletes only the target, so the temp file remains for resuming; the
            // false return becomes STATE_ERROR in handleResult.
            Logger.d("download:"+e.toString());
            deleteFile(targetFile);
            e.printStackTrace();
        }finally{
            try{ if(file!=null) file.close(); }catch(Exception e){}
            try{ if(is!=null) is.close(); }catch(Exception e){}
            try{ if(response!=null && response.body()!=null) response.body().close(); }catch(Exception e){}
        }
        // A non-success HTTP status also returns false here.
        return false;
    }



    private void deleteFile(File file){
        if(file.exists()){
            file.delete();
        }
    }
    boolean cancelRequested;
    /**
     * Called by removeTask; cancel(true) also interrupts the worker, and the read loop stops at
     * its next isCancelled check.
     */
    public void cancelDownload() {
        cancelRequested=true;
        cancel(true);
    }
    @Override
    protected void onCancelled( Boolean result) {
        handleCancelled(result);
    }

    /**
     * Runs instead of handleResult after cancellation. It returns the entry to STATE_NONE with no
     * task, so addTask may restart it.
     */
    protected void handleCancelled(Boolean result) {
        if(cancelRequested){
        }
        info.state= DownloadInfo.STATE_NONE;
        info.task=null;
        EventBus.getDefault().post(new DownloadEvent(info));
    }
    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected void handleResult(Boolean result) {
        if(result){
            info.state= DownloadInfo.STATE_SUCCESS;
            DownloadManager.getInstance().removeInfo(info);
        }else{
            info.state= DownloadInfo.STATE_ERROR;
        }
        info.task=null;
        EventBus.getDefault().post(new DownloadEvent(info));
    }
}
