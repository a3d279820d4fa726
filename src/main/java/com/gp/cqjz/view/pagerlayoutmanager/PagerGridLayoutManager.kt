/*
 * Lays items out in horizontal pages, each as wide as the RecyclerView and split into rows by
 * columns cells filled left to right and then top to bottom. Every item is laid out on each layout
 * pass. A scroll moves all children by the consumed distance and updates offsetX, the pixel offset
 * from the first page. The page count and the page nearest offsetX are reported to the optional
 * listener whenever they change.
 */
package com.gp.cqjz.view.pagerlayoutmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Lays items out in horizontal pages of rows x columns and settles on a whole page after a scroll.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int) : RecyclerView.LayoutManager() {

    /**
     * Kept between 0 and maxOffset by scrolling and by each layout.
     */
    private var offsetX = 0
    private var pageCount = 0
    private var currentPage = 0
    private var recyclerView: RecyclerView? = null
    private var listener: PageChangeListener? = null

    private val pageSize get() = rows * columns

    fun setPageChangeListener(listener: PageChangeListener) {
        this.listener = listener
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = true

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // Rounds up: 13 items in 3 by 4 pages give (13 + 11) / 12 = 2 pages, and no items give 0.
        val pages = (itemCount + pageSize - 1) / pageSize
        if (pages != pageCount) {
            pageCount = pages
            listener?.onPageCountChanged(pages)
        }
        // Before the first measure there is no width to lay out against, but the page count has
        // already been reported.
        if (width == 0) {
            return
        }
        // Clamped again because the item count or the width may have shrunk since the last scroll.
        offsetX = offsetX.coerceIn(0, maxOffset())
        // Integer division may leave a few pixels unused at the right and bottom.
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        for (position in 0 until itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            )
            val index = position % pageSize
            // Pages step by the full width while cells use the inner width. With 2 rows, 3
            // columns, width 300 and no padding, position 8 is index 2 on page 1, so its left is
            // 300 + 200 - offsetX.
            val left = position / pageSize * width + paddingLeft + index % columns * cellWidth - offsetX
            val top = paddingTop + index / columns * cellHeight
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
        }
        updatePage()
    }

    /**
     * Zero for no pages or one page, since (0 - 1) * width is negative.
     */
    private fun maxOffset() = maxOf(0, (pageCount - 1) * width)

    private fun updatePage() {
        // Rounds to the nearest page, so more than half a page counts as the next one: offset 160
        // at width 300 gives page 1.
        val page = if (width == 0) 0 else (offsetX.toFloat() / width).roundToInt()
        if (page != currentPage) {
            currentPage = page
            listener?.onPageChanged(page)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Clamps the move, so the returned amount tells RecyclerView what was actually scrolled,
        // which is 0 against either end.
        val consumed = (offsetX + dx).coerceIn(0, maxOffset()) - offsetX
        offsetX += consumed
        // Children move opposite to the scroll.
        offsetChildrenHorizontal(-consumed)
        updatePage()
        return consumed
    }

    /**
     * After a drag or fling, scrolls on to the nearest whole page.
     */
    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && width > 0) {
            // currentPage was set by updatePage during the scroll, so the target is the page
            // nearest where scrolling stopped. When the settling scroll ends exactly on it, no
            // further scroll starts.
            val target = currentPage * width
            if (target != offsetX) {
                recyclerView?.smoothScrollBy(target - offsetX, 0)
            }
        }
    }

    /**
     * Goes to the page that holds the item.
     */
    override fun scrollToPosition(position: Int) {
        // Only the item's page is used, so position 13 with 12 per page gives offset width. The
        // clamp happens in the layout this requests.
        offsetX = position / pageSize * width
        requestLayout()
    }

    interface PageChangeListener {
        fun onPageCountChanged(pageCount: Int)

        fun onPageChanged(index: Int)
    }
}
