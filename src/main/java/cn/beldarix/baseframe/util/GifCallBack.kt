/*
 * Reports whether an image is a GIF, with its width and height.
 */
package cn.beldarix.baseframe.util

interface GifCallBack {
    fun gifCallback(isGif: Boolean,width:Int,height:Int)
}
