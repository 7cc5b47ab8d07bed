package com.obvizo.v2.classicV3.core.subscriptions.models

/** PENDING: paid by a slow means, not yet an active subscription. */
enum class PurchaseState { PURCHASED, PENDING }
