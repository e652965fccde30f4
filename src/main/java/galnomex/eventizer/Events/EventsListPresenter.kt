/*
 * Keeps the events list fragment in step with Firebase. listenForChanges registers a child
 * listener through FirebaseUtil and stores it so that stopListening can remove it later. Each
 * added child's key is used to fetch that event by id, and the Event is passed to the fragment's
 * addEvent. Each removed child's key goes to deleteEvent. Changes and moves are ignored.
 */
package galnomex.eventizer.Events

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.Event

/**
 * Presenter of the MVP pattern
 */
class EventsListPresenter (val eventsListFragment: EventsListFragment) {

    /**
     * The child listener added by listenForChanges, kept so that stopListening can remove it.
     */
    private var changesListener: ChildEventListener? = null

    /* On the loaded event */
    private fun getEventById(id: String) {
        // Turns the fetched snapshot into an Event and hands it to the fragment.
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A snapshot with no children, such as an id with no data behind it, adds nothing
                // to the list.
                if (dataSnapshot.hasChildren()) {
                    val event =  dataSnapshot.getValue(Event::class.java)
                    eventsListFragment.addEvent(event!!)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A failed read is only printed, so the list is left as it was.
                println("The read failed: " + databaseError.code)
            }
        }
        FirebaseUtil.getEventById(eventListener, id)
    }

    /* Update the list on firebase changes */
    fun listenForChanges() {
        val onChildEvent = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot?, previousChildName: String?) {
                // The key of the new child is taken as the event's id.
                getEventById(snapshot!!.key)
            }

            // Edits to an event that is already listed do not reach the fragment.
            override fun onChildChanged(snapshot: DataSnapshot?, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot?) {
                eventsListFragment.deleteEvent(snapshot!!.key)
            }

            override fun onChildMoved(snapshot: DataSnapshot?, previousChildName: String?) {
            }

            override fun onCancelled(error: DatabaseError?) {
            }
        }
        FirebaseUtil.listenForEventsChanges(onChildEvent)
        changesListener = onChildEvent
    }

    /* Stop updating the list once the fragment is gone */
    fun stopListening() {
        // Does nothing if listenForChanges was never called.
        changesListener?.let { FirebaseUtil.stopListening(it) }
    }
}
