/*
 * Singleton manager that activates the classic V3 module when ClassicV3ModuleBridge can be
 * instantiated by name.
 */
package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

object GBClassicV3ModuleManager : AbsModuleManager<IClassicV3ModuleInterface>("com.obvizo.v2.gbclassicv3module.ClassicV3ModuleBridge")
