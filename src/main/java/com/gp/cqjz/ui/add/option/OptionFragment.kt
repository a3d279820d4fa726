/*
 * Holds the date, remark and assets choice of a record on the add screen, and the activity reads
 * them back when it saves. onViewCreated reads the arguments, shows the date and remark, and wires
 * taps to open a date picker, a label popup or an assets dialog. It also loads the edited record's
 * assets once. The one dialogShowing flag keeps at most one of the assets dialog, the label popup
 * and the label tip open, and resetLabelState clears it.
 */
package com.gp.cqjz.ui.add.option

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.Label
import com.gp.cqjz.utill.DateUtils
import com.gp.ledger.Injection
import com.gp.ledger.R
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date

/**
 * A record's options: its date, its remark (with the kept labels) and its assets.
 */
class OptionFragment : Fragment() {

    /**
     * Set in onViewCreated. The activity uses now in its place while it is null.
     */
    var date: Date? = null
    /**
     * The date picker opens on this calendar, which onViewCreated sets to date.
     */
    val mCurrentChooseCalendar: Calendar = Calendar.getInstance()
    var remarkAction: (() -> Unit)? = null

    /**
     * The chosen assets, null for none; initialAssets is the one the edited record had.
     */
    var assets: Assets? = null
        private set
    var initialAssets: Assets? = null
        private set

    /**
     * Created in onViewCreated, so using it earlier throws.
     */
    private lateinit var viewModel: OptionViewModel
    /**
     * The labels LiveData from the latest tap, returned by getLabelsLiveData.
     */
    private var labelsLiveData: LiveData<List<Label>>? = null
    /**
     * The assets LiveData from the latest showListDialog, returned by getAssetsLiveData.
     */
    private var assetsLiveData: LiveData<List<Assets>>? = null
    /**
     * True while the assets dialog, the label popup or the label tip is up, and it stops another
     * from opening.
     */
    private var dialogShowing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_option, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory()).get(OptionViewModel::class.java)
        val args = requireArguments()
        // With no time argument, the date is now, as for a new record.
        date = Date(args.getLong(KEY_TIME, System.currentTimeMillis()))
        mCurrentChooseCalendar.time = date
        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        tvDate.text = DateUtils.formatDate(date!!)
        tvDate.setOnClickListener {
            DatePickerDialog.newInstance(DateSetListener(this), mCurrentChooseCalendar).show(parentFragmentManager, "date")
        }
        val edtRemark = view.findViewById<EditText>(R.id.edtRemark)
        edtRemark.setText(args.getString(KEY_REMARK))
        edtRemark.setOnEditorActionListener(RemarkEditorActionListener(this))
        view.findViewById<View>(R.id.tvLabel).setOnClickListener {
            // Each tap fetches the labels again and registers a new LabelListObserver on the
            // result.
            labelsLiveData = viewModel.getAllLabels()
            labelsLiveData!!.observe(this, LabelListObserver(this))
        }
        view.findViewById<TextView>(R.id.tvAssets).setOnClickListener(AssetsClickListener(this))
        // Sets the stored flag again now that the view exists, because the setter skips the row
        // while view is null.
        assetsVisible = assetsVisible
        // newInstance stores -1 for no assets, so only ids of 0 or more start a lookup.
        val assetsId = args.getInt(KEY_ASSETS_ID, -1)
        if (assetsId >= 0) {
            viewModel.getAssetById(assetsId).observe(this, Observer { found ->
                if (found != null && initialAssets == null) {
                    initialAssets = found
                    onAssetSelected(found)
                }
            })
        }
    }

    /**
     * The text is trimmed, so "  lunch " becomes "lunch". It needs the view to exist.
     */
    fun remark(): String = requireView().findViewById<EditText>(R.id.edtRemark).text.toString().trim()

    /**
     * Whether the assets row shows (a transfer chooses its assets elsewhere).
     */
    var assetsVisible = true
        set(value) {
            field = value
            view?.findViewById<View>(R.id.tvAssets)?.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * requireView throws when no view exists, before it is created or after it is destroyed.
     */
    fun onAssetSelected(asset: Assets) {
        assets = asset
        requireView().findViewById<TextView>(R.id.tvAssets).text = asset.name
    }

    /**
     * Sets assets to null and shows the no-assets label in the row.
     */
    fun onNoAccountSelected(noAccount: NoAccount) {
        assets = null
        requireView().findViewById<TextView>(R.id.tvAssets).text = noAccount.name
    }

    /**
     * Lists the assets and "no assets" once they are loaded, or a tip when there are none.
     */
    fun showListDialog() {
        // The first emission opens the dialog. A non-empty list then removes the observers, so
        // later changes don't reopen it. An empty list keeps the observer registered.
        assetsLiveData = viewModel.getAllAssets()
        assetsLiveData!!.observe(this, Observer { list ->
            if (dialogShowing) {
                return@Observer
            }
            dialogShowing = true
            val dialog = MaterialDialog(requireContext())
            if (list.isEmpty()) {
                dialog.message(R.string.text_no_assets_tip).positiveButton(R.string.ok, click = ListDialogTipCallback(this))
            } else {
                assetsLiveData?.removeObservers(this)
                val noAccount = NoAccount(getString(R.string.text_no_account))
                dialog.title(R.string.text_choose_assets)
                    .listItems(items = list.map { it.name.orEmpty() } + noAccount.name) { _, index, _ ->
                        if (index < list.size) AssetSelectCallback(this)(list[index]) else NoAccountSelectCallback(this)(noAccount)
                    }
            }
            dialog.setOnDismissListener(DismissListener(this))
            dialog.show()
        })
    }

    /**
     * Adds one menu item per label name and anchors the popup to the remark field.
     */
    fun showLabelList(list: List<Label>) {
        if (dialogShowing) {
            return
        }
        dialogShowing = true
        val popup = PopupMenu(requireContext(), requireView().findViewById(R.id.edtRemark))
        list.forEach { popup.menu.add(it.name) }
        popup.setOnMenuItemClickListener(RemarkMenuItemListener(this))
        popup.setOnDismissListener(MenuDismissListener(this))
        popup.show()
    }

    fun showLabelTip() {
        if (dialogShowing) {
            return
        }
        dialogShowing = true
        val dialog = MaterialDialog(requireContext())
            .message(R.string.text_no_label_tip)
            .positiveButton(R.string.ok, click = LabelTipCallback(this))
        dialog.setOnDismissListener(DismissListener(this))
        dialog.show()
    }

    /**
     * Clears the flag that all three dialogs share. Until this is called, none of them can open
     * again.
     */
    fun resetLabelState() {
        dialogShowing = false
    }

    fun getLabelsLiveData() = labelsLiveData

    fun getAssetsLiveData() = assetsLiveData

    companion object {
        private const val KEY_TIME = "KEY_TIME"
        private const val KEY_REMARK = "KEY_REMARK"
        private const val KEY_ASSETS_ID = "KEY_ASSETS_ID"

        /**
         * A null time writes no KEY_TIME, so onViewCreated uses now. A null assetsId is stored as
         * -1.
         */
        fun newInstance(time: Date?, remark: String?, assetsId: Int?): OptionFragment {
            val fragment = OptionFragment()
            val args = Bundle()
            time?.let { args.putLong(KEY_TIME, it.time) }
            args.putString(KEY_REMARK, remark)
            args.putInt(KEY_ASSETS_ID, assetsId ?: -1)
            fragment.arguments = args
            return fragment
        }
    }
}
