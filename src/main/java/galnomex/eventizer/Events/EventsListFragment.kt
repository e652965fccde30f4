/*
 * Lists events in a RecyclerView and keeps the list in step with EventsListPresenter, which calls
 * addEvent and deleteEvent as the data changes. The adapter holds this same events list, so each
 * change is followed by notifyDataSetChanged. Listening starts when the view is first created and
 * stops in onDestroy; tapping a row opens EventDetailActivity with the event id, and the add
 * button opens AddEventActivity.
 */
package galnomex.eventizer.Events

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

class EventsListFragment: Fragment() {
    private var listening = false
    private var adapter: RecyclerView.Adapter<EventsAdapter.ViewHolder>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var events = arrayListOf<Event>()
    /**
     * Receives this fragment so that it can call back into it.
     */
    private val eventsListPresenter = EventsListPresenter(this)

    override fun onStart() {
        super.onStart()
        hideProgressBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_events_list, container, false)

        layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.eventsList).layoutManager = layoutManager
        adapter = EventsAdapter(events, ::eventClicked)
        view.findViewById<RecyclerView>(R.id.eventsList).adapter = adapter

        view.findViewById<FloatingActionButton>(R.id.addButton).setOnClickListener {_ ->
            val intent = Intent(activity, AddEventActivity::class.java)
            startActivity(intent)
        }

        listenForChanges()

        return view
    }

    fun addEvent(event: Event) {
        // Appends without checking whether an event with the same id is already listed.
        events.add(event)
        adapter?.notifyDataSetChanged()
    }

    fun deleteEvent(eventId: String) {
        // Removes every event with this id; if none match, the list is left unchanged.
        events.removeAll { it.id == eventId }
        adapter?.notifyDataSetChanged()
    }

    private fun eventClicked(event: Event) {
        val intent = Intent(activity, EventDetailActivity::class.java)
        intent.putExtra("eventId", event.id)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventsListPresenter.stopListening()
    }

    private fun hideProgressBar() {
        // Called from onStart, after onCreateView; the safe call skips a layout that has no
        // progress bar.
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    // The presenter is asked to listen for changes only once
    private fun listenForChanges() {
        // onCreateView can run again for the same fragment instance, and the flag keeps the
        // presenter from being registered twice.
        if(!listening) {
            eventsListPresenter.listenForChanges()
            listening = true
        }
    }
}
