package mivenia

/**
 * Performs a bitwise AND operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Byte.and(other: Byte): Byte = (toInt() and other.toInt()).toByte()

/**
 * Performs a bitwise AND operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Short.and(other: Short): Short = (toInt() and other.toInt()).toShort()

/**
 * Inverts the bits in this value.
 */
@SinceKotlin("1.1")
public fun Byte.inv(): Byte = toInt().inv().toByte()

/**
 * Inverts the bits in this value.
 */
@SinceKotlin("1.1")
public fun Short.inv(): Short = toInt().inv().toShort()

/**
 * Performs a bitwise OR operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Byte.or(other: Byte): Byte = (toInt() or other.toInt()).toByte()

/**
 * Performs a bitwise OR operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Short.or(other: Short): Short = (toInt() or other.toInt()).toShort()

/**
 * Performs a bitwise XOR operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Byte.xor(other: Byte): Byte = (toInt() xor other.toInt()).toByte()

/**
 * Performs a bitwise XOR operation between the two values.
 */
@SinceKotlin("1.1")
public infix fun Short.xor(other: Short): Short = (toInt() xor other.toInt()).toShort()
