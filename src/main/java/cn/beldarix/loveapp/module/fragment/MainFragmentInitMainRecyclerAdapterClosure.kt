/*
 * Binds one person card per adapter position, reading the item from the list passed at
 * construction rather than from BaseRecyclerAdapter's data. It fills the head image, name, sign,
 * sex/age/constellation, distance, address and voice label, and restores the slide tip's scale
 * from the bean. Taps on the voice label drive MainFragment's shared media manager and voice
 * timer. The photo strip is handed to mainFragment.initMainUserCircleRecyclerAdapter, with the
 * head icon placed first.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import java.text.DecimalFormat

/**
 * format renders distances; layout and data are forwarded unchanged to BaseRecyclerAdapter.
 */
class MainFragmentInitMainRecyclerAdapterClosure(private val mainFragment: MainFragment,
                          private val list: ArrayList<PersonInfoBean>,
                          private val format: DecimalFormat, layout: Int, data: List<PersonInfoBean>?)
    : BaseRecyclerAdapter<PersonInfoBean>(layout, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder,
                             position: Int) {
        if (holder is MainViewHolder) {
            // position must be a valid index into list, so list has to hold at least as many items
            // as the adapter reports.
            val info: PersonInfoBean = list[position]
            with(holder.itemView) {
                val mImageHead = findViewById<ImageView>(R.id.image_pipei)
                mImageHead.setImageURLRound(info.headIcon, 0)

                // The tip view is stored on the bean so the animation stop listeners can zero its
                // scale, and its scale is read back from the bean so a recycled view shows that
                // bean's last value.
                info.slideTipImage = findViewById(R.id.slide_left_right_tip)
                info.slideTipImage.scaleY = info.scaleY
                info.slideTipImage.scaleX = info.scaleX

                val mTvName = findViewById<TypeFaceTextView>(R.id.name_pipei)
                mTvName.text = info.nickname
                val mTvSign = findViewById<TypeFaceTextView>(R.id.sign_pipei)
                mTvSign.text = info.sign


                val mTvSexAgeXz = findViewById<TypeFaceTextView>(R.id.sex_age_xz_text)

                // sex 0 picks the first literal label and any other value picks the second; a null
                // constellation becomes an empty string.
                mTvSexAgeXz.text = mainFragment.getString(R.string.sex_age_xz_format,
                        if (info.sex == 0) "男" else "女", info.age.toString(), info.constellation ?: "")

                // distance is scaled down by 1000 before formatting, so 2500 becomes 2.5 before
                // the pattern applies.
                val ju_li = format.format(info.distance / 1000)
                val mTvJuLi = findViewById<TypeFaceTextView>(R.id.juli_text)

                // Only an exact "0.00" result is replaced by "0.01", so this depends on the format
                // producing two decimals.
                mTvJuLi.text = if ("0.00" == ju_li) "0.01" else ju_li

                val mTvCityArea = findViewById<TypeFaceTextView>(R.id.city_area_text)
                mTvCityArea.text = info.address ?: ""
                val mTvVoiceText = findViewById<TypeFaceTextView>(R.id.voice_text_pipei)

                // Shows the duration followed by a double prime sign, e.g. 12 becomes 12″.
                mTvVoiceText.text = "${info.voiceSignDuration}\u2033"

                mTvVoiceText.visibility = View.VISIBLE
                // Tapping the voice label toggles playback of the voice signature
                mTvVoiceText.setOnClickListener {
                    // The tap does nothing when there is no voice sign or isFastClick reports
                    // true; isPlaying belongs to the fragment's single media manager, so a tap on
                    // any card pauses whatever is playing.
                    if (!info.voiceSign.isNullOrEmpty() && !mainFragment.mContext.isFastClick()) {
                        if (mainFragment.mMediaManager.isPlaying) {
                            mainFragment.mMediaManager.pause()
                            mainFragment.pauseTimerVoice()
                        } else {
                            mainFragment.mMediaManager.playSound(info.voiceSign)
                            mainFragment.initTimeVoice(info.voiceSignDuration, mTvVoiceText)
                        }
                    }
                }

                val mTvSignAgain = findViewById<TypeFaceTextView>(R.id.sign_pipei)
                mTvSignAgain.text = info.sign

                // Hidden when the sign is null or empty, visible otherwise.
                mTvSignAgain.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

                // With no picture wall, the strip comes from the head icon alone; otherwise the
                // wall is parsed and the head icon, or "" when null, is inserted at index 0.
                if (info.pictureWall.isNullOrEmpty()) {
                    val picList = StringUtil.getPhotoRealList(info.headIcon)
                    mainFragment.initMainUserCircleRecyclerAdapter(mainFragment.mContext,
                            findViewById(R.id.recycler_view_photo), picList, info)
                } else {
                    val picList = StringUtil.getPhotoRealList(info.pictureWall!!)
                    picList.add(0, info.headIcon ?: "")
                    mainFragment.initMainUserCircleRecyclerAdapter(mainFragment.mContext,
                            findViewById(R.id.recycler_view_photo), picList, info)
                }
                val nickCompound = findViewById<TypeFaceTextView>(R.id.name_pipei)
                // The selected state and the end drawable both follow vipStatus != 0; the else
                // branch clears drawables so a recycled view does not keep the VIP icon.
                nickCompound.isSelected = info.vipStatus != 0

                if (info.vipStatus != 0) {
                    findViewById<TypeFaceTextView>(R.id.name_pipei)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gerenziliao_vip, 0)
                } else {
                    findViewById<TypeFaceTextView>(R.id.name_pipei)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }

    }

}
