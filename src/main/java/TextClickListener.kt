import android.view.View
import app.feed.adapter.holder.QueueTextHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a unknown type row; [code] as in rowClick. */
class TextClickListener(private val code: Int, private val holder: QueueTextHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.UNKNOWN)
}
