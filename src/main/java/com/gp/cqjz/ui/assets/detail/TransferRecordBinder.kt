/*
 * Binds a transfer row showing the names of the source and target assets, the date, the remark and
 * the amount. Both gestures are set on the llItemClick container rather than the whole item view.
 * A click goes to TransferRecordClickListener, and a long press goes to
 * TransferRecordLongClickListener, which is also given this binder.
 */
package com.gp.cqjz.ui.assets.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.utill.DateUtils
import com.gp.cqjz.utill.MoneyFormatter
import com.gp.ledger.AppConfig
import com.gp.ledger.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A transfer's row: a tap opens it for editing, a long press asks to delete it.
 */
class TransferRecordBinder(val operateListener: (AssetsTransferRecordWithAssets?) -> Unit) :
    ItemViewBinder<AssetsTransferRecordWithAssets, TransferRecordBinder.TransferRecordViewHolder>() {

    class TransferRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llItemClick: LinearLayout = itemView.findViewById(R.id.llItemClick)
        val tvFrom: TextView = itemView.findViewById(R.id.tvFrom)
        val tvTo: TextView = itemView.findViewById(R.id.tvTo)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvRemark: TextView = itemView.findViewById(R.id.tvRemark)
        val tvMoney: TextView = itemView.findViewById(R.id.tvMoney)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        TransferRecordViewHolder(inflater.inflate(R.layout.item_transfer_record, parent, false))

    override fun onBindViewHolder(holder: TransferRecordViewHolder, item: AssetsTransferRecordWithAssets) {
        holder.tvFrom.text = item.assetsNameFrom
        holder.tvTo.text = item.assetsNameTo
        // A null time leaves the date blank.
        holder.tvDate.text = item.time?.let { DateUtils.formatDate(it) }
        holder.tvRemark.text = item.remark
        // No sign is added here, unlike a record row; the From and To names show which way the
        // money moved.
        holder.tvMoney.text = AppConfig.currencyUnit() + MoneyFormatter.format(item.money)
        // Both listeners are replaced on every bind, so a recycled holder acts on the item it now
        // shows.
        holder.llItemClick.setOnClickListener(TransferRecordClickListener(holder, item))
        holder.llItemClick.setOnLongClickListener(TransferRecordLongClickListener(this, holder, item))
    }
}
