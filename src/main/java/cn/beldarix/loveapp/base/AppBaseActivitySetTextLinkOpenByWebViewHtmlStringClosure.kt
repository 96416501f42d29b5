/*
 * Subclasses MyImageGetter, keeping its own BaseActivity and TextView and handing a separate
 * Context and TextView to the parent constructor.
 */
package cn.beldarix.loveapp.base

import android.content.Context
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.MyImageGetter

/**
 * The internal constructor limits creation to this module; context and contentText need not match
 * superContext and superTextView.
 */
class AppBaseActivitySetTextLinkOpenByWebViewHtmlStringClosure internal constructor(private val context: BaseActivity,private val contentText:TextView,superContext: Context,superTextView:TextView) : MyImageGetter(superContext,superTextView)
