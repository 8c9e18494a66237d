package time

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration

/**
 * Converts this [Duration] to [java.time.Duration].
 *
 * The resulting `java.time.Duration` value has the same `seconds` and `nanosecondsOfSecond` decomposition
 * as the original `Duration`.
 */
@SinceKotlin("1.6")
@ExperimentalTime
public fun Duration.toJavaDuration(): java.time.Duration =
    toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }

/**
 * Converts this [java.time.Duration] to [Duration].
 */
@SinceKotlin("1.6")
@ExperimentalTime
public fun java.time.Duration.toKotlinDuration(): Duration =
    this.seconds.toDuration(DurationUnit.SECONDS) + this.nano.toDuration(DurationUnit.NANOSECONDS)
