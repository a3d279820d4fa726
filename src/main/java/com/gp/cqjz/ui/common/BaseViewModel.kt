/*
 * Base view model holding the LedgerDao that subclasses read and write.
 */
package com.gp.cqjz.ui.common

import androidx.lifecycle.ViewModel
import com.gp.ledger.LedgerDao

open class BaseViewModel(val dataSource: LedgerDao) : ViewModel()
