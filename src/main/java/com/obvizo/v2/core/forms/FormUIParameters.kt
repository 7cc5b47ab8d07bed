package com.obvizo.v2.core.forms

/** What a form field needs to know of its place in the form. */
class FormUIParameters(val mIsRtl: Boolean, val mIsLastField: Boolean)
