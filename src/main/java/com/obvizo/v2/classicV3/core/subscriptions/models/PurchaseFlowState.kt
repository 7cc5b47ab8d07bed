/*
 * Purchase flow state with a single value, UNKNOWN.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseFlowState { UNKNOWN }
