/*
 * Codes for template part kinds; NAME_TEMPLATE's type fields hold these integers, and 8 marks
 * literal text.
 */
package app.model

enum class NameTemplateType(val value: Int) {
    TypeDay(0),
    TypeMonth(1),
    TypeYear(2),
    TypeHour(3),
    TypeMinute(4),
    TypeSecond(5),
    TypeMillis(6),
    TypeTag(7),
    TypeText(8);
}
