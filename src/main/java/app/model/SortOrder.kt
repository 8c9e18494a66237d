/*
 * Six list orders coded 0 to 5; FolderViewModel passes the chosen one to its scan file query.
 */
package app.model

enum class SortOrder(val value: Int) {
    ModifyTimeDSC(0),
    ModifyTimeASC(1),
    CreateTimeDSC(2),
    CreateTimeASC(3),
    NameAZ(4),
    NameZA(5);
}
