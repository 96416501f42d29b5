/*
 * Shows an AudioRecorderLayout as a bottom dialog, sends a finished recording to the page that
 * opened it over the default EventBus, then closes itself.
 */
package cn.beldarix.loveapp.module.chat

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.loveapp.widget.record.AudioRecorderLayout
import org.greenrobot.eventbus.EventBus

/**
 * 录制语音的弹窗：按住录音，录完把文件路径和秒数以RecordEvent发给打开它的页面（eventType为页面的hashCode）
 */
class RecordDialogFragment : DialogFragment() {

    class RecordEvent(val eventType: String, val audioFilePath: String, val audioSeconds: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = AudioRecorderLayout(inflater.context)
        layout.setAudioRecorderFinishListener { second, filePath ->
            if (filePath != null) {
                EventBus.getDefault().post(RecordEvent(activity.hashCode().toString(), filePath, second.toInt()))
                dismiss()
            }
        }
        layout.setVoiceSelect(false)
        return layout
    }

    override fun onStart() {
        super.onStart()
        // Pins the dialog window to the bottom of the screen each time the fragment starts; both
        // the dialog and its window are null-checked.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    companion object {
        fun newInstance() = RecordDialogFragment()
    }
}
