/*
 * Renders a section break in a form, showing a title and a helper line that take no input. Each
 * constructor inflates the layout and binds the two text views. initField sets a 40 dp top and 24
 * dp bottom padding, applies the section's break fonts and shows each text only when it is
 * non-empty. The error, normal-state, animation and last-field hooks are empty, so a break never
 * shows a validation state.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

open class GBFormFieldBreak : GBFieldCommon {

    private val ID = R.layout.form_field_break

    /**
     * Both start as white and are replaced by the section's font colors in initField; until then,
     * other code reading them sees white.
     */
    var titleTextColor = Color.WHITE
    var helperTextColor = Color.WHITE

    private var titleTextView: GBTextView
    private var helperTextView: GBTextView

    override fun setErrorState() {

    }

    override fun setNormalState() {

    }

    constructor(context: Context) : super(context){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    override fun initField(
        fieldObjectSettings: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
    ) {
        super.initField(fieldObjectSettings, formUIParameters)
        val topPadding = UiUtils.convertDpToPixel(40f, this.context)
        val bottomPadding = UiUtils.convertDpToPixel(24f)
        setPadding(0, topPadding, 0, bottomPadding)
        // The fonts are looked up by section, so every break in a section shares the same title
        // and helper styling.
        val titleFont = Settings.getGbsettingsSectionstitleBreaktitleFont(fieldObjectSettings.sectionId)

        titleTextColor = titleFont.color
        titleTextView.setGBSettingsFont(titleFont)

        val helperFont = Settings.getGbsettingsSectionstitleBreakhelperFont(fieldObjectSettings.sectionId)

        helperTextColor = helperFont.color
        helperTextView.setGBSettingsFont(helperFont)

        // An empty title hides the view with GONE, so it takes no space and the helper line sits
        // directly below the top padding.
        val title = fieldObjectSettings.displayTitle
        if (title.isNotEmpty()) {
            titleTextView.text = title
            titleTextView.visibility = VISIBLE
        } else
            titleTextView.visibility = GONE

        // Unlike the title, the subtitle is fetched from settings by section and field id rather
        // than read from the field data; null or empty hides the helper view.
        val subtitle = Settings.getGbsettingsSectionsFieldsSubtitle(fieldObjectSettings.sectionId, fieldObjectSettings.fieldId)

        if (subtitle.isNullOrEmpty())
            helperTextView.visibility = GONE
        else {
            helperTextView.text = subtitle
            helperTextView.visibility = VISIBLE
        }

    }

    override fun animateFieldError(){

    }

    override fun manageLastField(){

    }
}
