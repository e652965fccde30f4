/*
 * Fetches one event through FirebaseUtil and passes it, together with the current user id, to
 * EventDetailActivity.
 */
package galnomex.eventizer.Events

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.Event

class EventDetailPresenter(private val eventDetailActivity: EventDetailActivity) {

    fun getEventById(id: String) {
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A snapshot without children is ignored, so a missing event never reaches the
                // activity; otherwise the value must map to Event or the !! throws.
                if (dataSnapshot.hasChildren()) {
                    val event = dataSnapshot.getValue(Event::class.java)!!
                    eventDetailActivity.setEventData(event)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A failed read is only printed, and the activity gets no callback.
                println("The read failed: ${databaseError.code}")
            }
        }
        FirebaseUtil.getEventById(eventListener, id)
    }

    fun getUserInfo() {
        eventDetailActivity.setUserInfo(FirebaseUtil.userId)
    }

}
