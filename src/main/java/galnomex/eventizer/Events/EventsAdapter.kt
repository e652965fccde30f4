/*
 * Adapts a list of events to RecyclerView rows that show title, date and time, and reports the
 * event of a tapped row to the given click callback.
 */
package galnomex.eventizer.Events

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

import java.util.ArrayList

/**
 * eventsList is used directly, so whoever changes it must call a notify method for the rows to
 * update.
 */
class EventsAdapter(val eventsList: ArrayList<Event>, private val clickListener: (Event) -> Unit): RecyclerView.Adapter<EventsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(eventsList[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.events_layout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return eventsList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(event: Event, clickListener: (Event) -> Unit) {
            itemView.findViewById<TextView>(R.id.eventTitle).text = event.title
            itemView.findViewById<TextView>(R.id.eventDate).text = event.date
            itemView.findViewById<TextView>(R.id.eventTime).text = event.time
            // The listener is replaced on each bind, so a recycled row reports the event it
            // currently shows.
            itemView.setOnClickListener { clickListener(event) }
        }
    }
}
