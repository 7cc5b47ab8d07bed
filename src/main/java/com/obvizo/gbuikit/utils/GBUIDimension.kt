package com.obvizo.gbuikit.utils

/**
 * A view's measured height in pixels.
 */
class GBUIDimension(val h: Float)
