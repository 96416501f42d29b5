/*
 * Runs a swipeable guide of three full-screen pages with indicator dots, and leaves for
 * FrameMainActivity from any page. onCreate sets a transparent status bar and requests
 * permissions, then initView adds the pager listener, sets the adapter and builds the dots, in
 * that order. lastPosition is shared between the page listener and the dots so that the previous
 * dot can be cleared.
 */
package cn.beldarix.baseframe.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.FrameMainActivity
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setFirstApp
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.ViewAnimator

/**
 * Description: 引用启动页
 */
class GuideActivity : BaseActivity() {


    override fun supportSlideBack() = false

    private val mList = ArrayList<Int>()
    override fun getEmptyLayout(): View = findViewById<RelativeLayout>(R.id.root_layout)

    override fun getLayoutId() = R.layout.activity_guide

    @SuppressLint("WrongConstant")
    override fun initView() {
        // All three pages use the same drawable; the page count comes only from the size of mList.
        mList.add(R.drawable.ic_splash)
        mList.add(R.drawable.ic_splash)
        mList.add(R.drawable.ic_splash)
        val mAdatper = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return mList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(getMContext()).inflate(R.layout.item_guide, null)
                val imageView = view.findViewById<ImageView>(R.id.image)
                imageView.setImageURL(mList[position])
                val tiaoGuo=view.findViewById<TypeFaceTextView>(R.id.tiaoguo)
                // Both buttons take the same path: setFirstApp on the shared preferences first,
                // then open the main screen, finish, and slide left.
                tiaoGuo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        setFirstApp(sharedPreferences())
                        startActivity(Intent(getMContext(), FrameMainActivity::class.java))
                        finish()
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                })
                val lijitiyan=view.findViewById<TypeFaceTextView>(R.id.lijitiyan_text)
                lijitiyan.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        setFirstApp(sharedPreferences())
                        startActivity(Intent(getMContext(), FrameMainActivity::class.java))
                        finish()
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }
                })
                container.addView(view)
                return view
            }

            // Pages are never removed, so every instantiated page stays a child of the pager for
            // the activity's lifetime.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // The offscreen limit equals the page count, so all pages are instantiated and kept;
        // onPageSelected relies on this when it reads children by index, assuming they were added
        // in page order.
        viewPager.setOffscreenPageLimit(mList.size)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // style is the lijitiyan_text view on the selected page and styleLast the one on
                // the last page. styleLast is hidden first, so it replays its entrance each time
                // the last page is reached again.
                val style = findViewById<ViewPager>(R.id.viewpager).getChildAt(position).findViewById<TypeFaceTextView>(R.id.lijitiyan_text)
                val styleLast = findViewById<ViewPager>(R.id.viewpager).getChildAt(mList.size - 1).findViewById<TypeFaceTextView>(R.id.lijitiyan_text)
                styleLast.visibility = View.INVISIBLE

                if (position == mList.size - 1) {
                    findViewById<LinearLayout>(R.id.point_layout).visibility = View.INVISIBLE
                    // Posting waits for layout so that bottom and height are measured. The start
                    // offset is screen height minus bottom plus height, e.g. 1920 - 1700 + 100 =
                    // 320 px below, animated to 0 over 300 ms.
                    style.post {
                        ViewAnimator.animate(style).translationY((resources.displayMetrics.heightPixels - style.bottom + style.height).toFloat(), 0f).onStart {
                            style.visibility = View.VISIBLE
                        }.duration(300)
                                .start()
                    }
                } else {
                    style.visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.point_layout).visibility = View.VISIBLE
                }
                // Clears the previously selected dot and selects the new one. lastPosition starts
                // at 0 to match the dot that setPoint selects first, and the modulo keeps the
                // index within the dot count.
                findViewById<LinearLayout>(R.id.point_layout).getChildAt(lastPosition % mList.size).isSelected = false
                findViewById<LinearLayout>(R.id.point_layout).getChildAt(position % mList.size).isSelected = true
                lastPosition = position
            }

        })
        // The adapter is set after the listener is added, and the dots are built afterwards from
        // the same list, so there is one dot per page.
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdatper
        setPoint(mList)
    }

    var lastPosition = 0

    private fun setPoint(mImageViews: ArrayList<Int>) {
        // Clearing first keeps repeated calls from adding duplicate dots. Each dot is 10 dp
        // square, with a 12 dp gap before every dot but the first.
        findViewById<LinearLayout>(R.id.point_layout).removeAllViews()
        val size = mImageViews.size
        for (position in 0 until size) {
            val pointImage = ImageView(getMContext())
            pointImage.setBackgroundResource(R.drawable.shape_point_selector)
            val layoutParams = LinearLayout.LayoutParams(StringUtil.dp2px(10f),
                    StringUtil.dp2px(10f))
            //设置留给点的左边留白
            if (position == 0) {
                //默认第一个页面不透明
                pointImage.isSelected = true
            } else {
                pointImage.isSelected = false
                layoutParams.leftMargin = StringUtil.dp2px(12f)
            }
            pointImage.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.point_layout).addView(pointImage)
        }
    }


    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getImmersionBar().transparentStatusBar().fitsSystemWindows(false).navigationBarColor(R.color.transparent).init()
        requestPermissions()
        initView()


    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
