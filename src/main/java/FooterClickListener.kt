import android.view.View
import app.feed.adapter.holder.QueueFooterHolder
import com.syrano.data.model.Queue
import com.syrano.utils.PostType

/** Click on one control of a text only row; [code] as in rowClick. */
class FooterClickListener(private val code: Int, private val holder: QueueFooterHolder, private val queue: Queue) :
    View.OnClickListener {
    override fun onClick(v: View?) = rowClick(code, holder.queueClickListener, queue, PostType.TEXT)
}
