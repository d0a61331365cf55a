import android.view.View
import app.feed.adapter.holder.QueueLinkHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a YouTube row; [code] as in rowClick. */
class LinkClickListener(private val code: Int, private val holder: QueueLinkHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.YOUTUBE)
}
