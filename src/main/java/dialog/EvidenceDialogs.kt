/*
 * Dialogs used while evidence is handled. A shared base holds one text view, and shown() sets
 * cancelability before showing. One subclass shows that text alone as the hashing notice. The
 * other lays the text out above a close button, whose text and action setParams fills in after
 * construction.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

open class ShownDialog(context: Context) : Dialog(context) {
    val text = TextView(context)

    fun shown(cancelable: Boolean) {
        setCancelable(cancelable)
        show()
    }
}

class HashDialog(context: Context) : ShownDialog(context) {
    init {
        text.text = "正在计算文件哈希值，请稍候…"
        text.setPadding(48, 48, 48, 48)
        setContentView(text)
    }
}

/** The lite flavour's notice after a submit: how long the capture is kept and how many more are free. */
class TipsDialog(context: Context) : ShownDialog(context) {
    val close = Button(context).apply { text = "我知道了" }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(text)
            addView(close)
        })
    }

    /**
     * Tapping close does nothing until this has been called, because the click listener is only
     * set here. The listener dismisses the dialog first and then runs onClose.
     */
    fun setParams(keepDay: Int, timerCount: Int, limitCount: Int, onClose: () -> Unit) {
        text.text = "已提交（时长${timerCount}秒），免费保存${keepDay}天；同类证据还可免费提交${limitCount}条。"
        close.setOnClickListener {
            dismiss()
            onClose()
        }
    }
}
