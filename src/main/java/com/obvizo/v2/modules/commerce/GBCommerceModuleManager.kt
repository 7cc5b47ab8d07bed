/*
 * Commerce module manager whose constructor is private, so the companion's single instance is the
 * only one; its bridge is loaded by class name.
 */
package com.obvizo.v2.modules.commerce

import com.obvizo.v2.modules.AbsModuleManager
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

class GBCommerceModuleManager private constructor() :
    AbsModuleManager<ICommerceModuleInterface>("com.obvizo.v2.gbcommercemodule.CommerceModuleBridge") {

    companion object {
        private val instance = GBCommerceModuleManager()

        fun getInstance() = instance
    }
}
