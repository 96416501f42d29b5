/*
 * Saves images into DCIM/CAMERA under external storage and reports where they went. The Bitmap
 * overload compresses and writes on the calling thread, then returns the path. The URL overload
 * and getImagePath first let Glide fetch the image into a local file. They then copy it on a new
 * thread, choose .gif or .jpg by whether Movie can decode it, and request a media scan. The save
 * reports by a toast on the Activity's UI thread, and getImagePath reports through
 * ImagePathListener. getImageFileUri skips the copy and hands back a Uri for Glide's own file.
 */
package cn.beldarix.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloadUtil {
        /*
    *保存Bitmap
    */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/CAMERA";
        // If the folder still cannot be created, opening the output stream below throws, and the
        // method returns an empty string.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Named by the current time in milliseconds, for example <storePath>/1234567890123.jpg.
        // The same fileName builds both the returned filePath and the File, so both name one file.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath=storePath + File.separator + fileName;
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Compresses as JPEG at quality 60 out of 100. A false result from compress turns the
            // returned path into an empty string below.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // Asks the media store to scan the new file so that gallery apps can list it.
            new SingleMediaScanner(context, file,null);
            // Failure reaches the caller as an empty string, not as a thrown IOException.
            if(!isSuccess){
                filePath="";
            }
        } catch (IOException e) {
            e.printStackTrace();
            filePath="";
        } finally {
            // Closes the stream again in case an exception skipped the close inside the try block.
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }
    /*
    *保存图片
    */
    public static void saveImageToGallery(final Context context, String url) {
        // Glide fetches the URL, or reuses its cached copy, as a File. onLoadFailed is not
        // overridden, so a failed load shows no toast at all.
        RequestBuilder<File> requestBuilder = Glide.with(context).asFile();
        requestBuilder.load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // Decoded on the callback thread only to choose the extension: a non-null Movie
                // gives .gif, and null gives .jpg.
                final Movie gif=Movie.decodeFile(resource.getPath());
                // The copy runs on a new plain thread, which keeps the file I/O off the main
                // thread that Glide calls back on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 首先保存图片
                        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/CAMERA";
                        File appDir = new File(storePath);
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        String fileName=null;
                        if(gif!=null){
                            fileName = System.currentTimeMillis() + ".gif";
                        }else{
                            fileName = System.currentTimeMillis() + ".jpg";
                        }
                        String filePath=storePath + File.separator + fileName;
                        File file = new File(appDir, fileName);
                        FileInputStream fis=null;
                        FileOutputStream fos=null;
                        try {
                            int byteRead = 0; // 读取的字节数
                            fis = new FileInputStream(resource);
                            fos = new FileOutputStream(file);
                            // 创建一个字节数组，当做缓冲区
                            byte[] buffer = new byte[512 * 1024];
                            // Reads up to 512 * 1024 = 524288 bytes per pass and writes exactly
                            // the count read, so the last short chunk is not padded. The loop ends
                            // when read returns -1 at end of file.
                            while ((byteRead = fis.read(buffer)) > 0) {
                                fos.write(buffer, 0, byteRead); // 将读取的字节写入文件输出流
                                fos.flush();
                            }
                            // After a full copy, the file is scanned and a success toast is
                            // posted. context must be an Activity, because it is cast so that
                            // runOnUiThread can be called on it.
                            new SingleMediaScanner(context, file,null);
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (IOException e) {
                            // Any I/O failure during the copy posts the failure toast on the UI
                            // thread instead.
                            e.printStackTrace();
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Each stream is closed in its own try block, so a failure closing one
                            // still lets the other close.
                            if(fis!=null){
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(fos!=null){
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /*
    *获取图片路径
    */
    public static void getImagePath(final Context context, String url, final ImagePathListener imagePathListener) {
        // Uses the same download, extension choice and copy as the URL save above, but sends the
        // result to the listener instead of a toast, so context is not cast to Activity here.
        RequestBuilder<File> requestBuilder = Glide.with(context).asFile();
        requestBuilder.load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                final Movie gif=Movie.decodeFile(resource.getPath());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 首先保存图片
                        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/CAMERA";
                        File appDir = new File(storePath);
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        String fileName=null;
                        if(gif!=null){
                            fileName = System.currentTimeMillis() + ".gif";
                        }else{
                            fileName = System.currentTimeMillis() + ".jpg";
                        }
                        // Declared final so that the listener call inside the Runnable can capture
                        // it.
                        final String filePath=storePath + File.separator + fileName;
                        File file = new File(appDir, fileName);
                        FileInputStream fis=null;
                        FileOutputStream fos=null;
                        try {
                            int byteRead = 0; // 读取的字节数
                            fis = new FileInputStream(resource);
                            fos = new FileOutputStream(file);
                            // 创建一个字节数组，当做缓冲区
                            byte[] buffer = new byte[512 * 1024];
                            while ((byteRead = fis.read(buffer)) > 0) {
                                fos.write(buffer, 0, byteRead); // 将读取的字节写入文件输出流
                                fos.flush();
                            }
                            new SingleMediaScanner(context, file,null);
                            // Called on the worker thread, not the main thread. A listener that
                            // touches views must switch threads itself.
                            imagePathListener.getImagePath(filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An empty string tells the listener that the copy failed.
                            imagePathListener.getImagePath("");
                        } finally {
                            if(fis!=null){
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(fos!=null){
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /*
   *获取图片Uri
   */
    public static void getImageFileUri(final Context context, String url, final ImageFileUriListener mListener) {
        // No copy is made here; the Uri points at Glide's own file for the URL.
        RequestBuilder<File> requestBuilder = Glide.with(context).asFile();
        requestBuilder.load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                Uri uri=null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", resource);
                } else {
                    uri = Uri.fromFile(resource);
                }
                // There is no failure callback, so on a failed load the listener is never called.
                mListener.getImageFileUrl(uri);
            }
        });
    }
    /**
     * Receives the saved file's absolute path, or an empty string if the copy failed.
     */
    public interface ImagePathListener{
        void getImagePath(String path);
    }
    /**
     * Receives a content Uri on API 24 and up, and a file Uri below that.
     */
    public interface ImageFileUriListener{
        void getImageFileUrl(Uri uri);
    }
}
