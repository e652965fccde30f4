/*
 * Lets the user toggle contacts for the event whose id comes in the "eventId" intent extra. Each
 * row's switch reaches contactClicked with the contact and the new state, and the presenter is
 * asked to invite or remove that contact by id. addContact appends to the list shared with the
 * adapter and refreshes it.
 */
package galnomex.eventizer.Contacts

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import galnomex.eventizer.Model.User
import galnomex.eventizer.R

class ContactsSelectionActivity : AppCompatActivity() {

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<ContactsSelectionAdapter.ViewHolder>? = null
    private var contactsSelectionPresenter : ContactsSelectionPresenter = ContactsSelectionPresenter(this)
    private var contacts = arrayListOf<User>()
    private lateinit var eventId : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Get eventId
        eventId = intent.getStringExtra("eventId")
        // Given to the presenter before getContacts, so later invite and remove calls refer to
        // this event.
        contactsSelectionPresenter.setEventId(eventId)

        setContentView(R.layout.activity_contacts_selection)

        //Create a linear layout
        layoutManager = LinearLayoutManager(this)
        var rv = findViewById<RecyclerView>(R.id.contactsList)
        rv.apply {
            layoutManager = this@ContactsSelectionActivity.layoutManager
            adapter = ContactsSelectionAdapter(contacts) { contact, switch -> contactClicked(contact, switch) }
        }.also { this@ContactsSelectionActivity.adapter = it.adapter as ContactsSelectionAdapter }

        contactsSelectionPresenter.getContacts()

        //Hide og progressBar
        hideProgressBar()
    }

    fun addContact(contact: User) {
        contacts.add(contact)
        adapter?.notifyDataSetChanged()
    }

    private fun contactClicked(contact: User, switch : Boolean) {
        // true invites the contact to the event and false removes it; both pass only contact.id.
        if (switch) {
            contactsSelectionPresenter.inviteUserToEvent(contact.id)
        }
        else {
            contactsSelectionPresenter.removeUserFromEvent(contact.id)
        }
    }

    fun showUserRemovedMessage() {
        Toast.makeText(this, "user removed", Toast.LENGTH_SHORT).show()
    }

    //Hide og progressBar
    private fun hideProgressBar() {
        // findViewById returns null when the layout has no progressBar, and then nothing is
        // hidden.
        if (findViewById<ProgressBar>(R.id.progressBar) != null) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }
}
