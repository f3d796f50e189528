/*
 * An AsyncTask that loads a bitmap for a URL on a background thread through
 * HcImageLoader.syncLoadImage, logs how long the load took, and passes the result to an optional
 * TaskCallBack on the main thread. Two static helpers read whole streams into byte arrays.
 * readStream also copies every chunk to myPic.png in external storage, and readStreamFormFile
 * reads that same file back.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.rennonix.ga.base.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    private TaskCallBack<Bitmap> taskCallBack;
    private int code;

    public DownloadBitmapTask(Context context, TaskCallBack<Bitmap> taskCallBack) {
        this.context = context;
        this.taskCallBack = taskCallBack;
    }

    @Override
    protected Bitmap doInBackground(String... param) {
        long start = System.currentTimeMillis();
        Bitmap bitmap = HcImageLoader.syncLoadImage(context, param[0]);
        long end = System.currentTimeMillis();
        Log.d("DownLoadBitmapTask", "doInBackground: HcImageLoader.syncLoadImage==time == " + (end-start) + " url==" + param[0]);
        return bitmap;
    }

    /**
     * Copies the stream in 1024-byte chunks into memory and into the file at the same time; for
     * example, a 2500-byte stream is read as 1024, 1024 and 452 bytes. If the file cannot be
     * opened, the error propagates before any reading. The nested finally closes the input stream,
     * and then closes the file even if closing the input stream throws.
     */
    public static byte[] readStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/myPic.png"));
            byte[] buffer = new byte[1024];
            int len = 0;
            while( (len=inStream.read(buffer)) != -1){
                outStream.write(buffer, 0, len);
                fout.write(buffer,0,len);
            }
            outStream.flush();
            outStream.close();
        } finally {
            try {
                inStream.close();
            } finally {
                if (fout != null) {
                    fout.close();
                }
            }
        }
        return outStream.toByteArray();
    }

    /**
     * Reads the file that readStream writes back into memory in 1024-byte chunks. It throws if the
     * file does not exist, and the stream is closed in every case.
     */
    public static byte[] readStreamFormFile() throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(new File(Environment.getExternalStorageDirectory()+"/myPic.png"));
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while( (len=fis.read(buffer)) != -1){
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        } finally {
            fis.close();
        }
        return outStream.toByteArray();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if(taskCallBack != null)
            taskCallBack.callBackResult(bitmap);
    }
}
