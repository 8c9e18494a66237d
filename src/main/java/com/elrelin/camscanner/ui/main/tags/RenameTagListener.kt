/*
 * Renames a tag when its input dialog is confirmed. The confirmed text and the tag's id go to the
 * view model unchecked, so blank text is passed on.
 */
package com.elrelin.camscanner.ui.main.tags

import app.dialog.InputDialogBuilder
import app.tags.TagEntry

class RenameTagListener(private val fragment: TagsFragment, private val tag: TagEntry) :
    InputDialogBuilder.TextConfirmListener {
    override fun onConfirm(text: String) {
        fragment.viewModel.renameTag(tag.id, text)
    }
}
