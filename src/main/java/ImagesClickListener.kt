import android.view.View
import app.feed.adapter.holder.QueueMessageHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a images row; [code] as in rowClick. */
class ImagesClickListener(private val code: Int, private val holder: QueueMessageHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.IMAGE)
}
