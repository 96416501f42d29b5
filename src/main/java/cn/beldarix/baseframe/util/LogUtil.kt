/*
 * Writes messages to Logcat at error level, split into chunks so long text is not cut off, but
 * only while DEBUG is true.
 */
package cn.beldarix.baseframe.util

import android.util.Log

object LogUtil {

    val DEBUG = false

    fun show(msg: String){
        if (DEBUG){
            show(msg,"TAG")
        }
    }

    fun show(msg: String,any:Any){
        if (DEBUG){
            show(msg,"TAG_"+any.javaClass.simpleName)
        }
    }

    fun show(msg: String,tag:String="TAG"){
        if (DEBUG){
            // Each chunk is 2001 minus the tag length. With the tag "TAG", a 5000-character
            // message goes out as 1998, 1998 and 1004 characters.
            val MAX_STR_LENGTH = 2001 - tag.length
            var rMsg=msg
            while (rMsg.length > MAX_STR_LENGTH) {
                val s=rMsg.substring(0, MAX_STR_LENGTH)
                Log.e(tag, s)
                rMsg=rMsg.substring(MAX_STR_LENGTH)
            }
            // 剩余部分
            Log.e(tag, rMsg)
        }
    }
}
