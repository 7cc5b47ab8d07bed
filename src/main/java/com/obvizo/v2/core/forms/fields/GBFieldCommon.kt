package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings

/**
 * A form field. The form section calls [initField], then [manageLastField]; its send button calls
 * [setErrorState] and [animateFieldError] when a required value is missing, else [setNormalState].
 */
abstract class GBFieldCommon @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    protected var mIsRtl = false
    protected var mIsLastField = false

    init {
        // A field stacks its parts vertically.
        orientation = VERTICAL
    }

    /**
     * Subclasses that override this should call super, or mIsRtl and mIsLastField stay false.
     */
    open fun initField(gbfieldData: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        mIsRtl = formUIParameters.mIsRtl
        mIsLastField = formUIParameters.mIsLastField
    }

    abstract fun animateFieldError()

    abstract fun manageLastField()

    abstract fun setErrorState()

    abstract fun setNormalState()
}
