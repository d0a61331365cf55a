import android.view.View
import app.feed.adapter.holder.QueueHeaderHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a coloured text row; [code] as in rowClick. */
class HeaderClickListener(private val code: Int, private val holder: QueueHeaderHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.COLORED_TEXT)
}
