/*
 * Lists User contacts, one row each with username, email and a switch, and passes every switch
 * change to a callback as that row's User and its new checked state. Rows come from
 * contacts_selection_layout and are bound by position; since rows are recycled, bind resets the
 * texts, switch and listener each time.
 */
package galnomex.eventizer.Contacts

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import galnomex.eventizer.Model.User
import galnomex.eventizer.R

class ContactsSelectionAdapter(val contactsList: ArrayList<User>, private val clickListener: (User, Boolean) -> Unit) : RecyclerView.Adapter<ContactsSelectionAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contactsList[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.contacts_selection_layout, parent, false)
        return ViewHolder(v)    }

    override fun getItemCount(): Int {
        return contactsList.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(contact: User, clickListener: (User, Boolean) -> Unit) {

            itemView.findViewById<TextView>(R.id.usernameText).text = contact.username
            itemView.findViewById<TextView>(R.id.emailText).text = contact.email
            // The switch starts from contact.member, which the presenter sets true for users
            // already in the event. The recycled row's listener goes first, so this is not
            // reported to the contact it showed before.
            itemView.findViewById<Switch>(R.id.contactSwitch).setOnCheckedChangeListener(null)
            itemView.findViewById<Switch>(R.id.contactSwitch).isChecked = contact.member


            // The listener is made anew on each bind so it holds this row's contact; switching on
            // reports (contact, true), and switching off reports (contact, false).
            itemView.findViewById<Switch>(R.id.contactSwitch).setOnCheckedChangeListener {
                      _, isChecked -> clickListener(contact, isChecked)
            }


        }

    }
}
