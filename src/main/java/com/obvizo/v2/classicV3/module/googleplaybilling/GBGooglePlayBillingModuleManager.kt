/*
 * Billing module manager typed to the billing interface. It is a class rather than an object, so
 * each instance is separate.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling

import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.modules.AbsModuleManager

class GBGooglePlayBillingModuleManager :
    AbsModuleManager<IGooglePlayBillingModuleInterface>("com.obvizo.v2.gbgoogleplaybillingmodule.GooglePlayBillingModuleBridge")
