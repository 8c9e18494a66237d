package app.location

import android.location.Location

/**
 * Returns the latitude, in degrees.
 */
operator fun Location.component1(): Double = this.latitude

/**
 * Returns the longitude, in degrees.
 */
operator fun Location.component2(): Double = this.longitude
