/*
 * Shows one event's title, description, date, time and map location, and lets the user export it
 * to the device calendar or, as the event's admin, open contact selection for it. newInstance
 * packs the event and user id into the arguments Bundle, onCreate reads them back, onCreateView
 * creates the MapView, and onStart fills the views, requests the map and wires the buttons. Each
 * lifecycle callback is passed on to the MapView, which needs them to manage its own state.
 */
package galnomex.eventizer.Events

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import galnomex.eventizer.Contacts.ContactsSelectionActivity
import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class EventDetailFragment: Fragment(), OnMapReadyCallback {
    private lateinit var event: Event
    private lateinit var userId: String
    /**
     * Null until onCreateView finds it, so each lifecycle forward uses a safe call and does
     * nothing before then.
     */
    private var mMap: MapView? = null

    /**
     * Builds a new fragment rather than configuring this one; the keys "event" and "userId" must
     * match the ones read in onCreate.
     */
    fun newInstance(event: Event, userId: String): EventDetailFragment {
        val myFragment = EventDetailFragment()
        val args = Bundle()
        args.putSerializable("event", event)
        args.putString("userId", userId)
        myFragment.arguments = args
        return myFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMap?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mMap?.onStart()
        // Runs after onCreateView, so the view!! calls in setEventData and checkAdmin have a view
        // to work on; this setup is repeated on every start.
        setEventData()
        checkAdmin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must have been set through newInstance; a fragment created without them
        // fails here.
        event = arguments!!.get("event") as Event
        userId = arguments!!.getString("userId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_event_detail, container, false)
        mMap = view.findViewById(R.id.mapview)
        mMap?.onCreate(savedInstanceState)

        return view
    }

    private fun setEventData() {
        view!!.findViewById<TextView>(R.id.eventTitleValue).text = event.title
        view!!.findViewById<TextView>(R.id.eventDescriptionValue).text = event.description
        view!!.findViewById<TextView>(R.id.eventDateValue).text = event.date
        view!!.findViewById<TextView>(R.id.eventTimeValue).text = event.time

        mMap?.getMapAsync(this)
        listenersSetup()
    }

    private fun checkAdmin() {
        // The admin controls are made visible only when the ids match; otherwise their visibility
        // stays as the layout defines it.
        if(userId == event.admin) {
            showAdminUIElements()
        }
    }

    private fun showAdminUIElements() {
        view!!.findViewById<TextView>(R.id.manageEventUsersText).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.manageEventUsersButton).visibility = View.VISIBLE
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val latitude = event.latitude.toDouble()
        val longitude = event.longitude.toDouble()
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
        googleMap.addMarker(MarkerOptions().position(LatLng(latitude, longitude)))
    }

    private fun listenersSetup() {
        view!!.findViewById<ImageView>(R.id.eventExportButton).setOnClickListener {
            exportEventToCalendar()
        }
        view!!.findViewById<ImageView>(R.id.manageEventUsersButton).setOnClickListener {
            val intent = Intent(activity, ContactsSelectionActivity::class.java)
            intent.putExtra("eventId", event.id)
            startActivity(intent)
        }
    }

    private fun exportEventToCalendar() {
        val intent = Intent(Intent.ACTION_EDIT)
        intent.data = CalendarContract.Events.CONTENT_URI
        intent.putExtra(CalendarContract.Events.TITLE, event.title)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description)
        // The calendar app opens an edit screen filled in with these values; the start is epoch
        // milliseconds and the location is the raw coordinates as text.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateToUTC(event))
        intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        intent.putExtra(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "${event.latitude}, ${event.longitude}")
        startActivity(intent)
    }

    private fun dateToUTC(event: Event): Long {
        // Date and time are joined with a space to fit the pattern, so the time must be on the
        // 24-hour clock, such as 18:30; the text is read in the device's default zone, and parse
        // throws if it does not fit.
        val dateString = event.date + " " + event.time
        val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.parse(dateString).time
    }

    override fun onResume() {
        super.onResume()
        mMap?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMap?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mMap?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMap?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMap?.onLowMemory()
    }

}
