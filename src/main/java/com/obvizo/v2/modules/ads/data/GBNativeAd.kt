package com.obvizo.v2.modules.ads.data

/** The first-generation native ad of AdsHandlerListener.didGetNativeAd, which no module here sends. */
abstract class GBNativeAd
