package galnomex.eventizer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import galnomex.eventizer.Model.Event
import galnomex.eventizer.Model.User
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.UUID

const val PASSWORD = "password1"

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun uniqueEmail() = "u${UUID.randomUUID()}@mail.com"

/** Signs a new user up as RegisterPresenter does; the auth service leaves them signed in. */
fun signUp(name: String): User {
    val email = uniqueEmail()
    FirebaseUtil.registerUserAuth(email, PASSWORD).addOnSuccessListener { FirebaseUtil.registerUserDb(email, name) }
    idle()
    return User(FirebaseUtil.userId, name, email)
}

fun signIn(user: User) {
    FirebaseUtil.performLogin(user.email, PASSWORD)
    idle()
}

/** A new event of the signed-in user, who becomes its admin. */
fun newEvent(title: String): Event {
    val event = Event(title = title, description = "Cena de empresa", latitude = "40.4", longitude = "-3.7",
            date = "24/12/2030", time = "18:30")
    FirebaseUtil.addNewEvent(event, OnSuccessListener {})
    idle()
    return event
}

/** The user is invited, signs in and accepts. */
fun join(user: User, event: Event) {
    FirebaseUtil.inviteUserToEvent(OnSuccessListener {}, event.id, user.id)
    signIn(user)
    FirebaseUtil.acceptEventInvite(OnSuccessListener {}, event.id)
    idle()
}

/** The snapshot a FirebaseUtil read hands its listener. */
fun read(call: (ValueEventListener) -> Unit): DataSnapshot {
    var result: DataSnapshot? = null
    call(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { result = snapshot }
        override fun onCancelled(error: DatabaseError) {}
    })
    idle()
    return result!!
}

inline fun <reified T : Activity> open(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

inline fun <reified T : Activity> open(eventId: String): T = open(Intent().putExtra("eventId", eventId))

/** Asserts the activity started next is of this type and gives its intent. */
fun Activity.nextStarted(type: Class<out Activity>): Intent =
        shadowOf(this).nextStartedActivity.also { assertEquals(type.name, it?.component?.className) }

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int) = window.decorView.text(id)

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.texts(vararg ids: Int) = ids.map { text(it) }

/** The rows a RecyclerView shows, after a layout pass at this height. */
fun rows(activity: Activity, listId: Int, height: Int = 1280): List<View> {
    val list = activity.findViewById<RecyclerView>(listId)
    list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    list.layout(0, 0, 720, height)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
