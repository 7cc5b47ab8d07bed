/*
 * Robolectric tests open form section "2" through its deep link in the splash screen and check
 * what the form renders and how its checkbox and address fields behave. They cover selection
 * changes, the city label's float animation, watcher replacement and bindData, validation colours
 * on send, and state kept across recreation. Geo replaces the platform geocoder: its blocking
 * lookup fails the test, and its listener lookup answers from Geo.found. Together with the last
 * known location set by locate, it drives whether tapping the location indicator fills the address
 * or shows a toast. Denied makes every last-location read throw and is applied to the permission
 * test only.
 */
package com.obvizo.v2.core.forms

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.NETWORK_PROVIDER
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.TestSupport.visibleTexts
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.common.views.textfield.textWatcher
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.fields.GBFormCheckbox
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress
import com.obvizo.v2.core.forms.fields.GBFormFieldAddress.AddressFieldType.CITY
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** The form section "2" of settings.json (break, checkbox, address), opened by its deep link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi", shadows = [FormSectionTest.Geo::class])
class FormSectionTest {
    /** Stands in for the device's geocoder: [found] from another thread, or an error when null. Its blocking call fails. */
    @Implements(Geocoder::class)
    class Geo {
        /**
         * Throwing here fails any test whose code calls the blocking overload.
         */
        @Implementation fun getFromLocation(la: Double, lo: Double, n: Int): List<Address> = throw AssertionError("geocoding blocks the UI thread")
        /**
         * Runs the listener on a new thread but joins it, so the result or error has been
         * delivered before the call returns; an empty list still goes to onGeocode.
         */
        @Implementation fun getFromLocation(la: Double, lo: Double, n: Int, l: Geocoder.GeocodeListener) =
            Thread { found?.let { l.onGeocode(it) } ?: l.onError("offline") }.run { start(); join() }

        companion object {
            /**
             * Shared by all instances and set by each test before the lookup it needs.
             */
            var found: List<Address>? = null

            /**
             * Reports a geocoder as available, so the form tries a lookup at all.
             */
            @JvmStatic @Implementation
            fun isPresent() = true
        }
    }

    @Implements(LocationManager::class)
    class Denied : ShadowLocationManager() {
        /**
         * Throws for every provider, as a missing location permission would.
         */
        @Implementation override fun getLastKnownLocation(p: String?): Location = throw SecurityException()
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity controller
     * opening section 2.
     */
    private val controller = Robolectric.buildActivity(SplashscreenActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("obvizo://#!section=2")))
    /**
     * Read through the controller on each access, so after recreate it returns the new activity.
     */
    private val a: Activity get() = controller.get()
    private fun <T : View> v(id: Int) = a.findViewById<T>(id)
    /**
     * The address field is the grandparent of its city input.
     */
    private val address get() = v<View>(R.id.address_field_city).parent.parent as GBFormFieldAddress
    private val checkbox get() = v<View>(R.id.form_checkbox_field).parent as GBFormCheckbox
    private fun box(t: String) = v<ViewGroup>(R.id.form_checkbox_field).let { g -> (0 until g.childCount).map(g::getChildAt).first { (it as TextView).text == t } }
    /**
     * The send button is the last child of the container that holds the address field.
     */
    private fun send() = (address.parent as ViewGroup).let { it.getChildAt(it.childCount - 1).performClick() }
    /**
     * The title and subtitle colours, which turn red while a required field is missing.
     */
    private fun colours(f: View) = listOf(R.id.field_instructions_title, R.id.field_instructions_subtitle).map { f.findViewById<TextView>(it).currentTextColor }
    /**
     * An empty Location on the network provider is enough for the form to find a position.
     */
    private fun locate() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setLastKnownLocation(NETWORK_PROVIDER, Location(NETWORK_PROVIDER))
    /**
     * Idles the main looper after the tap so the lookup's result or toast is posted before the
     * assertions.
     */
    private fun tapLocation() = v<GBTextField>(R.id.address_field_address).rightIndicator.performClick().also { shadowOf(Looper.getMainLooper()).idle() }
    private fun open() = controller.setup()

    @Test
    fun sectionShowsBreakCheckboxAndAddressFieldsFromSettings() {
        open()
        assertEquals(listOf("About you", "Tell us where to reach you", "Topics", "Pick at least one", "News", "Sport", "Culture",
            "Address", "Where we send the mail", "Address *", "Address line 2", "City *", "State", "Zip code *", "Country *", "Send"),
            visibleTexts(a.window.decorView))
        val breakTitle = v<TextView>(R.id.field_break_title)
        // textSize is in pixels, so at the xxhdpi density of 3 the 66 is 22 scaled units.
        assertEquals(listOf(0xFF0D47A1.toInt(), 66f), listOf(breakTitle.currentTextColor, breakTitle.textSize))
        box("Sport").performClick()
        assertEquals(listOf("Sport"), checkbox.getSelectedItemsList())
        // Replaces the selection set by the tap above.
        checkbox.setSelectedItems(arrayListOf("Culture"))
        box("Sport").performClick()
        assertEquals(listOf("Culture"), checkbox.getSelectedItemsList())
        checkbox.setSelectedItems(arrayListOf())
        assertEquals(listOf<String>(), checkbox.getSelectedItemsList())
    }

    @Test
    fun cityLabelFloatsUpAndShrinksOnceTheFieldHasText() {
        open()
        val city = v<GBTextField>(R.id.address_field_city)
        val height = city.label.height
        assertTrue(height > 0)
        city.text = "Lyon"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // After the 200 ms animation the label sits one label height higher and shrinks from 48 to
        // 36 px.
        assertEquals(listOf(-height.toFloat(), 36f), listOf(city.label.translationY, city.label.textSize))
        city.text = ""
        // Checked without idling, so clearing the text resets the label at once.
        assertEquals(listOf(0f, 48f), listOf(city.label.translationY, city.label.textSize))
    }

    @Test
    fun aNewWatcherReplacesTheOldAndOnlyListedCountriesBind() {
        open()
        var calls = ""
        address.setFieldTextWatcher(textWatcher { calls += "old" }, CITY)
        address.setFieldTextWatcher(textWatcher { calls += "new" }, CITY)
        address.bindData("1 rue Neuve", null, "69001", "Lyon", null, "France")
        // Only the second watcher ran, and only once, although bindData filled several fields.
        assertEquals("new", calls)
        val country = v<GBDropdown>(R.id.address_field_country)
        assertEquals("France", country.selectedItem)
        address.bindData(null, null, null, null, null, "Atlantis")
        // A country not in the list leaves the previous selection, while the null city clears the
        // city field to "".
        assertEquals(listOf("France", ""), listOf(country.selectedItem, v<GBTextField>(R.id.address_field_city).text))
    }

    @Test
    fun knownLocationFillsTheAddressAtStartAndSendAcceptsIt() {
        // Set before open, so the lookup made at start-up finds this address.
        Geo.found = listOf(Address(Locale.US).apply {
            setAddressLine(0, "1 Main St"); locality = "Springfield"; postalCode = "12345"; countryName = "United States"
        })
        // Also set before open, so the address is filled at start-up without a tap.
        locate()
        open()
        assertEquals("Springfield", v<GBTextField>(R.id.address_field_city).text)
        box("News").performClick()
        send()
        // A filled address and a selected checkbox pass validation, so the colours stay normal and
        // no toast shows.
        assertEquals(listOf(0xFF222222.toInt(), 0xFF666666.toInt()), colours(address))
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun noLocationNoAddressOrAGeocoderErrorAsksToTurnOnLocation() {
        Geo.found = null
        open()
        // Three taps fail in turn: no known location, then a geocoder error, then an empty result;
        // each shows the same toast.
        tapLocation()
        locate()
        tapLocation()
        Geo.found = listOf()
        tapLocation()
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(Languages.getActivateGeolocation(), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [Denied::class])
    fun aMissingPermissionShowsTheGeolocToastOnTapOnly() {
        // Opening alone shows no toast; the single toast comes from the tap.
        open()
        tapLocation()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(Languages.getLocationPermission(), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendMarksMissingRequiredFieldsThenRestoresTheirColours() {
        open()
        val red = listOf(0xFFD32F2F.toInt(), 0xFFD32F2F.toInt())
        val normal = listOf(0xFF222222.toInt(), 0xFF666666.toInt())
        send()
        // An empty send turns both fields' title and subtitle red.
        assertEquals(red + red, colours(checkbox) + colours(address))
        assertEquals(15f, checkbox.findViewById<View>(R.id.field_instructions_title).translationX)
        assertEquals(Languages.getMandatoryField(), v<GBTextField>(R.id.address_field_city).helperView.text)
        box("News").performClick()
        // The city is still missing, so only the checkbox returns to normal colours.
        address.bindData("1 Main St", null, "12345", null, null, "France")
        send()
        assertEquals(normal + red, colours(checkbox) + colours(address))
        v<GBTextField>(R.id.address_field_city).text = "Springfield"
        send()
        assertEquals(normal, colours(address))
    }

    @Test
    fun valuesSurviveRecreation() {
        open()
        box("Culture").performClick()
        v<GBTextField>(R.id.address_field_city).text = "Lyon"
        v<GBDropdown>(R.id.address_field_country).selectedItem = "France"
        // The checkbox selection, city text and country survive the activity being recreated.
        controller.recreate()
        assertEquals(listOf("Culture"), checkbox.getSelectedItemsList())
        assertEquals(listOf("Lyon", "France"), listOf(v<GBTextField>(R.id.address_field_city).text, v<GBDropdown>(R.id.address_field_country).selectedItem))
    }
}
