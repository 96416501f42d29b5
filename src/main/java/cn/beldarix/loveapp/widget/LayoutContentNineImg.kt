/*
 * Shows a DataInfoBean's text and photos in an inflated layout that holds an expandable text view
 * and a nine-image grid. init inflates the layout once, at construction. setData then collapses
 * the text to five lines or expands it, following the bean's flag, and shows or hides each part
 * depending on the content, photo and url. The text view's button listener writes the expand state
 * back to the bean, so binding the same bean again restores it.
 */
package cn.beldarix.loveapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.expandtextview.ExpandTextView
import cn.beldarix.baseframe.widget.nine.NineImageView
import cn.beldarix.loveapp.R
import kotlinx.android.synthetic.main.layout_content_nine_img.view.*

class LayoutContentNineImg @JvmOverloads constructor(mContext: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {

    private lateinit var view:View
    init {
        init(mContext)
    }

    private fun init(mContext: Context){
      // Because a non-null root is passed, the layout is attached to this FrameLayout and the
      // returned view is this FrameLayout itself.
      view = LayoutInflater.from(mContext).inflate(R.layout.layout_content_nine_img,this)
        view!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // setData resets the text to five lines and makes it non-selectable, so this method only has
    // an effect if it is called after setData.
    fun setContentCopyEnable(){
        view.content_text_nine_image.maxLines = Int.MAX_VALUE
        view.content_text_nine_image.setTextIsSelectable(true)
    }


    // Any bean that is not a DataInfoBean is ignored, which leaves the views in their previous
    // state.
    fun setData(info: BaseDataBean, mContext: BaseActivity, isShowVod:Boolean =false){
        if(info is DataInfoBean){
            view.content_text_nine_image.setmButtonClickListener(object :
                ExpandTextView.OnButtonClickListener {
                override fun onButtonClick(isExpand: Boolean) {
                    info.isExpand = isExpand
                }

                override fun onClickTag(topicId: Int, url: String?) {
                }

            })

            // The text is measured against the screen width minus 12dp of margin on each side.
            view.content_text_nine_image.initWidth(App.displayW - StringUtil.dp2px(12f) * 2)
            view.content_text_nine_image.setTextIsSelectable(false)

            view.content_text_nine_image.maxLines = 5
            // With no text, the grid loses its top margin. With text, the grid sits 8dp below it.
            if (info.content.isNullOrEmpty()) {
                view!!.content_text_nine_image.visibility = View.GONE
                viewSetLayoutParamsMarginLinear(view!!.nine_image_layout, 0, 0, 0, 0)
            } else {
                view!!.content_text_nine_image.visibility = View.VISIBLE
                viewSetLayoutParamsMarginLinear(view!!.nine_image_layout, 0, StringUtil.dp2px(8f), 0, 0)

                if (info.isExpand) {
                    view.content_text_nine_image.setExpandText(info.content)
                }else{
                    view.content_text_nine_image.setCloseText(info.content)
                }
            }

            if (info.photo.isNullOrEmpty()) {
                view!!.nine_image_layout.visibility = View.GONE
            } else {
                // Items that carry a url do not show the picture grid
                if(!info.url.isNullOrEmpty()){
                    view!!.nine_image_layout.visibility = View.GONE
                }else{
                    view!!.nine_image_layout.visibility = View.VISIBLE
                    val listPicture = StringUtil.getPhotoRealList(info.photo)
                    // Each grid item is 80% of the grid's maxWidth wide and 60% tall, so a
                    // maxWidth of 1000 gives 800 by 600.
                    var maxHeight = (view!!.nine_image_layout.maxWidth * 0.6f).toInt()
                    var maxWidth = (view!!.nine_image_layout.maxWidth * 0.8f).toInt()
                    val itemWidth = maxWidth
                    val itemHeight = maxHeight
                    view!!.nine_image_layout.setNineImage(listPicture, itemWidth, itemHeight)
                }
            }
            initVodData(info,mContext,isShowVod)
        }
    }


    private fun initVodData(info: BaseDataBean, mContext: BaseActivity, isShowVod: Boolean) {
    }

}
