/*
 * Keeps the home-screen widget's text in step with the ledger. The system's onUpdate and the app's
 * refresh both go through update, which finds the placed widgets on the main thread. The database
 * read and RemoteViews building happen on an IO thread, and the finished views are posted back
 * through the same main Handler.
 */
package com.gp.cqjz.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.utill.DateRangeUtils
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.ledger.AppConfig
import com.gp.ledger.AppDatabase
import com.gp.ledger.R
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * The home-screen widget: the current month range, its expense and the budget left.
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        update(context)
    }

    companion object {

        @JvmStatic
        fun refresh(context: Context) {
            update(context)
        }

        /**
         * Reads the month's expense off the main thread, then sets every placed widget. It starts
         * from the main thread's queue, so a setting being changed is kept before it is read.
         */
        @JvmStatic
        fun update(context: Context) {
            // Only the application context is held by the posted work, not the caller's context.
            val app = context.applicationContext
            val main = Handler(Looper.getMainLooper())
            main.post {
                val manager = AppWidgetManager.getInstance(app)
                val ids = manager.getAppWidgetIds(ComponentName(app, WidgetProvider::class.java))
                // With no widget placed, nothing is read from the database.
                if (ids.isNotEmpty()) {
                    Schedulers.io().scheduleDirect { show(app, manager, ids, main) }
                }
            }
        }

        private fun show(app: Context, manager: AppWidgetManager, ids: IntArray, main: Handler) {
            val range = DateRangeUtils.getCurrentRange()
            // Uses the first expense row of the sums for the current range; with no expense row
            // the expense is zero.
            val expense = AppDatabase.getInstance().database.recordDao()
                .getTypeSumsNow(range.startDate, range.endDate)
                .firstOrNull { it.type == RecordType.EXPENSE }?.sumMoney ?: BigDecimal.ZERO
            val unit = AppConfig.currencyUnit()
            val budget = AppConfig.getBudget()
            val views = RemoteViews(app.packageName, R.layout.widget_ledger)
            views.setTextViewText(R.id.tvWidgetDate, range.displayDate)
            views.setTextViewText(R.id.tvWidgetExpense, app.getString(R.string.widget_expense, unit + MoneyFormatter.format(expense)))
            views.setTextViewText(
                R.id.tvWidgetBudget, if (budget.isEmpty()) {
                    app.getString(R.string.widget_no_budget)
                } else {
                    // The remainder can be negative: a budget of 500 with 620.5 spent shows
                    // ¥-120.50 with the default unit.
                    app.getString(R.string.widget_budget_left, unit + MoneyFormatter.format(BigDecimal(budget).subtract(expense)))
                }
            )
            // The same views go to every widget id in one call on the main thread.
            main.post { manager.updateAppWidget(ids, views) }
        }
    }
}
