/*
 * Lists contacts loaded through ContactListPresenter, which calls addContact once per contact and
 * showDeletedUserMessage after a delete succeeds. The contacts list is shared with the adapter, so
 * each change is followed by notifyDataSetChanged. onStart empties the list and loads it again, so
 * coming back from the add-contact screen reloads every row.
 */
package galnomex.eventizer.Contacts

import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import galnomex.eventizer.Model.User
import galnomex.eventizer.R

class ContactsListFragment : Fragment() {

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var adapter: RecyclerView.Adapter<ContactsAdapter.ViewHolder>? = null
    /**
     * Built with the fragment, before any view exists; getContacts hides the progress bar through
     * view!!, which holds because onStart runs after onCreateView.
     */
    private var contactListPresenter : ContactListPresenter = ContactListPresenter(this)
    private var contacts = arrayListOf<User>()

    override fun onStart() {
        super.onStart()
        // Clearing first keeps rows from doubling, since each load appends every contact again.
        contacts.clear()
        contactListPresenter.getContacts()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_contacts_list, container, false)


        layoutManager = LinearLayoutManager(context)

        rootView.findViewById<RecyclerView>(R.id.contactsList).apply {
            layoutManager = this@ContactsListFragment.layoutManager
            adapter = ContactsAdapter(contacts) { contactClicked(it) }
        }.also { this@ContactsListFragment.adapter = it.adapter as ContactsAdapter }

        //FAB listener
        val addContactFab = rootView.findViewById<FloatingActionButton>(R.id.addButton)
        addContactFab.setOnClickListener({

            //Start add contact activity
            val i : Intent = Intent(activity, AddContactActivity::class.java)
            startActivity(i)
        })

        return rootView
    }

    //Add contact to list
    fun addContact(contact : User) {
        contacts.add(contact)
        adapter?.notifyDataSetChanged()
    }

    //Remove user on trashcan click
    private fun contactClicked(contact: User) {
        contactListPresenter.deleteUser(contact)
    }

    //Show the message that user has been deleted
    fun showDeletedUserMessage(user : User) {
        // remove uses User equality and drops only the first equal entry, or nothing if none
        // matches.
        contacts.remove(user)
        adapter?.notifyDataSetChanged()
        Toast.makeText(context, "Usuario ${user.username} borrado", Toast.LENGTH_SHORT).show()
    }

    fun hideProgressBar() {
        // view!! throws if this runs while the fragment has no view.
        if (view!!.findViewById<ProgressBar>(R.id.progressBar) != null) {
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }
}
