package galnomex.eventizer.Contacts

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.User

class ContactsSelectionPresenter(val contactsSelectionActivity: ContactsSelectionActivity) {

    private lateinit var eventId: String
    private lateinit var members: HashMap<String,String>
    private val contacts = ArrayList<User>()
    /**
     * User lookups still running; the event's members are read once the last one has ended, so
     * that every contact found is in contacts by then.
     */
    private var pendingLookups = 0

    fun getContacts() {

        val listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                when {
                    dataSnapshot.hasChildren() -> {
                        // Only the keys are used, each one taken as a user id.
                        val contactsIds = dataSnapshot.value as HashMap<String, String>
                        pendingLookups = contactsIds.size
                        for(key in contactsIds.keys) {
                            // Each id starts its own lookup; users are added to contacts inside
                            // that lookup's callback, not here.
                            getUserById(key)
                        }
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: ${databaseError.code}")
            }
        }

        FirebaseUtil.getContactsIds(listener)
    }

    private fun getUserById(id : String) {
        val listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                when {
                    dataSnapshot.hasChildren() -> {
                        // A snapshot that does not map to a User is skipped. The id comes from the
                        // lookup key, not from the stored record.
                        val contact = dataSnapshot.getValue(User::class.java)
                        contact?.id = id
                        if (contact != null) { contacts.add(contact) }
                    }
                }
                if (--pendingLookups == 0) getUsersFromEvent()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: ${databaseError.code}")
                if (--pendingLookups == 0) getUsersFromEvent()
            }
        }

        FirebaseUtil.getUserById(listener, id)
    }

    fun getUsersFromEvent() {
        val listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                when {
                    dataSnapshot.hasChildren() -> {
                        // The event's user ids are the keys of members, and areUsersInEvent reads
                        // members, so it must be set first.
                        members = dataSnapshot.value as HashMap<String, String>
                        areUsersInEvent()
                    }
                    // An event nobody is in still lists every contact, none of them as a member.
                    else -> {
                        members = HashMap()
                        areUsersInEvent()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: ${databaseError.code}")
            }
        }

        FirebaseUtil.getUsersFromEvent(listener, eventId)
    }

    /**
     * Contacts whose id is a key of members are marked as members. Every contact goes to the
     * activity either way, and member is never set back to false.
     */
    fun areUsersInEvent() {
        for (contact in contacts) {
            if (members.containsKey(contact.id)) { contact.member = true}
            contactsSelectionActivity.addContact(contact)
        }
    }

    /**
     * Call this before getContacts, inviteUserToEvent or removeUserFromEvent, because reading the
     * lateinit eventId earlier throws.
     */
    fun setEventId(eventId: String) {
        this.eventId = eventId
    }

    fun inviteUserToEvent(userId: String) {
        // A successful invite gives no feedback. Only removal shows a message.
        val listener = object : OnSuccessListener<Void> { override fun onSuccess(result: Void?) {} }
        FirebaseUtil.inviteUserToEvent(listener, eventId, userId)
    }

    fun removeUserFromEvent(userId: String) {
        val listener = object : OnSuccessListener<Void> {
            override fun onSuccess(result: Void?) {
                contactsSelectionActivity.showUserRemovedMessage()
            }
        }

        FirebaseUtil.removeUserFromEvent(listener, eventId, userId)
    }

}
