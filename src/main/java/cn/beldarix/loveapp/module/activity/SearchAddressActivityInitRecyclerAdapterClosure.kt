/*
 * Builds the row views for the address search results. Each bound row shows the place name with
 * the adapter's keyword passed to AppUtil.putStr, then the address and the distance in kilometres.
 * A tap on a row's address area sends that place's province, city, area, name, coordinates and
 * address back to the owning activity. The adapter is reached through a shared AtomicReference,
 * which the caller must fill before any row binds.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.baidu.mapapi.search.core.PoiInfo

import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicReference

class SearchAddressActivityInitRecyclerAdapterClosure(val activity: SearchAddressActivity, val list: ArrayList<PoiInfo>, val baseActivity: BaseActivity, val mAdapter: AtomicReference<BaseRecyclerAdapter<PoiInfo>?>, val format: DecimalFormat, layoutId: Int, data: List<PoiInfo>) : BaseRecyclerAdapter<PoiInfo>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MainViewHolder -> {
                // Rows are read from list, not from the data passed to the base adapter, so both
                // must match by position.
                val info = list[position]
                holder.itemView.apply {
                    this.findViewById<TypeFaceTextView>(R.id.name).apply {
                        // The !! throws if the shared reference is still empty when a row is
                        // bound.
                        this.text = AppUtil.putStr(baseActivity, mAdapter.get()!!.getKeyWord(), info.name)
                    }
                    this.findViewById<TypeFaceTextView>(R.id.address).apply {
                        this.text = info.address
                    }
                    this.findViewById<TypeFaceTextView>(R.id.distance).apply {
                        // Dividing by 1000f turns 1234 into 1.234 before format applies its own
                        // pattern and "KM" is appended.
                        this.text = "${format.format(info.distance / 1000f)}KM"
                    }
                    this.findViewById<LinearLayout>(R.id.layout_address).apply {
                        this.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // A new listener is set on each bind, so it always captures the
                                // info for the current position.
                                activity.postEvent(info.province, info.city, info.area, info.name, info.location.longitude, info.location.latitude, info.address)
                            }
                        })
                    }
                }
            }
        }
    }

}
