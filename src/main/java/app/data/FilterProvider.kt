/*
 * Declares a source of the FilterModel list offered to callers.
 */
package app.data

import model.FilterModel

interface FilterProvider {
    fun getFilters(): List<FilterModel>
}
