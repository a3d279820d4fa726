/*
 * Hosts the record-type picker. It reads a type and an optional record from its arguments,
 * observes all record types from its view model and passes them to the TypePageView together with
 * that type and record. A type check on the page is reported through TypeCheckCallback, and the
 * selected type can be read back through getCurrentRecordType.
 */
package com.gp.cqjz.ui.add.recordtype

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.gp.ledger.Injection
import com.gp.ledger.R
import com.gp.cqjz.database.entity.RecordForList
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.database.entity.RecordTypeWithAsset
import com.gp.cqjz.ui.common.BaseFragment

class RecordTypeFragment : BaseFragment() {

    internal var record : RecordForList? = null
    internal var recordType: Int = RecordType.DEFAULT_TYPE
    private lateinit var mViewModel : RecordTypeViewModel

    internal var typeSelectListener: ((RecordTypeWithAsset) -> Unit)? = null

    override fun onInit() {
        // This is null when arguments or the key is missing, because the cast target is nullable.
        record = arguments?.getSerializable("KEY_RECORD_BEAN") as RecordForList?

        if (arguments != null) {
            // getInt returns 0 when the key is absent, so a bundle not built by newInstance
            // replaces DEFAULT_TYPE with 0.
            recordType = arguments!!.getInt("KEY_RECORD_TYPE")
        }

        mViewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory()).get(RecordTypeViewModel::class.java)
        mViewModel.getRecordTypes().observe(this, RecordTypeObserver(this))
        requireView().findViewById<TypePageView>(R.id.typePage).setOnCheckTypeListener(TypeCheckCallback(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_type
    }

    override fun onLazyLoad() {

    }

    fun getCurrentRecordType(): RecordTypeWithAsset?{
        return requireView().findViewById<TypePageView>(R.id.typePage).currentItem
    }

    fun setOnTypeSelectListener(listener: ((RecordTypeWithAsset) -> Unit)) {
        typeSelectListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores both values under the keys that onInit reads; the record may be null.
         */
        fun newInstance(recordType: Int, record: RecordForList?): RecordTypeFragment {
            val rtf = RecordTypeFragment()
            val args = Bundle()
            args.putInt("KEY_RECORD_TYPE", recordType)
            args.putSerializable("KEY_RECORD_BEAN", record)
            rtf.arguments = args
            return rtf
        }
    }

}
