/*
 * Commerce bridge contract exposing nullable base infos, which hold only the currency.
 */
package com.obvizo.v2.modules.commerce.interfaces

class CommerceBaseInfos(val currency: String)

interface ICommerceModuleInterface {
    val commerceBaseInfos: CommerceBaseInfos?
}
