/*
 * Orders files newest first by last-modified time, and each compared element is cast to File.
 */
package com.elrelin.camscanner.ui.main.tools.signature

import java.io.File
import java.util.Comparator

class NewestFirstComparator<T> : Comparator<T> {
    override fun compare(object1: T, object2: T): Int {
        return compareValues((object2 as File).lastModified(), (object1 as File).lastModified())
    }
}
