/*
 * Declares record-type storage with direct synchronous count, insert, update, delete and lookup by
 * kind and name, where findType yields null when nothing matches. Lists filtered by kind come
 * either as observed LiveData or as an immediate list from getTypesByKindNow.
 */
package com.gp.ledger

import androidx.lifecycle.LiveData
import com.gp.cqjz.database.entity.RecordType
import com.gp.cqjz.database.entity.RecordTypeWithAsset

interface RecordTypeDao {

    fun count(): Long

    fun insert(type: RecordType)

    fun insertAll(vararg types: RecordType)

    fun delete(type: RecordType)

    fun update(vararg types: RecordType)

    fun updateAll(vararg types: RecordType)

    fun findType(kind: Int, name: String): RecordType?

    fun getAllWithAssets(): LiveData<List<RecordTypeWithAsset>>

    fun getTypesByKind(kind: Int): LiveData<List<RecordType>>

    fun getTypesByKindNow(kind: Int): List<RecordType>

}
