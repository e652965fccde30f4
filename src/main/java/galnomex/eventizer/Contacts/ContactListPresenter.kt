package galnomex.eventizer.Contacts

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.User

class ContactListPresenter(val contactsListFragment : ContactsListFragment) {

    //Get all the contacts
    fun getContacts() {

        //Hide OG progressBar
        contactsListFragment.hideProgressBar()

        //Callback to know what happens when the read complete with success
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // With no contacts nothing is added and the list stays empty.
                if (dataSnapshot.hasChildren()) {

                    //Get the value of the contactList (Set of keys)
                    val contactsMap = dataSnapshot.value as HashMap<String, String>
                    val contactsIds = contactsMap.keys

                    //Iterate the set
                    contactsIds.forEach({
                        //Get the user data of each key in the snapshot
                        getUserById(it)
                    })
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: " + databaseError.code)
            }
        }

        //Make the read
        FirebaseUtil.getContactsIds(eventListener)
    }

    //Get the user with the specified ID and add it to the list
    private fun getUserById(id : String) {

        // Read from the database
        //Get user data and add it to the view
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                //Get data and parse it to user
                if (dataSnapshot.hasChildren()) {
                    val contact: User? = dataSnapshot.getValue(User::class.java)

                    //Add contact to the view
                    if (contact != null) {
                        // The parsed value carries no key, so the id requested is set on it here.
                        contact.id = id
                        contactsListFragment.addContact(contact)
                    }
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: " + databaseError.code)
            }
        }

        //Make the read
        FirebaseUtil.getUserById(eventListener, id)
    }

    //Take contact from users list
    fun deleteUser(user: User) {
        //Call delete if success remove view and send a message
        val deleteListener = OnSuccessListener<Void> {
            contactsListFragment.showDeletedUserMessage(user)
        }

        //Delete contact
        FirebaseUtil.deleteContact(user, deleteListener)
    }
}
