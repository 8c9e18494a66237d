/*
 * Mutable pair of an integer filter id and its name.
 */
package model

data class FilterModel(
    var filterId:Int,
    var filterName: String

)
