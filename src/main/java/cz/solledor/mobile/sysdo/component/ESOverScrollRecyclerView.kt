/*
 * A RecyclerView that installs its own vertical LinearLayoutManager and calls an OverScrollMethod
 * when scrolling reaches the last item or comes back to the top. The run flag blocks all further
 * callbacks once one fires, so the caller must set it back to false to get the next one. onTheTop
 * stops a top callback from firing until the list has been scrolled past its second item.
 */
package cz.solledor.mobile.sysdo.component

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Extends [RecyclerView] by a detection for top and bottom scrolling.
 * Similar to [androidx.core.widget.NestedScrollView.setOnScrollChangeListener]
 */
class ESOverScrollRecyclerView : RecyclerView {
    internal var overScrollMethod: OverScrollMethod? = null
    /**
     * Set to true on each callback and never cleared in this class.
     */
    var run: Boolean = false
    internal var onTheTop = true

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    private fun init() {
        val linearLayoutManager = LinearLayoutManager(context)
        layoutManager = linearLayoutManager
        setHasFixedSize(true)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = recyclerView.adapter?.itemCount ?: 0
                val pastVisibleItems = linearLayoutManager.findLastVisibleItemPosition()
                val firstVisibleItems = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                // Arms the top callback only after the first fully visible item is past position
                // 1.
                if (firstVisibleItems > 1) {
                    onTheTop = false
                }
                // Fires when the last visible position reaches the final adapter index, e.g. with
                // 20 items, position 19 on screen. An empty adapter gives -1 for both sides, which
                // also passes.
                if (pastVisibleItems >= totalItemCount - 1 && !run) {
                    run = true
                    overScrollMethod?.onOverScrollYBottom()
                }
                // Counts both 0 and -1 as the top; -1 is returned when no item is fully visible.
                if (firstVisibleItems <= 0 && !run && !onTheTop) {
                    run = true
                    onTheTop = true
                    overScrollMethod?.onOverScrollYTop()
                }
            }
        })

        overScrollMode = OVER_SCROLL_ALWAYS
    }

    fun setOverScrollMethod(overScrollMethod: OverScrollMethod) {
        this.overScrollMethod = overScrollMethod
    }

    interface OverScrollMethod {
        fun onOverScrollYTop()
        fun onOverScrollYBottom()
    }
}
