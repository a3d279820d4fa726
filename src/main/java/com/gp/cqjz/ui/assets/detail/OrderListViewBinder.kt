/*
 * Binds a record row showing its type icon, name, remark, date and signed amount. A tap opens the
 * record in AddRecordActivity, and a long press shows a confirm dialog whose positive button goes
 * to OrderListOperateCallback with this binder and the item. While AppConfig reports the app
 * locked, both gestures only show a toast.
 */
package com.gp.cqjz.ui.assets.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.ui.add.AddRecordActivity
import com.gp.cqjz.utill.DateUtils
import com.gp.cqjz.utill.IconUtils
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.cqjz.utill.ToastUtil
import com.gp.ledger.AppConfig
import com.gp.ledger.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A record's row: a tap opens it for editing, a long press asks to delete it.
 */
class OrderListViewBinder(val operateListener: (RecordForList) -> Unit) :
    ItemViewBinder<RecordForList, OrderListViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivTypeImg: ImageView = itemView.findViewById(R.id.ivTypeImg)
        val tvTypeName: TextView = itemView.findViewById(R.id.tvTypeName)
        val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_order_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: RecordForList) {
        val context = holder.itemView.context
        // IconUtils falls back to the default type drawable when the name is null, empty or has no
        // matching drawable.
        holder.ivTypeImg.setImageResource(IconUtils.getIconRes(context, item.typeImgName))
        holder.tvTypeName.text = item.typeName
        holder.tvRemark.text = item.remark
        // A null time leaves the date blank; otherwise the date reads as yyyy-MM-dd.
        holder.tvDate.text = item.time?.let { DateUtils.formatDate(it) }
        // Only expenses get a minus, and every other type gets a plus. With the default unit, an
        // expense of 1234.5 reads -¥1,234.50.
        val sign = if (item.type == RecordType.EXPENSE) "-" else "+"
        holder.tvMoney.text = sign + AppConfig.currencyUnit() + MoneyFormatter.format(item.money)
        holder.itemView.setOnClickListener {
            // The lock is checked when the row is tapped, not when it is bound, so a row bound
            // before locking still refuses.
            if (AppConfig.isLocked()) {
                ToastUtil.show(R.string.toast_lock_record)
            } else {
                AddRecordActivity.start(context, false, item, null, false, item.type)
            }
        }
        holder.itemView.setOnLongClickListener {
            if (AppConfig.isLocked()) {
                ToastUtil.show(R.string.toast_lock_record)
            } else {
                MaterialDialog(context)
                    .title(text = item.typeName + " (" + AppConfig.currencyUnit() + MoneyFormatter.format(item.money) + ")")
                    .message(R.string.text_delete_record_note)
                    .negativeButton(R.string.text_cancel)
                    .positiveButton(R.string.text_affirm_delete, click = OrderListOperateCallback(this, item))
                    .show()
            }
            // Returning true consumes the long press, even when locked, so it is not also treated
            // as a click.
            true
        }
    }
}
