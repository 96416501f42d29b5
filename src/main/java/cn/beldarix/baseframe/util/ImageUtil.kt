/*
 * Loads an image into an ImageView with Glide, treating a numeric url as a resource id.
 */
package cn.beldarix.baseframe.util

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageUtil {

    fun setImageUrlGif(imageView: ImageView,url:String?,isOriginal:Boolean=true){
        if(TextUtils.isEmpty(url))return
        var urlInt=0
        // A value that is not a whole number leaves urlInt at 0, as does "0", and both go to
        // setImageURLGif.
        try {
            urlInt=Integer.parseInt(url)
        }catch (e:Exception){}
        if(urlInt==0){
            setImageURLGif(imageView,url,isOriginal)
            return
        }
        val context=imageView.context
        if(context==null||!contextIsActAndNoFinish(context))return
        var requestOptions=RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        // isOriginal loads the image at full source size instead of the view's size. The result is
        // cached on disk in all forms.
        if(isOriginal){
            requestOptions=requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }
        val requestBuilder=Glide.with(context).asDrawable().load(urlInt).apply(requestOptions)
        requestBuilder.into(imageView)
    }
}
