package galnomex.eventizer.Events

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.Places
import com.google.android.gms.location.places.ui.PlacePicker

import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddEventActivity : AppCompatActivity() {

    /**
     * This activity to create new events
     */

    private lateinit var addEventPresenter: AddEventPresenter

    /**
     * GoogleApiCient to use google maps and places
     */
    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * Place is selected trough a PlacePicker and assign here
     */
    private lateinit var selectedPlace: Place

    /**
     * Identifier for the selection of the place
     */
    private val PLACE_PICKER_REQUEST = 1


    /**
     * Starts at the current date, and the dialog reopens on the last picked date because this
     * calendar is kept between openings.
     */
    private var datePickerCal: Calendar = Calendar.getInstance()
    var timePickerCal: Calendar = Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_event)

        addEventPresenter = AddEventPresenter(this)
        buildGoogleApiClient()
        listenersSetup()
    }

    private fun listenersSetup() {
        /**
         * This Listener setups a date picker dialog
         */

        val datePickerListener = DatePickerDialog.OnDateSetListener { _ , year , monthOfYear , dayOfMonth ->
            datePickerCal.set(Calendar.YEAR, year)
            // DatePickerDialog gives a zero-based month, the same as Calendar.MONTH, so no offset
            // is applied.
            datePickerCal.set(Calendar.MONTH, monthOfYear)
            datePickerCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDateInView()
        }
        findViewById<Button>(R.id.eventDateButton).setOnClickListener {
            DatePickerDialog(this, datePickerListener, datePickerCal
                    .get(Calendar.YEAR), datePickerCal.get(Calendar.MONTH),
                    datePickerCal.get(Calendar.DAY_OF_MONTH)).show()
        }

        /**
         * This Listener setups a time picker dialog
         */

        findViewById<Button>(R.id.eventTimeButton).setOnClickListener {
            val timePickerListener = TimePickerDialog.OnTimeSetListener { _ , hour , minute ->
                timePickerCal.set(Calendar.HOUR_OF_DAY, hour)
                timePickerCal.set(Calendar.MINUTE, minute)
                // 24-hour hours and minutes padded to two digits, such as 14:05. A fixed locale
                // keeps the digits the same whatever the device locale is.
                val hourFormat = SimpleDateFormat("HH:mm", Locale.FRANCE)
                findViewById<TextView>(R.id.eventTimeValue).text = hourFormat.format(timePickerCal.time)
            }
            // The last argument selects the 24-hour clock, which matches the HH:mm label.
            TimePickerDialog(this, timePickerListener, timePickerCal
                    .get(Calendar.HOUR_OF_DAY), timePickerCal.get(Calendar.MINUTE), true).show()
        }

        /**
         * This Listener prompt the user to select a location with a placePicker dialog
         */

        findViewById<ImageView>(R.id.eventLocationButton).setOnClickListener {
            // The picker opens only when a location provider is on. Otherwise the alert is shown
            // and nothing is launched.
            if (!checkGPSEnabled()) return@setOnClickListener

            val builder = PlacePicker.IntentBuilder()
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST)

        }

        /**
         * This Listener takes values from the form and validates it
         */

        findViewById<Button>(R.id.submit).setOnClickListener {
            submit()
        }
    }

    /**
     * Formats date selected in a correct format for the date label
     */

    private fun updateDateInView() {
        // Day first, then month, with two digits each and a four-digit year.
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.FRANCE)
        findViewById<TextView>(R.id.eventDateValue).text = sdf.format(datePickerCal.time)
    }

    /**
     * Checks that location is enabled, prompting the user to enable it otherwise
     */

    private fun checkGPSEnabled() : Boolean {
        // The alert does not block, so the second check gives the state at click time. After
        // enabling location in Settings, the user has to tap again.
        if (!isLocationEnabled())
            showAlert()

        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider counts as location being on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAlert() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Enable Location")
                .setMessage("Locations Settings is set to 'Off'.\nEnable Location to " + "use this app")
                .setPositiveButton("Location Settings") { _, _ ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(myIntent)
                }
                .setNegativeButton("Cancel") { _, _ -> }
        dialog.show()
    }

    /**
     * Builds a GoogleApiClient to use gmaps and places
     */

    private fun buildGoogleApiClient() {
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle. A null listener means there is no callback for connection failures.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, null)
                .build()
    }

    /**
     * Fill the view with data from the selected place
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves the previous selectedPlace and labels as they were.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            selectedPlace = PlacePicker.getPlace(this, data)
            findViewById<TextView>(R.id.eventPlaceValueName).text = selectedPlace.name.toString()
            findViewById<TextView>(R.id.eventPlaceValueAdress).text = selectedPlace.address.toString()
        }
    }


    /**
     * Takes all the data from the form and validates it, force the user to fill all params.
     * In order to submit form.
     */

    private fun submit() {
        val event = Event()

        event.title = findViewById<EditText>(R.id.eventTitleField).text.toString()
        event.description = findViewById<EditText>(R.id.eventDescriptionField).text.toString()
        // Date and time are taken as the label text, which stays empty until one is picked.
        event.date = findViewById<TextView>(R.id.eventDateValue).text.toString()
        event.time = findViewById<TextView>(R.id.eventTimeValue).text.toString()

        // The isInitialized check comes first because reading the lateinit selectedPlace before a
        // place was picked throws.
        if (event.title != "" && event.description != "" && event.date != "" && event.time != "" && ::selectedPlace.isInitialized && selectedPlace.name != null) {
            event.latitude = selectedPlace.latLng.latitude.toString()
            event.longitude = selectedPlace.latLng.longitude.toString()

            addEventPresenter.eventSubmitted(event)

            // The activity closes right away, without waiting for the save to complete.
            finish()
        }
        else
          Toast.makeText(this, "Todos los campos son obligatorios", Toast.LENGTH_SHORT).show()
    }
}
