/*
 * Home screen modes whose integer codes 0 to 4 equal their ordinals.
 */
package app.model

enum class HomeMode(val value: Int) {
    Normal(0),
    Search(1),
    Select(2),
    Edit(3),
    Folder(4);
}
