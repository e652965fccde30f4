/*
 * Shows each User in the given list as a row with username and email, and passes that row's user
 * to the callback when its trash icon is tapped. The adapter reads the caller's list in place, so
 * changes appear only after the owner calls a notify method.
 */
package galnomex.eventizer.Contacts

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import galnomex.eventizer.Model.User
import galnomex.eventizer.R

class ContactsAdapter(val contactsList: ArrayList<User>, private val clickListener: (User) -> Unit) : RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contactsList[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactsAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself; the parent is
        // still passed so the row's layout params apply.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.contacts_layout, parent, false)
        return ViewHolder(v)
    }

    //returns the number of the items in the list
    override fun getItemCount(): Int {
        return contactsList.size
    }

    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(contact: User, clickListener: (User) -> Unit) {
            itemView.findViewById<TextView>(R.id.usernameText).text = contact.username
            itemView.findViewById<TextView>(R.id.emailText).text = contact.email

            // A recycled row gets a new listener here on each bind, so a tap reports the user
            // shown now.
            itemView.findViewById<ImageView>(R.id.trashIcon).setOnClickListener({
                clickListener(contact)
            })
        }
    }
}
