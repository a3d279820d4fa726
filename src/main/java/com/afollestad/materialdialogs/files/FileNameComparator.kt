/*
 * Orders files by name case-insensitively, casting each argument to File, so comparing any
 * non-File element throws ClassCastException.
 */
package com.afollestad.materialdialogs.files

import java.io.File

class FileNameComparator<T> : Comparator<T> {
    override fun compare(
        o1: T,
        o2: T
    ): Int {
        val x1: String = (o1 as File).name.toLowerCase()
        val x2 = (o2 as File).name.toLowerCase()
        return compareValues(x1, x2)
    }
}
