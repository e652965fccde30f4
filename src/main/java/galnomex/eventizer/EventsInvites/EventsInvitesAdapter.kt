/*
 * Shows a list of Event invites in a RecyclerView, with one row per item in eventsInvitesList.
 * Each row is inflated from events_invites_layout and filled with the Event's title, date and
 * time. Its accept and discard icons pass the Event and the string "ACCEPTED" or "DISCARDED" to
 * the given click listener. The adapter reads the list directly, so whoever changes it must notify
 * the adapter.
 */
package galnomex.eventizer.EventsInvites

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

/**
 * RecyclerView Adapter that hold the list of Event Invites
 */
class EventsInvitesAdapter (val eventsInvitesList: ArrayList<Event>,
                            private val clickListener: (Event,String) -> Unit)
    : RecyclerView.Adapter<EventsInvitesAdapter.ViewHolder>() {

    /**
     * The listeners are set again on each bind, so a recycled row acts on the Event now shown in
     * it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(eventsInvitesList[position], clickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.events_invites_layout, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount() = eventsInvitesList.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bind(eventInvite: Event, clickListener: (Event, String) -> Unit) {
            itemView.findViewById<TextView>(R.id.eventTitle).text = eventInvite.title
            itemView.findViewById<TextView>(R.id.eventDate).text = eventInvite.date
            itemView.findViewById<TextView>(R.id.eventTime).text = eventInvite.time
            // The caller matches these exact strings to pick the action.
            itemView.findViewById<ImageView>(R.id.acceptInvite).setOnClickListener { clickListener(eventInvite,"ACCEPTED") }
            itemView.findViewById<ImageView>(R.id.discardInvite).setOnClickListener { clickListener(eventInvite,"DISCARDED") }
        }
    }
}
