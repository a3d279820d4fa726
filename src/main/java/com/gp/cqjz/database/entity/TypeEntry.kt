package com.gp.cqjz.database.entity

import java.math.BigDecimal

/**
 * The sum of the records of one record type.
 */
class TypeEntry(val typeName: String?, val typeImgName: String?, val sumMoney: BigDecimal)
