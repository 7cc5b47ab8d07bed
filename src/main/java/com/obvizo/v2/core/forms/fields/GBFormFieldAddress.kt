package com.obvizo.v2.core.forms.fields

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager
import java.util.EnumMap

class GBFormFieldAddress : GBFieldCommon {
	constructor(context: Context?) : super(context)
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	private val ID = R.layout.form_address_field
	private val TAG = GBFormFieldAddress::class.simpleName

	private val fieldTextWatchers = EnumMap<AddressFieldType, TextWatcher>(AddressFieldType::class.java)
	private var isError = false
	private var errorColor = -1
	private var textFieldStyle: GBSettingsField? = null

	// Layout
	private val cityStateLayout: GBLinearLayout
	private val codeCountryLayout: GBLinearLayout
	private val fieldTitle: GBTextView
	private val fieldSubtitle: GBTextView

	// Fields
	private val addressField: GBTextField
	private val address2Field: GBTextField
	private val cityField: GBTextField
	private val stateField: GBTextField
	internal val zipCodeField: GBTextField
	internal val countryField: GBDropdown

	init {
		// UI init
		LayoutInflater.from(context).inflate(ID, this, true)
		cityStateLayout = findViewById(R.id.address_city_state_layout)
		codeCountryLayout = findViewById(R.id.address_code_country_layout)
		fieldTitle = findViewById(R.id.field_instructions_title)
		fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
		addressField = findViewById(R.id.address_field_address)
		address2Field = findViewById(R.id.address_field_address2)
		cityField = findViewById(R.id.address_field_city)
		stateField = findViewById(R.id.address_field_state)
		zipCodeField = findViewById(R.id.address_field_zip_code)
		countryField = findViewById(R.id.address_field_country)
	}

	/**
	 * Basic init to set all required data for the address form field
	 *
	 * @param gbFieldObjectSettings The field data
	 * @param formUIParameters The form UI parameters
	 */
	override fun initField(gbFieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
		super.initField(gbFieldObjectSettings, formUIParameters)
		this.setPadding(0, 0, 0, 0)

		// Get params
		val sectionId = gbFieldObjectSettings.sectionId
		val fieldId = gbFieldObjectSettings.fieldId
		val isRequired = gbFieldObjectSettings.isRequired

		cityStateLayout.setIsRtl(mIsRtl)
		codeCountryLayout.setIsRtl(mIsRtl)

		// Set text field style
		textFieldStyle = Settings.getGbsettingsSectionsField(gbFieldObjectSettings.sectionId)
		// Without a section field style, titles, hints, error colour and geoloc autocompletion are
		// all skipped. Only the spacing, single-line, country and validator setup below still
		// runs, and errorColor stays -1.
		if (textFieldStyle != null) {
			// Init field style
			fieldTitle.setGBSettingsFont(textFieldStyle!!.getHeaderTitleFont())
			fieldSubtitle.setGBSettingsFont(textFieldStyle!!.getHeaderHelperFont())

			val text = gbFieldObjectSettings.displayTitle
			if (text.isNotEmpty()) {
				fieldTitle.visibility = VISIBLE
				fieldTitle.text = text
			} else {
				fieldTitle.visibility = GONE
			}

			val textInstructions = gbFieldObjectSettings.instructions
			if (textInstructions.isNotEmpty()) {
				fieldSubtitle.visibility = View.VISIBLE
				fieldSubtitle.text = textInstructions
			} else {
				fieldSubtitle.visibility = View.GONE
			}

			// The 14dp bottom gap goes on the lowest visible header line only: the subtitle if
			// shown, otherwise the title.
			if (fieldSubtitle.visibility == View.VISIBLE) {
				fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14.0f))
			} else if (fieldTitle.visibility == View.VISIBLE) {
				fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14.0f))
			}

			errorColor = textFieldStyle!!.errorColor

			// Address 2
			address2Field.setGBSettingsField(textFieldStyle, mIsRtl)
			val address2Hint = Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(sectionId, fieldId)
			address2Field.title = address2Hint

			// City
			cityField.setGBSettingsField(textFieldStyle, mIsRtl)
			val cityHint = Settings.getGbsettingsSectionsFieldsPlaceholdercity(sectionId, fieldId, isRequired)
			cityField.title = cityHint

			// State
			stateField.setGBSettingsField(textFieldStyle,mIsRtl)
			val stateHint = Settings.getGbsettingsSectionsFieldsPlaceholderstate(sectionId, fieldId)
			stateField.title = stateHint

			// Zip code
			zipCodeField.setGBSettingsField(textFieldStyle, mIsRtl)
			val zipCodeHint = Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(sectionId, fieldId, isRequired)
			zipCodeField.title = zipCodeHint
			zipCodeField.simpleEditText.setOnEditorActionListener(Utils.buildFormOnEditorAction())

			val addressHint = Settings.getGbsettingsSectionsFieldsPlaceholderaddress(sectionId, fieldId, isRequired)
			addressField.title = addressHint

			// Address
			if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionId, fieldId) && Geocoder.isPresent()) {
				// Use the location icon on the address field
				textFieldStyle!!.setIconsKey("", "location")
				textFieldStyle!!.focus.setIconsKey("", "location")
				textFieldStyle!!.complete.setIconsKey("", "location")
				// The icon key is set on the style before addressField.setGBSettingsField below
				// applies it, so moving that call above this block would drop the location icon.
				// The indicator takes the trailing side, right in LTR and left in RTL.
				if (!mIsRtl) { // LTR
					addressField.rightIndicator.setOnClickListener { autoFillFields(true) }
				} else { // RTL
					addressField.leftIndicator.setOnClickListener { autoFillFields(true) }
				}
				// The silent first fill runs at init with showError false, so a missing location
				// shows no toast and no permission prompt; the indicator taps pass true. A
				// geocoding failure or empty result still shows the toast either way.
				autoFillFields(false)
			}
			addressField.setGBSettingsField(textFieldStyle, mIsRtl)
		}

		// Set field styles
		addressField.setSpacingEnabled(true)
		address2Field.setSpacingEnabled(true)
		cityField.setSpacingEnabled(true)
		stateField.setSpacingEnabled(true)

		addressField.setSingleLine(true)
		address2Field.setSingleLine(true)
		cityField.setSingleLine(true)
		stateField.setSingleLine(true)
		zipCodeField.setSingleLine(true)

		// Country
		val countryStyle = Settings.getGbsettingsSectionsDropdown(sectionId)
		countryField.setGBSettingsField(countryStyle, mIsRtl)

		// The " *" suffix marks the field as required. It is built here because the country hint
		// does not come from the placeholder settings like the other hints.
		val countryHint: String = if (isRequired) Languages.getCountry() + " *" else Languages.getCountry()
		countryField.title = countryHint

		countryField.dropdownItemList = LocalizedCountries.getInstance().countryNamesSorted

		// Fields required
		if (isRequired) {
			addressField.inputValidators.add(GBMandatoryFieldInputValidator())
			cityField.inputValidators.add(GBMandatoryFieldInputValidator())
			zipCodeField.inputValidators.add(GBMandatoryFieldInputValidator())
			countryField.inputValidators.add(GBMandatoryFieldInputValidator())

			cityField.helperView.maxLines = 2
			zipCodeField.helperView.maxLines = 2
			countryField.helperView.maxLines = 2
		}

		// The listener runs once before the first draw, after all the settings above have been
		// applied.
		OneShotPreDrawListener.add(this, InitFieldOnPreDrawListener(this,this))
	}

	/**
	 * Bind data into fields
	 *
	 * @param address field data
	 * @param address2 field data
	 * @param zipCode field data
	 * @param city field data
	 * @param state field data
	 * @param country field data
	 */
	fun bindData(address: String?, address2: String?, zipCode: String?, city: String?, state: String?, country: String?) {
		addressField.text = address ?: ""
		address2Field.text = address2 ?: ""
		zipCodeField.text = zipCode ?: ""
		cityField.text = city ?: ""
		stateField.text = state ?: ""
		// A country is selected only when it matches an entry of the localized list exactly.
		// Otherwise the current selection is kept, while the text fields are always overwritten,
		// with null becoming an empty string.
		if (country != null && countryField.dropdownItemList.contains(country)) {
			countryField.selectedItem = country
		}
	}

	/**
	 * Fill fields with a geoloc address
	 *
	 * @param showError Show possible error
	 */
	@SuppressLint("MissingPermission")
	private fun autoFillFields(showError: Boolean) {
		val locationManager = GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
		try {
			// GPS is tried first and the network provider only when GPS has no cached fix. Both
			// give only the last known location and never request a new one.
			var lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
			if (lastKnownLocation == null) {
				lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
			}
			if (lastKnownLocation != null) {
				val geocoder = Geocoder(GBApplication.getAppContext())
				try {
					// Geocoding runs off the UI thread and its answer is posted back to the field.
					// Only one result is requested and only the first is used. An empty list, an
					// error and a thrown exception all end in the same toast.
					geocoder.getFromLocation(lastKnownLocation.latitude, lastKnownLocation.longitude, 1, object : Geocoder.GeocodeListener {
						override fun onGeocode(autoFilledAddresses: MutableList<Address>) {
							post {
								if (autoFilledAddresses.isNotEmpty()) {
									fillFieldsWithAddress(autoFilledAddresses[0])
								} else {
									showErrorMessage()
								}
							}
						}

						override fun onError(errorMessage: String?) {
							GBLog.e(TAG, "Error while using geocoding: $errorMessage")
							post { showErrorMessage() }
						}
					})
				} catch (e: Exception) {
					GBLog.e(TAG, "Error while using geocoding", e)
					showErrorMessage()
				}
			} else if (showError) {
				showErrorMessage()
			}
		} catch (e: SecurityException) {
			GBLog.e(TAG, "Location permission not granted")
			// This can happen if the app does not have permission to get the location
			if (showError && GBGeolocModuleManager.getInstance().isModuleActivated()) {
				GBGeolocModuleManager.getInstance().bridgeImplementation.showToastForLocationPermission()
			}
		}
	}

	private fun fillFieldsWithAddress(address: Address) {
		addressField.text = address.getAddressLine(0) ?: ""
		address2Field.text = address.getAddressLine(1) ?: ""
		cityField.text = address.locality ?: ""
		stateField.text = address.adminArea ?: ""
		zipCodeField.text = address.postalCode ?: ""
		// An unknown country name becomes the selected item as given, or an empty string, without
		// the bindData check against the dropdown list. The empty check below then marks the
		// country in error.
		countryField.selectedItem = (address.countryName ?: "")
		// Only the required set (address, city, zip code, country) gets error marks, matching the
		// validators added in initField. Address 2 and state are never flagged.
		addressField.setError(addressField.text.isEmpty())
		cityField.setError(cityField.text.isEmpty())
		zipCodeField.setError(zipCodeField.text.isEmpty())
		countryField.setError(countryField.selectedItem.isEmpty())

		// Reset ERROR if shown before
		setNormalState()
	}

	private fun showErrorMessage() {
		Toast.makeText(context, Languages.getActivateGeolocation(), Toast.LENGTH_SHORT).show()
	}

	/**
	 * Perform animation when error was reached
	 */
	override fun animateFieldError() {
		playErrorAnimation()
	}

	/**
	 * Set field in error mode
	 */
	override fun setErrorState() {
		// Force input validation
		addressField.forceInputValidation()
		cityField.forceInputValidation()
		zipCodeField.forceInputValidation()
		countryField.forceInputValidation()

		// If errorColor was never read from a style it is still -1, and that value is passed on as
		// the colour.
		changeTitleBreakColors(errorColor, errorColor)
		isError = true
	}

	/**
	 * Set field in normal mode
	 */
	override fun setNormalState() {
		// isError keeps the header colours from being reset when no error was shown.
		if (isError) {
			isError = false
			// Null style colours are skipped, so the header keeps its current colour when no style
			// was loaded.
			changeTitleBreakColors(textFieldStyle?.headerTitleFont?.color, textFieldStyle?.headerHelperFont?.color)
		}
	}

	/**
	 * Disable the spacing of the bottom fields when this is the last field
	 */
	override fun manageLastField() {
		// Zip code and country sit on the bottom row, so only they lose their spacing when this is
		// the last field.
		zipCodeField.setSpacingEnabled(!mIsLastField)
		countryField.setSpacingEnabled(!mIsLastField)
	}

	/**
	 * Play the ERROR animation
	 */
	private fun playErrorAnimation() {
		// In RTL the bounce is mirrored so it moves along the reading direction.
		val bounceValue = if (mIsRtl) -1f else 1f
		GBUIViewAnimator.init(fieldTitle)
			.bounce(GBUiUtils.convertDpToPixel(5, context) * bounceValue, 0f).duration(300).build().play()
		GBUIViewAnimator.init(fieldSubtitle)
			.bounce(GBUiUtils.convertDpToPixel(5, context) * bounceValue, 0f).duration(300).build().play()
	}

	/**
	 * Change title and helper break color.
	 * @param titleColor The new title color
	 * @param helperColor The new helper color
	 */
	private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
		if (fieldTitle.visibility == View.VISIBLE && titleColor != null) {
			fieldTitle.setTextColor(titleColor)
		}
		if (fieldSubtitle.visibility == View.VISIBLE && helperColor != null) {
			fieldSubtitle.setTextColor(helperColor)
		}
	}

	/**
	 * Set a watcher depending on the field type
	 *
	 * @param textWatcher The used watcher
	 * @param addressFieldType The field type
	 */
	fun setFieldTextWatcher(textWatcher: TextWatcher, addressFieldType: AddressFieldType) {
		// Each type keeps at most one watcher. A new one replaces the old one instead of stacking,
		// so repeated calls never fire duplicate callbacks.
		val oldWatcher = fieldTextWatchers[addressFieldType]
		val field = getFieldDependingOnType(addressFieldType)
		if (oldWatcher != null) {
			// A watcher was already put for this type
			field.simpleEditText.removeTextChangedListener(oldWatcher)
		}
		fieldTextWatchers[addressFieldType] = textWatcher
		field.simpleEditText.addTextChangedListener(textWatcher)
	}

	/**
	 * Set a listener for the country dropdown
	 *
	 * @param listener The listener
	 */
	fun setCountryListener(listener: GBUIDropdown.OnItemSelectionListener) {
		countryField.setOnItemSelectionListener(listener)
	}

	/**
	 * Return the right field depending on the given type
	 *
	 * @param type The given type
	 * @return A GBTextField
	 */
	private fun getFieldDependingOnType(type: AddressFieldType): GBTextField {
		return when (type) {
			AddressFieldType.ADDRESS -> addressField
			AddressFieldType.ADDRESS2 -> address2Field
			AddressFieldType.ZIPCODE -> zipCodeField
			AddressFieldType.CITY -> cityField
			AddressFieldType.STATE -> stateField
		}
	}

	/**
	 * Country has no entry because it is a dropdown and not a text field. Watch it with
	 * setCountryListener instead.
	 */
	enum class AddressFieldType {
		ADDRESS, ADDRESS2, ZIPCODE, CITY, STATE
	}

}
