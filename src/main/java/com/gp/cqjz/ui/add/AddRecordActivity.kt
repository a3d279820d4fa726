/*
 * Creates or changes one expense, income or transfer. initViews reads the intent extras, adds the
 * expense, income and option fragments, and wires the kind radio group, the two transfer assets
 * pickers and the keyboard. initData observes the assets list and, when a transfer is edited,
 * looks up its two assets. showKind swaps the visible parts for the chosen kind. save runs when
 * the keyboard confirms: it checks the input, picks one of four ledger writes, runs it on the io
 * scheduler, and then either finishes the screen or shows a toast.
 */
package com.gp.cqjz.ui.add

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.gp.cqjz.database.entity.Assets
import com.gp.cqjz.database.entity.AssetsTransferRecord
import com.gp.cqjz.database.entity.AssetsTransferRecordWithAssets
import com.gp.cqjz.database.entity.Record
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.ui.add.option.OptionFragment
import com.gp.cqjz.ui.add.recordtype.RecordTypeFragment
import com.gp.cqjz.ui.common.BaseActivity
import com.gp.cqjz.utill.ToastUtil
import com.gp.cqjz.view.KeyboardView
import com.gp.ledger.Injection
import com.gp.ledger.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Writes down a new expense, income or transfer, or changes one. The screen closes once the write
 * completes.
 */
class AddRecordActivity : BaseActivity() {

    /**
     * save calls the write methods of this object and subscribes to what they return.
     */
    private val ledger = Injection.provideLedgerDao()
    /**
     * An update happens only when this is false and a record or transfer was also passed; every
     * other case inserts.
     */
    private var isNew = true
    private var record: RecordForList? = null
    private var transfer: AssetsTransferRecordWithAssets? = null
    /**
     * Holds RecordType.EXPENSE, RecordType.INCOME or KIND_TRANSFER. showKind keeps it in step with
     * the radio group, and save branches on it.
     */
    private var kind = RecordType.DEFAULT_TYPE
    private lateinit var expenseFragment: RecordTypeFragment
    private lateinit var incomeFragment: RecordTypeFragment
    private lateinit var optionFragment: OptionFragment
    /**
     * Replaced on every emission in initData, and the transfer pickers list it. While it is empty,
     * chooseAssets shows a tip instead of a list.
     */
    private var assetsList: List<Assets> = emptyList()

    // A transfer's assets: as it was (old) and as chosen; unchanged, both are the same object.
    private var oldOutAssets: Assets? = null
    private var oldInAssets: Assets? = null
    private var outAssets: Assets? = null
    private var inAssets: Assets? = null

    override fun getLayoutId() = R.layout.activity_add_record

    /**
     * The extras are read first because the fragments below are built from record and transfer. A
     * missing kind means expense.
     */
    override fun initViews() {
        isNew = intent.getBooleanExtra(KEY_IS_NEW, true)
        record = intent.getSerializableExtra(KEY_RECORD) as RecordForList?
        transfer = intent.getSerializableExtra(KEY_TRANSFER) as AssetsTransferRecordWithAssets?
        kind = intent.getIntExtra(KEY_KIND, RecordType.DEFAULT_TYPE)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.text_record)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarLayout))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Both type fragments are built with the edited record, and showKind keeps only one of
        // them shown at a time.
        expenseFragment = RecordTypeFragment.newInstance(RecordType.EXPENSE, record)
        incomeFragment = RecordTypeFragment.newInstance(RecordType.INCOME, record)
        // Time and remark come from the record, or else from the transfer. The assets id comes
        // only from a record, so the option row starts without assets for a transfer.
        optionFragment = OptionFragment.newInstance(record?.time ?: transfer?.time, record?.remark ?: transfer?.remark, record?.assetsId)
        // commitNow adds all three fragments before it returns, so showKind below can show and
        // hide them at once.
        supportFragmentManager.beginTransaction()
            .add(R.id.typeContainer, expenseFragment)
            .add(R.id.typeContainer, incomeFragment)
            .add(R.id.optionContainer, optionFragment)
            .commitNow()
        expenseFragment.setOnTypeSelectListener(::onTypeSelected)
        incomeFragment.setOnTypeSelectListener(::onTypeSelected)
        // The remark action takes the focus away from whichever view holds it.
        optionFragment.remarkAction = { currentFocus?.clearFocus() }

        // Any id other than rbIncome and rbTransfer, rbExpense included, maps to expense.
        val kindChoose = findViewById<RadioGroup>(R.id.kindChoose)
        kindChoose.setOnCheckedChangeListener { _, checkedId ->
            showKind(
                when (checkedId) {
                    R.id.rbIncome -> RecordType.INCOME
                    R.id.rbTransfer -> KIND_TRANSFER
                    else -> RecordType.EXPENSE
                }
            )
        }
        kindChoose.check(
            when (kind) {
                RecordType.INCOME -> R.id.rbIncome
                KIND_TRANSFER -> R.id.rbTransfer
                else -> R.id.rbExpense
            }
        )
        // check() calls the listener only when the checked button changes, so this call makes sure
        // the starting kind is applied.
        showKind(kind)
        // A record can't become a transfer; with lockKind nothing can change kind.
        val lockKind = intent.getBooleanExtra(KEY_LOCK_KIND, false)
        for (id in intArrayOf(R.id.rbExpense, R.id.rbIncome, R.id.rbTransfer)) {
            // For example, when a record is edited without lockKind, expense and income stay
            // enabled and transfer is disabled. With lockKind, all three are disabled.
            findViewById<RadioButton>(id).isEnabled = !lockKind && (record == null || id != R.id.rbTransfer)
        }

        // Each picker sets only its own side and then redraws both labels. Picking the same assets
        // on both sides is refused only in save.
        findViewById<TextView>(R.id.tvOutAssets).setOnClickListener { chooseAssets { outAssets = it; showTransferAssets() } }
        findViewById<TextView>(R.id.tvInAssets).setOnClickListener { chooseAssets { inAssets = it; showTransferAssets() } }
        val keyboard = findViewById<KeyboardView>(R.id.keyboard)
        keyboard.setNegateVisible(false)
        (record?.money ?: transfer?.money)?.let { keyboard.text = it.toPlainString() }
        // save receives the keyboard's text on confirm.
        keyboard.setOnConfirmListener(::save)
    }

    override fun initData() {
        // The observer runs on every emission of the assets list.
        ledger.getAllAssets().observe(this, Observer { list ->
            assetsList = list
            val edited = transfer
            // The oldOutAssets == null check makes the lookup run only until the source assets is
            // found, so later emissions don't undo the user's choice. If the source is missing
            // from the list, the lookup runs again on the next emission.
            if (edited != null && oldOutAssets == null) {
                oldOutAssets = list.firstOrNull { it.id == edited.assetsIdFrom }
                oldInAssets = list.firstOrNull { it.id == edited.assetsIdTo }
                outAssets = oldOutAssets
                inAssets = oldInAssets
                showTransferAssets()
            }
        })
    }

    /**
     * For KIND_TRANSFER both type fragments are hidden and the type container is gone, the
     * transfer row shows, and the option fragment hides its assets row. Each other kind shows only
     * its own type fragment.
     */
    private fun showKind(kind: Int) {
        this.kind = kind
        supportFragmentManager.beginTransaction().apply {
            if (kind == RecordType.EXPENSE) show(expenseFragment) else hide(expenseFragment)
            if (kind == RecordType.INCOME) show(incomeFragment) else hide(incomeFragment)
        }.commitNow()
        findViewById<View>(R.id.typeContainer).visibility = if (kind == KIND_TRANSFER) View.GONE else View.VISIBLE
        findViewById<View>(R.id.transferAssets).visibility = if (kind == KIND_TRANSFER) View.VISIBLE else View.GONE
        optionFragment.assetsVisible = kind != KIND_TRANSFER
    }

    /**
     * A new record takes the assets last used with its type.
     */
    private fun onTypeSelected(type: RecordTypeWithAsset) {
        // Only new entries take the type's first assets, so editing keeps the record's own assets.
        if (isNew && type.mAssets.isNotEmpty()) {
            optionFragment.onAssetSelected(type.mAssets[0])
        }
    }

    private fun showTransferAssets() {
        findViewById<TextView>(R.id.tvOutAssets).text = outAssets?.name ?: getString(R.string.text_out_assets)
        findViewById<TextView>(R.id.tvInAssets).text = inAssets?.name ?: getString(R.string.text_in_assets)
    }

    /**
     * Opens either a tip or a list of names. onChosen gets the Assets at the tapped index.
     */
    private fun chooseAssets(onChosen: (Assets) -> Unit) {
        val dialog = MaterialDialog(this)
        if (assetsList.isEmpty()) {
            dialog.message(R.string.text_no_assets_tip).positiveButton(R.string.ok)
        } else {
            // The list is captured at open time, so an index from the dialog still points into the
            // list that was shown even if assetsList is reloaded meanwhile.
            val list = assetsList
            dialog.title(R.string.text_choose_assets).listItems(items = list.map { it.name.orEmpty() }) { _, index, _ ->
                onChosen(list[index])
            }
        }
        dialog.show()
    }

    /**
     * Runs when the keyboard confirms.
     */
    private fun save(text: String) {
        // Empty or malformed text such as "" or "1.2.3" gives null, which shows a toast and stops
        // the save.
        val money = text.toBigDecimalOrNull()
        if (money == null) {
            ToastUtil.show(R.string.toast_input_money)
            return
        }
        // With no date in the option fragment, the entry is dated now.
        val date = optionFragment.date ?: Date()
        val remark = optionFragment.remark()
        val write = if (kind == KIND_TRANSFER) {
            val from = outAssets
            val to = inAssets
            // Both sides must be chosen and must have different ids. For example, picking the same
            // assets twice is refused with a toast.
            if (from == null || to == null || from.id == to.id) {
                ToastUtil.show(R.string.toast_choose_two_assets)
                return
            }
            val edited = transfer
            // A new transfer gets id 0 and a fresh createTime. An edited one keeps its own id and
            // createTime.
            val transferRecord = AssetsTransferRecord().apply {
                id = edited?.id ?: 0
                this.money = money
                this.remark = remark
                time = date
                createTime = edited?.createTime ?: Date()
                assetsIdFrom = from.id!!
                assetsIdTo = to.id!!
            }
            // The insert path runs when the entry is new or no transfer was passed.
            if (isNew || edited == null) {
                ledger.transferAssets(from, to, transferRecord)
            } else {
                // The update gets the old amount and the assets as first loaded, plus the new
                // ones. It needs initData to have found both old assets before confirm, or the !!
                // throws.
                ledger.insertTransferWithAssets(edited.money, oldOutAssets!!, oldInAssets!!, from, to, transferRecord)
            }
        } else {
            // If the visible type fragment has no current type, the save stops without a message.
            val type = (if (kind == RecordType.INCOME) incomeFragment else expenseFragment).getCurrentRecordType() ?: return
            val assets = optionFragment.assets
            val edited = record
            // createTime is kept from the edited record, or else it is now. The assets id is null
            // when no assets is chosen.
            val newRecord = Record(money, remark, date, edited?.createTime ?: Date(), type.id, assets?.id)
            if (isNew || edited == null) {
                ledger.insertRecord(type, assets, newRecord)
            } else {
                newRecord.id = edited.id
                val old = optionFragment.initialAssets
                // When the chosen id equals the initial one, the initial object is passed in both
                // places. For example, with initial id 3 and chosen id 3 the same instance arrives
                // twice, and with none chosen and none at first both are null.
                ledger.insertRecordWithAssets(edited.money, edited.type, kind, old, if (assets?.id == old?.id) old else assets, newRecord, type)
            }
        }
        // The write runs on the io scheduler and its result is handled on the main thread. Success
        // closes the screen, while any error shows a toast and leaves the screen open.
        write.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finish() }, { ToastUtil.show(R.string.toast_save_fail) })
    }

    companion object {
        /**
         * 6 differs from RecordType.EXPENSE (0) and INCOME (1), so one Int can hold any of the
         * three kinds.
         */
        const val KIND_TRANSFER = 6
        private const val KEY_IS_NEW = "KEY_IS_NEW"
        private const val KEY_RECORD = "KEY_RECORD"
        private const val KEY_TRANSFER = "KEY_TRANSFER"
        private const val KEY_LOCK_KIND = "KEY_LOCK_KIND"
        private const val KEY_KIND = "KEY_KIND"

        /**
         * isNew: a new record or transfer, else the given record or transfer is changed; lockKind:
         * the kind can't be switched; kind: RecordType.EXPENSE, RecordType.INCOME or KIND_TRANSFER.
         */
        fun start(
            context: Context, isNew: Boolean, record: RecordForList?, transfer: AssetsTransferRecordWithAssets?,
            lockKind: Boolean, kind: Int
        ) {
            // record and transfer go in as Serializable extras. A null for either is read back as
            // null in initViews.
            context.startActivity(
                Intent(context, AddRecordActivity::class.java)
                    .putExtra(KEY_IS_NEW, isNew)
                    .putExtra(KEY_RECORD, record)
                    .putExtra(KEY_TRANSFER, transfer)
                    .putExtra(KEY_LOCK_KIND, lockKind)
                    .putExtra(KEY_KIND, kind)
            )
        }
    }
}
