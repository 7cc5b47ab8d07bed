/*
 * Renders a form field made of a header title, a helper subtitle and a checkbox group, and lets
 * the form read and set its checked items. Each constructor inflates the layout into this view and
 * binds the three child views. initField must run before the state methods are useful, because it
 * stores the section's error color and style that they read. setErrorState and setNormalState swap
 * the header text colors between that error color and the style's font colors, and
 * animateFieldError plays a bounce on the title and subtitle.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.checkbox.GBCheckboxField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

open class GBFormCheckbox : GBFieldCommon {
    private val ID = R.layout.checkbox_field_form
    private val fieldTitle: GBTextView
    private val fieldSubtitle: GBTextView
    /**
     * Filled only from the section settings in initField; while it is null, setErrorState passes
     * null colors and leaves the header text unchanged.
     */
    private var errorColor: GBUIColor? = null
    private val checkboxField: GBCheckboxField
    private var isError: Boolean = false
    /**
     * Kept so setNormalState can restore the header font colors after an error; if initField found
     * no settings, restoring does nothing.
     */
    private var selectionBoxStyle: GBSettingsSelectionBox? = null

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls after it can find them; the same steps repeat in each constructor.
     */
    constructor(context: Context) : super(context){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater
            .from(context)
            .inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    override fun initField(
        gbfieldData: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
    ) {
        super.initField(gbfieldData, formUIParameters)

        // The 30 dp bottom padding spaces this field from the next one in the form.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))
        val headerSettings = Settings.getGbsettingsSectionsCheckbox(gbfieldData.sectionId)
        // Stored even when null, so a second initField call on a section without settings clears
        // any earlier style.
        selectionBoxStyle = headerSettings
        if(headerSettings != null){
           errorColor =  headerSettings.errorColor
           checkboxField.setGBSettingsField(headerSettings, mIsRtl)
            fieldTitle.setGBSettingsFont(headerSettings.headerTitleFont)
            fieldSubtitle.setGBSettingsFont(headerSettings.headerHelperFont)
        }


        val title = gbfieldData.displayTitle
        if(title.isNotEmpty()){
            fieldTitle.visibility = View.VISIBLE
            fieldTitle.text = title
        }else{
            fieldTitle.visibility = View.GONE
        }

        if (gbfieldData.instructions.isNotEmpty()) {
            fieldSubtitle.visibility = View.VISIBLE
            fieldSubtitle.text = gbfieldData.instructions
        } else
            fieldSubtitle.visibility = View.GONE

        // A when runs only its first true branch, so only the lowest visible header line gets the
        // 14 dp gap above the checkboxes. With both lines shown, only the subtitle is padded; with
        // only the title shown, the title is padded; with neither, nothing is.
        when {
            fieldSubtitle.visibility == View.VISIBLE ->
                fieldSubtitle.setPadding(
                    0, 0, 0,
                    UiUtils.convertDpToPixel(14f))

            fieldTitle.visibility == View.VISIBLE ->
                fieldTitle.setPadding(
                    0, 0, 0,
                    UiUtils.convertDpToPixel(14f))
        }
    }

    fun manageCheckboxItems(choicesArray: ArrayList<String>) {
        checkboxField.setCheckBoxItemList(choicesArray)
    }

    override fun animateFieldError() {
        playErrorAnimation()
    }

    override fun manageLastField() {

    }

    /**
     * Title and subtitle both take the single error color, unlike normal state, which uses a
     * separate color for each.
     */
    override fun setErrorState(){
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        isError = true
    }

    override fun setNormalState(){
        isError = false
        changeTitleBreakColors(
            selectionBoxStyle?.headerTitleFont?.color,
            selectionBoxStyle?.headerHelperFont?.color
        )
    }

    private fun playErrorAnimation(){
        // In right-to-left layouts the sign is flipped, so the 5 dp bounce offset mirrors the text
        // direction.
        val x = if (mIsRtl) (-1f) else (1f)
        val err1 = GBUIViewAnimator.init(fieldTitle).bounce(x * GBUiUtils.convertDpToPixel(5, this.context), 0f).duration(
            300
        ).build()
        err1.play()
        val err2 = GBUIViewAnimator.init(fieldSubtitle).bounce(x * GBUiUtils.convertDpToPixel(5, this.context), 0f).duration(
            300
        ).build()
        err2.play()
    }

    /**
     * Only visible views are recolored, and a null color leaves that view's current color as it
     * is.
     */
    private fun changeTitleBreakColors(titleColor: Int?, subtitleColor: Int?) {
        if (fieldTitle.visibility == View.VISIBLE)
            titleColor?.let {
                fieldTitle.setTextColor(it)
            }

        if (fieldSubtitle.visibility == View.VISIBLE)
            subtitleColor?.let {
                fieldSubtitle.setTextColor(it)
            }
    }

    fun setOnCheckListener(listener: GBUICheckBoxField.OnCheckedListener) {
        checkboxField.setCheckListener(listener)
    }

    fun getSelectedItemsList(): ArrayList<String> {
        return checkboxField.listItemsSelected
    }

    /**
     * An empty list unchecks every box. A non-empty list only selects the given items and does not
     * uncheck the ones already checked.
     */
    fun setSelectedItems(selectedItems: ArrayList<String>) {
        if(selectedItems.isEmpty()){
            cleanSelection()
            return
        }

        selectedItems.forEach {
            checkboxField.selectItem(it)
        }
    }

    /**
     * Walks only the direct children of the checkbox group and skips any child that is not a
     * CheckBox.
     */
    private fun cleanSelection(){
        for (i in 0 until checkboxField.checkBoxGroupView.childCount) {
            if (checkboxField.checkBoxGroupView.getChildAt(i) is CheckBox) {
                val cb: CheckBox = checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox
                cb.isChecked = false
            }
        }
    }
}
