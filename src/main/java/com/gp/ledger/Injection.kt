package com.gp.ledger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands the one LedgerDao to every view model of the app.
 */
object Injection {

    fun provideLedgerDao(): LedgerDao = AppDatabase.getInstance()

    fun provideViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(LedgerDao::class.java).newInstance(provideLedgerDao())
    }
}
