/*
 * A deferred task that scrolls the type page's pager layout to the given position.
 */
package com.gp.cqjz.ui.add.recordtype

internal class PageScrollRunnable(val typePage: TypePageView,val position:Int):Runnable{
    override fun run() {
        typePage.pagerLayoutManager.scrollToPosition(position)
    }
}
