/*
 * Classic V3 bridge that serves as its own subscriptions manager. isUserSubscribed is a getter
 * that asks the user store on each read, so it follows the store's current state.
 */
package com.obvizo.v2.gbclassicv3module

import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

class ClassicV3ModuleBridge : IClassicV3ModuleInterface, IClassicV3ModuleInterface.SubscriptionsManager {
    override val subscriptionsManager get() = this

    override val isUserSubscribed get() = UserV3StoreManagement.getSelectorStore().isUserSubscribed()
}
