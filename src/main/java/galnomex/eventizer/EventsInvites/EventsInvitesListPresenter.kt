package galnomex.eventizer.EventsInvites

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.Event

/**
 * Presenter of the MVP Pattern
 */
class EventsInvitesListPresenter (val eventsInvitesListFragment: EventsInvitesListFragment) {

    /**
     * The child listener added by listenForChanges, kept so that stopListening can remove it.
     */
    private var changesListener: ChildEventListener? = null

    /* On the loaded event */
    private fun getEventById(id: String) {
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only nodes with children are mapped, so a missing event is skipped and the
                // assertion below relies on that check.
                if (dataSnapshot.hasChildren()) {
                    val event =  dataSnapshot.getValue(Event::class.java)
                    eventsInvitesListFragment.addEventInvite(event!!)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: " + databaseError.code)
            }
        }
        FirebaseUtil.getEventById(eventListener, id)
    }

    /* Handle the event invite click to accept */
    fun acceptEventInvite(eventId: String) {
        // The success callbacks are empty, so the list is never changed here; it changes only
        // through the listenForChanges callbacks.
        val acceptInvite = OnSuccessListener<Void> {
        }
        FirebaseUtil.acceptEventInvite(acceptInvite, eventId)
    }

    /* Handle the event invite click to refuse */
    fun refuseEventInvite(eventId: String) {
        val refuseInvite = OnSuccessListener<Void> {
        }
        FirebaseUtil.refuseEventInvite(refuseInvite,eventId)
    }

    /* Update the list on firebase changes */
    fun listenForChanges() {
        val onChildEvent = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot?, previousChildName: String?) {
                // The invite key is used as an event id and the full event is read before it is
                // added.
                getEventById(snapshot!!.key)
            }

            override fun onChildChanged(snapshot: DataSnapshot?, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot?) {
                // Removal matches this key against Event.id in the fragment's list.
                eventsInvitesListFragment.removeEventInvite(snapshot!!.key)
            }

            override fun onChildMoved(snapshot: DataSnapshot?, previousChildName: String?) {
            }

            // A cancelled listener is silent; no further adds or removals arrive.
            override fun onCancelled(error: DatabaseError?) {
            }
        }
        FirebaseUtil.listenForInvitesChanges(onChildEvent)
        changesListener = onChildEvent
    }

    /* Stop updating the list once the fragment is gone */
    fun stopListening() {
        changesListener?.let { FirebaseUtil.stopListening(it) }
    }
}
