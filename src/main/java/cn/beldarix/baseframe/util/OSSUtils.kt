/*
 * Uploads a local file to a fixed OSS bucket and reports progress and the outcome to an
 * OSSUploadProgressCallback. upload builds the object key from the given directory, a timestamped
 * random name from createRandomFileName and the extension from getExtensionName. It then starts an
 * asynchronous put and feeds progress through toFileSize. On success it passes back the bucket
 * domain joined with that key, plus the local path.
 */
package cn.beldarix.baseframe.util

import android.util.Log
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.util.Random

fun App.oss(): OSSClient {
    return App.ossClient
}

fun BaseActivity.app():App {
    return this.application as App
}

fun OSSClient.upload(filePath:String,dirs:String,callback: OSSUploadProgressCallback) : OSSAsyncTask<PutObjectResult>{
    // The "app.oss" system property, when set, replaces the default domain; the domain is used
    // only for the URL passed to onSuccess.
    val bucketDomain = System.getProperty("app.oss")?.let { "$it/upload-bucket/" } ?: "https://upload-bucket.oss.example/"
    val bucketName = "upload-bucket"
    // For example, dirs "img" and "/sd/a.jpg" give "img/android_<millis><four digits>.jpg".
    val fileName = dirs + "/" + createRandomFileName() + getExtensionName(filePath)
    LogUtil.show(fileName,"path")
    val put = PutObjectRequest(bucketName,fileName,filePath)
    put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
        var uploadProgress = (100 * currentSize / totalSize).toInt()
        callback.onUploading(uploadProgress,toFileSize(currentSize),toFileSize(totalSize))
    }
    val task = this.asyncPutObject(put,object:OSSCompletedCallback<PutObjectRequest,PutObjectResult>{
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            Log.d("PutObject", "UploadSuccess")
            Log.d("ETag", result.eTag)
            Log.d("RequestId", result.requestId)
            callback.onSuccess(bucketDomain + fileName,filePath)
        }

        override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
            // The caller gets no error details; they are only logged.
            callback.onFail()
            clientExcepion?.printStackTrace()
            if(serviceException != null){
                Log.e("ErrorCode", serviceException.errorCode)
                Log.e("RequestId", serviceException.requestId)
                Log.e("HostId", serviceException.hostId)
                Log.e("RawMessage", serviceException.rawMessage)
            }
        }
    })
    return task
}

fun toFileSize(size:Long):String{
    // Integer division truncates, so 1536 gives "1K". Sizes of 1073741824 and above stay in "M",
    // and 0 gives "0M".
    if (1L <= size && 1024 > size) {
        return size.toString() + "B"
    } else if (1024 <= size && 1048576 > size) {
        return (size / 1024).toString() + "K"
    } else if (1048576 <= size && 1073741824 > size) {
        return (size / 1048576).toString() + "M"
    }else{
        return (size / 1048576).toString() + "M"
    }
}


//创建上传的文件名称
fun createRandomFileName(): String {
    var time = System.currentTimeMillis();
    // Four random decimal digits follow the millisecond time, so names made in the same
    // millisecond differ only in those digits.
    return "android_" + time + Random().nextInt(10) + Random().nextInt(10) + Random().nextInt(10) + Random().nextInt(10)
}


fun getExtensionName(filename: String?): String? {
    var filename = filename
    if (filename != null && filename.length > 0) {
        val dot = filename.lastIndexOf('.')
        // The dot must come after the last slash and not be the final character, so "/a.b/c" and
        // "x." have no extension.
        if (dot > filename.lastIndexOf('/') && dot < filename.length - 1) {
            return filename.substring(dot)
        }
    }
    // A null name gives null, and any other name without an extension gives an empty string.
    return filename?.let { "" }
}
