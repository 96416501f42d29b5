/*
 * A NineGridView subclass with one static ImageLoader shared by every instance and settable from
 * anywhere. The loader interface offers display with and without a target width and height, plus a
 * cached-bitmap lookup.
 */
package cn.beldarix.baseframe.widget.imagepick;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lzy.ninegrid.NineGridView;

/**
 * The nine-picture grid whose image loader can also be given the cell size.
 */
public class MyNineGridView extends NineGridView {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        void onDisplayImage(Context context, ImageView imageView, String url, int width, int height);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader mImageLoader;

    public MyNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

}
