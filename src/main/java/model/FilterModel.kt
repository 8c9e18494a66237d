package model

/**
 * As a data class, equality, hashing and copy cover both id and name.
 */
data class FilterModel(
    var id:Int,
    var name: String

)
