/*
 * Holds a ScanFile together with one Page, both fixed at construction.
 */
package model

import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile

class PagePair(
        val scanFile: ScanFile,
        val page: Page
)
