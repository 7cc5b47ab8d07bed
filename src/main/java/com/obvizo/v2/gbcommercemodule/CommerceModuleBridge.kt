package com.obvizo.v2.gbcommercemodule

import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.interfaces.CommerceBaseInfos
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

/** The commerce module, found by GBCommerceModuleManager. */
class CommerceModuleBridge : ICommerceModuleInterface {
    /** Null when the settings' commerce block names no currency. */
    override val commerceBaseInfos
        get() = Settings.get("commerce").optString("currency", null)?.let { CommerceBaseInfos(it) }
}
