/*
 * Binds a list of Message objects to rows of messages_layout, each showing text, sender and a
 * formatted timestamp. ChatFragment owns the list and changes it, then calls notifyDataSetChanged;
 * the adapter only reads it. The admin flag is fixed at construction and decides whether the trash
 * icon is shown. Clicking that icon passes the row's message to clickListener.
 */
package galnomex.eventizer.Chats

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import galnomex.eventizer.Model.Message
import galnomex.eventizer.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MessagesAdapter(val messagesList: ArrayList<Message>, private val clickListener: (Message) -> Unit, private val isAdmin: Boolean) :
        RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: MessagesAdapter.ViewHolder, position: Int) {
        holder.bind(messagesList[position], clickListener, isAdmin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.messages_layout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return messagesList.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(message: Message, clickListener: (Message) -> Unit, isAdmin: Boolean) {
            if (isAdmin) {
                // Only switches the icon to visible; its state for non-admins comes from the
                // layout.
                itemView.findViewById<ImageView>(R.id.trashIcon).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.messageText).text = message.text

            val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
            val cal = Calendar.getInstance()
            // timestamp must be a numeric string of epoch milliseconds, as ChatFragment writes it;
            // e.g. "86400000" shows as 02/01/1970 00:00 in a UTC zone, and text that is not a
            // number makes toLong throw.
            cal.timeInMillis = message.timestamp.toLong()
            itemView.findViewById<TextView>(R.id.messageDate).text = formatter.format(cal.time)

            itemView.findViewById<TextView>(R.id.messageSender).text = message.sender
            // The listener is set whether or not the icon is visible.
            itemView.findViewById<ImageView>(R.id.trashIcon).setOnClickListener { clickListener(message) }
        }
    }
}
