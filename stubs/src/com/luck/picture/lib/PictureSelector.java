// Stand-in for PictureSelector (com.luck.picture.lib): picks media through the system's ACTION_GET_CONTENT and reads the picks back as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context sContext;
    private final Activity mActivity;
    private String mType = "*/*";
    private int mMaxSelectNum = 9;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelector openGallery(int mimeType) {
        mType = mimeType == 1 ? "image/*" : mimeType == 2 ? "video/*" : "*/*";
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        mMaxSelectNum = max;
        return this;
    }

    // The system picker has its own look and rules: these settings of the gallery are taken and not used.
    public PictureSelector theme(int themeStyleId) { return this; }
    public PictureSelector minSelectNum(int min) { return this; }
    public PictureSelector previewImage(boolean enable) { return this; }
    public PictureSelector previewVideo(boolean enable) { return this; }
    public PictureSelector imageSpanCount(int count) { return this; }
    public PictureSelector selectionMode(int mode) { return this; }
    public PictureSelector isCamera(boolean enable) { return this; }
    public PictureSelector isGif(boolean enable) { return this; }
    public PictureSelector isZoomAnim(boolean enable) { return this; }
    public PictureSelector enableCrop(boolean enable) { return this; }
    public PictureSelector compress(boolean enable) { return this; }
    public PictureSelector synOrAsy(boolean sync) { return this; }
    public PictureSelector videoMaxSize(int seconds) { return this; }
    public PictureSelector minimumCompressSize(int kb) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mType).addCategory(Intent.CATEGORY_OPENABLE);
        if (mType.equals("*/*")) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** The picked files of a picker result: file paths where the provider has them, else the content URIs. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null) uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            String path = uri.getPath();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            if ("content".equals(uri.getScheme()) && sContext != null) {
                type = sContext.getContentResolver().getType(uri);
                path = uri.toString();
                try (Cursor c = sContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (c != null && c.moveToFirst() && c.getString(0) != null) path = c.getString(0);
                } catch (RuntimeException ignored) {
                }
            }
            result.add(new LocalMedia(path, type == null ? "" : type));
        }
        return result;
    }
}
