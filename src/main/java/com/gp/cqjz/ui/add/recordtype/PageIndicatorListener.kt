/*
 * Keeps the circle indicator in step with the pager. Page count and current index are cached from
 * the layout manager's callbacks, and each change redraws the dots from both values.
 */
package com.gp.cqjz.ui.add.recordtype

import android.view.View
import com.gp.ledger.R
import me.relex.circleindicator.CircleIndicator
import com.gp.cqjz.view.pagerlayoutmanager.PagerGridLayoutManager

class PageIndicatorListener(val typePage:TypePageView) :PagerGridLayoutManager.PageChangeListener{
    private var pageCount = 0
    private var pageIndex = 0
    override fun onPageCountChanged(pageCount: Int) {
        this.pageCount = pageCount
        updateIndicator()
    }

    override fun onPageChanged(index: Int) {
        pageIndex = index
        updateIndicator()
    }

    private fun  updateIndicator() {
        // With one page or none, the indicator is hidden but keeps its space (INVISIBLE, not
        // GONE). With 3 pages at index 1, it shows three dots with the second one selected.
        if (pageCount > 1) {
            typePage.findViewById<CircleIndicator>(R.id.indicator).visibility = View.VISIBLE
            typePage.findViewById<CircleIndicator>(R.id.indicator).createIndicators(pageCount, pageIndex)
        } else {
            typePage.findViewById<CircleIndicator>(R.id.indicator).visibility = View.INVISIBLE
        }
    }
}
