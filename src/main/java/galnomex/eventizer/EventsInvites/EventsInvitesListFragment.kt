package galnomex.eventizer.EventsInvites

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

/**
 * Events Invites List
 */

class EventsInvitesListFragment : Fragment()  {

    private val eventsInvitesListPresenter = EventsInvitesListPresenter(this)
    private val eventsInvites : ArrayList<Event> = arrayListOf()
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<EventsInvitesAdapter.ViewHolder>? = null
    /**
     * Guards listenForChanges so the Firebase listener is registered once per fragment instance;
     * onCreateView can run again for the same fragment, and a second registration would add each
     * invite twice.
     */
    private var listening = false

    override fun onStart() {
        super.onStart()
        // Runs after onCreateView, so the view exists here; the view assertion in hideProgressBar
        // would throw if it did not.
        hideProgressBar() //To hide the progress bar spinner
    }

    //Create the view of the events invites list fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_events_invites_list, container, false)

        layoutManager = LinearLayoutManager(context)
        val recyclerView = view.findViewById<RecyclerView>(R.id.eventsInvitesList)
        recyclerView.layoutManager = layoutManager
        adapter = EventsInvitesAdapter(eventsInvites, this::eventInviteClicked)
        recyclerView.adapter = adapter


        listenForChanges()

        return view
    }

    /* Function used to add an event invite to the list */
    fun addEventInvite(event: Event) {
        eventsInvites.add(event)
        adapter?.notifyDataSetChanged()

    }

    /* Function used to remove an event invite from the list */
    fun removeEventInvite(eventId: String) {
        // Removing through the iterator avoids a ConcurrentModificationException and drops every
        // entry with this id, not just the first.
        val iterator = eventsInvites.iterator()
        while (iterator.hasNext()){
            if (iterator.next().id == eventId){
                iterator.remove()
            }
        }
        // Notifies even when nothing matched.
        adapter?.notifyDataSetChanged()
    }

    /* Handle click on the event to accept or discard the invite */
    private fun eventInviteClicked(eventInvite : Event, action: String) {
        // Actions other than the two strings set in EventsInvitesAdapter do nothing.
        if (action == "ACCEPTED"){
            eventsInvitesListPresenter.acceptEventInvite(eventInvite.id)
        } else if (action == "DISCARDED") {
            eventsInvitesListPresenter.refuseEventInvite(eventInvite.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        eventsInvitesListPresenter.stopListening()
    }

    /* Method to hide progress bar spinner */
    private fun hideProgressBar(){
        if (view!!.findViewById<ProgressBar>(R.id.progressBar) != null) {
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    //Listen for list changes in Firebase
    private fun listenForChanges() {
        if (!listening) {
            eventsInvitesListPresenter.listenForChanges()
            listening = true
        }
    }
}
