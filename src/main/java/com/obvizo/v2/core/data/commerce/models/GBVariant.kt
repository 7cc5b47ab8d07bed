package com.obvizo.v2.core.data.commerce.models

/** A product option (size, colour…) as put in the cart; optionsTextStats names the options for stats. */
class GBVariant(val product: GBProduct, val optionsTextStats: String, val price: Double)
