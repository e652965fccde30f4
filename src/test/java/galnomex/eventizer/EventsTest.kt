/*
 * Robolectric tests of events: the events list, creating an event in AddEventActivity, refusing
 * incomplete forms, waiting for location, the detail screen with its map and admin controls, and
 * export to the calendar. Date and time are set through the picker dialogs Robolectric recorded.
 * The place is given by feeding a result intent back to the form instead of running a picker.
 * Location is switched on or off through the shadow LocationManager. After each test, settle waits
 * until no Play services client is still connecting.
 */
package galnomex.eventizer

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.provider.CalendarContract
import android.support.v7.app.AlertDialog
import android.view.View
import com.google.android.gms.common.api.GoogleApiClient
import galnomex.eventizer.Contacts.ContactsSelectionActivity
import galnomex.eventizer.Events.AddEventActivity
import galnomex.eventizer.Events.EventDetailActivity
import galnomex.eventizer.MainMenu.MainMenuActivity
import galnomex.eventizer.Model.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /** Sets the picker dialog last shown and confirms it. */
    private inline fun <reified T : android.app.AlertDialog> pick(set: T.() -> Unit) {
        // last() takes the most recent dialog of this type, since dialogs shown earlier stay in
        // the recorded list; the values are set before the positive button confirms them, and
        // idling runs the listener.
        ShadowDialog.getShownDialogs().filterIsInstance<T>().last().apply(set).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun location(form: Activity, on: Boolean) {
        // Both providers are switched together, so the form sees location as fully on or fully
        // off.
        val manager = shadowOf(form.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /**
     * AddEventActivity's GoogleApiClient looks for Play services on a background thread and hands an error
     * to the main looper; it must end within the test that opened the form, not in the next one's.
     */
    @After
    fun settle() {
        // The connection work runs on another thread, so idling alone cannot wait for it; the loop
        // idles and sleeps 10 ms until every client has stopped connecting.
        while (GoogleApiClient.getAllClients().any { it.isConnecting }) { idle(); Thread.sleep(10) }
    }

    /**
     * Idling lets the detail screen load the event before the caller reads it.
     */
    private fun detailOf(event: Event): EventDetailActivity = open<EventDetailActivity>(event.id).also { idle() }

    @Test
    fun listedEventOpensItsDetail() {
        signUp("Ana")
        val event = newEvent("Cena")
        val menu = open<MainMenuActivity>()
        idle()
        val row = rows(menu, R.id.eventsList).single()
        // These values come from the fields newEvent sets.
        assertEquals(listOf("Cena", "24/12/2030", "18:30"), row.texts(R.id.eventTitle, R.id.eventDate, R.id.eventTime))
        row.performClick()
        // The clicked row passes its event's id as the "eventId" extra.
        assertEquals(event.id, menu.nextStarted(EventDetailActivity::class.java).getStringExtra("eventId"))
    }

    @Test
    fun createdEventIsStoredWithItsPlaceAndListed() {
        signUp("Ana")
        val menu = open<MainMenuActivity>()
        (menu.findViewById<View>(R.id.eventsList).parent as View).findViewById<View>(R.id.addButton).performClick()
        val form = Robolectric.buildActivity(AddEventActivity::class.java,
                menu.nextStarted(AddEventActivity::class.java)).setup().get()
        form.type(R.id.eventTitleField, "Cumpleaños")
        form.type(R.id.eventDescriptionField, "Fiesta")
        // With location on, the place button starts an activity for a result instead of showing a
        // dialog.
        location(form, true)
        form.click(R.id.eventLocationButton)
        // Answers that request with RESULT_OK and a place; the form shows the name and address and
        // stores the coordinates, as the asserts further down check.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("name", "Sol").putExtra("address", "Puerta del Sol, Madrid")
                        .putExtra("latitude", 40.4).putExtra("longitude", -3.7))
        // With no date or time yet, submitting shows the toast and the form stays open.
        form.click(R.id.submit)
        assertEquals("Todos los campos son obligatorios", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        form.click(R.id.eventDateButton)
        // Calendar months start at 0, so DECEMBER is shown as 12: "24/12/2030".
        pick<DatePickerDialog> { updateDate(2030, Calendar.DECEMBER, 24) }
        form.click(R.id.eventTimeButton)
        pick<TimePickerDialog> { updateTime(18, 30) }
        assertEquals(listOf("24/12/2030", "18:30", "Sol", "Puerta del Sol, Madrid"), form.window.decorView.texts(
                R.id.eventDateValue, R.id.eventTimeValue, R.id.eventPlaceValueName, R.id.eventPlaceValueAdress))
        form.click(R.id.submit)
        idle()
        assertTrue(form.isFinishing)
        // The ids of the signed-in user's events; single() requires exactly one, the event just
        // submitted.
        val id = read { FirebaseUtil.getEventsIds(it) }.children.single().key
        val stored = read { FirebaseUtil.getEventById(it, id) }.getValue(Event::class.java)
        // Latitude and longitude are stored as strings, "40.4" and "-3.7".
        assertEquals(listOf("Cumpleaños", "Fiesta", "24/12/2030", "18:30", "40.4", "-3.7"),
                stored.run { listOf(title, description, date, time, latitude, longitude) })
        // The menu's list shows the new event without being reopened.
        assertEquals("Cumpleaños", rows(menu, R.id.eventsList).single().text(R.id.eventTitle))
    }

    @Test
    fun eventWithoutPlaceIsRefused() {
        signUp("Ana")
        val form = open<AddEventActivity>()
        form.type(R.id.eventTitleField, "Cumpleaños")
        form.type(R.id.eventDescriptionField, "Fiesta")
        form.click(R.id.submit)
        idle()
        assertEquals("Todos los campos son obligatorios", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        // A refused form stores no event.
        assertFalse(read { FirebaseUtil.getEventsIds(it) }.hasChildren())
    }

    @Test
    fun placePickerWaitsForLocationOn() {
        signUp("Ana")
        val form = open<AddEventActivity>()
        // With location off, clicking the place button must start no picker and instead show a
        // single dialog.
        location(form, false)
        form.click(R.id.eventLocationButton)
        idle()
        assertNull(shadowOf(form).nextStartedActivityForResult)
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single().isShowing)
    }

    @Test
    fun detailShowsEventAndMapAndAdminManagesMembers() {
        signUp("Ana")
        val event = newEvent("Cena")
        val detail = detailOf(event)
        assertEquals(listOf("Cena", "Cena de empresa", "24/12/2030", "18:30"), detail.window.decorView.texts(
                R.id.eventTitleValue, R.id.eventDescriptionValue, R.id.eventDateValue, R.id.eventTimeValue))
        // The camera and the marker are both at the event's coordinates.
        assertEquals("Cámara: 40.4, -3.7 (15.0)\nMarcador: 40.4, -3.7", detail.text(R.id.mapview))
        // The creator is the event's admin, so the member controls are shown.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.manageEventUsersText).visibility)
        detail.click(R.id.manageEventUsersButton)
        assertEquals(event.id, detail.nextStarted(ContactsSelectionActivity::class.java).getStringExtra("eventId"))
    }

    @Test
    fun otherMemberDoesNotSeeManageMembers() {
        signUp("Ana")
        val event = newEvent("Cena")
        // join signs the second user in, so the detail screen opens for a member who is not the
        // admin.
        join(signUp("Bea"), event)
        val detail = detailOf(event)
        assertEquals("Cena", detail.text(R.id.eventTitleValue))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.manageEventUsersText).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.manageEventUsersButton).visibility)
    }

    @Test
    fun exportOpensCalendarWithTitleAndBeginTime() {
        signUp("Ana")
        val detail = detailOf(newEvent("Cena"))
        detail.click(R.id.eventExportButton)
        // The export starts an edit of a new calendar event without going through any other
        // screen.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Cena", intent.getStringExtra(CalendarContract.Events.TITLE))
        // The begin time is 18:30 on 24 December 2030 in the default time zone; a missing extra
        // would give the default 0 and fail.
        assertEquals(GregorianCalendar(2030, Calendar.DECEMBER, 24, 18, 30).timeInMillis,
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }
}
