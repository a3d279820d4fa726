/*
 * Binds each RecordTypeWithAsset to an item_record_type row in a multitype list. The holder looks
 * up its views once, and each bind sets the icon, the name, the hidden check mark and a click
 * listener.
 */
package com.gp.cqjz.ui.add.recordtype

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gp.ledger.R
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.utill.IconUtils
import me.drakeet.multitype.ItemViewBinder

class RecordTypeViewBinder : ItemViewBinder<RecordTypeWithAsset, RecordTypeViewBinder.RecordTypeViewHolder>() {

    class RecordTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivTypeImg: ImageView = itemView.findViewById(R.id.ivTypeImg)
        val ivCheck: ImageView = itemView.findViewById(R.id.ivCheck)
        val tvTypeName: TextView = itemView.findViewById(R.id.tvTypeName)
        val llItemRecordType: LinearLayout = itemView.findViewById(R.id.llItemRecordType)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecordTypeViewHolder {
        val root = inflater.inflate(R.layout.item_record_type, parent, false)
        return RecordTypeViewHolder(root)
    }
    
    override fun onBindViewHolder(holder: RecordTypeViewHolder, item: RecordTypeWithAsset) {
        // IconUtils resolves the item's image name to a drawable resource id, using the view's
        // context.
        holder.ivTypeImg.setImageResource(IconUtils.getIconRes(holder.ivTypeImg.context, item.imgName))
        // The check mark is hidden again on every bind, so a recycled row does not keep a check
        // mark shown for an earlier item.
        holder.ivCheck.visibility = View.GONE
        holder.tvTypeName.text = item.name
        // A new RecordTypeClickListener is made on each bind, tying the click to this holder and
        // this item.
        holder.llItemRecordType.setOnClickListener(RecordTypeClickListener(holder, item))
    }


}
