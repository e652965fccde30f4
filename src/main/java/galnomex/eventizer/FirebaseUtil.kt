/*
 * Wraps Firebase Authentication and the Realtime Database for users, contacts, events, invites and
 * messages, all under fixed root nodes. Most per-user methods read the signed-in user's uid on
 * each call and throw if nobody is signed in, so they must run after a successful login or
 * registration. Multi-step writes fire their steps one after another without waiting and attach
 * the caller's listener only to the last step. The listening map records where each child listener
 * was attached so stopListening can detach it.
 */
package galnomex.eventizer

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.Model.Event
import galnomex.eventizer.Model.Message
import galnomex.eventizer.Model.User

/**
 * As a Kotlin object, this is created once, on first access, and shared by every caller in the
 * process.
 */
object FirebaseUtil {
    private var mDatabase: FirebaseDatabase? = null
    private var usersReference: DatabaseReference? = null
    private var contactsReference: DatabaseReference? = null
    private var eventsReference: DatabaseReference? = null
    private var eventsInvitesReference: DatabaseReference? = null
    private var messagesReference: DatabaseReference? = null
    private var mAuth: FirebaseAuth? = null
    /**
     * The node each child listener was added to, so stopListening finds it again even after the
     * user has signed out.
     */
    private val listening = HashMap<ChildEventListener, Query>()

    /**
     * Runs on first use of FirebaseUtil, so the database and auth instances are fetched then, not
     * at app start.
     */
    init {

        mDatabase = FirebaseDatabase.getInstance()
        usersReference = mDatabase?.reference?.child("Users")
        contactsReference = mDatabase!!.reference!!.child("Contacts")
        eventsReference = mDatabase!!.reference!!.child("Events")
        eventsInvitesReference = mDatabase!!.reference!!.child("EventsInvites")
        messagesReference = mDatabase!!.reference!!.child("Messages")
        mAuth = FirebaseAuth.getInstance()
    }

    fun registerUserAuth(email: String, password: String): Task<AuthResult> {
        return mAuth!!.createUserWithEmailAndPassword(email, password)
    }

    /**
     * Must run after registerUserAuth's task succeeds, since it keys the record by the new
     * currentUser uid; the two field writes report neither success nor failure.
     */
    fun registerUserDb(email: String, username: String) {
        val db_user = usersReference!!.child(mAuth!!.currentUser!!.uid)
        db_user.child("email").setValue(email)
        db_user.child("username").setValue(username)
    }

    //Login: returns the sign-in task
    fun performLogin(email: String, password: String): Task<AuthResult> {
        return mAuth!!.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                    }
                })
    }

    //Logout
    fun performLogout() {
        mAuth?.signOut()
    }

    //Check if a user is authenticated
    fun checkAuth(): Boolean {
        return mAuth!!.currentUser != null
    }

    //Get users by email
    fun getUserByMail(listener: ValueEventListener, email: String) {
        // Single-value query over all users: the snapshot holds every user whose email child
        // matches, keyed by uid, so it may contain zero, one or several children.
        usersReference!!
                .orderByChild("email")
                .equalTo(email)
                .addListenerForSingleValueEvent(listener)
    }

    //Get user by ID
    fun getUserById(listener: ValueEventListener, id: String) {
        usersReference!!
                .child(id)
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * Stores Contacts/<uid>/<contactId> = true, so adding the same contact twice just rewrites the
     * same key.
     */
    fun addNewContact(user: User) {

        contactsReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child(user.id)
                .setValue(true)
    }

    fun deleteContact(user: User, listener: OnSuccessListener<Void>) {
        contactsReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child(user.id)
                .removeValue()
                .addOnSuccessListener(listener)
    }

    fun getContactsIds(listener: ValueEventListener) {
        contactsReference!!
                .child(mAuth!!.currentUser!!.uid)
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * push().key makes a unique key on the client without writing anything; id and admin are set
     * before setValue so the stored event contains them.
     */
    fun addNewEvent(event: Event, listener: OnSuccessListener<Void>) {
        val eventId = eventsReference!!.push().key!!
        event.id = eventId
        event.admin = mAuth!!.currentUser!!.uid //Event's admin id
        eventsReference!!
                .child(eventId)
                .setValue(event)
        // Issued after the whole-event write; a client applies its writes in order, so this member
        // entry is not replaced by setValue(event).
        eventsReference!!
                .child(eventId)
                .child("membersList")
                .child(mAuth!!.currentUser!!.uid) //Current User id
                .setValue(true)
        // Only this last write gets the listener, so it may fire even if one of the two earlier
        // writes failed.
        usersReference!!
                .child(mAuth!!.currentUser!!.uid) //User
                .child("eventsList")
                .child(eventId) //item
                .setValue(true)
                .addOnSuccessListener(listener)
    }

    fun getEventById(listener: ValueEventListener, id: String) {
        eventsReference!!
                .child(id)
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * Children of the snapshot are keyed by event id, as written by inviteUserToEvent.
     */
    fun getEventsInvites(listener: ValueEventListener) {
        eventsInvitesReference!!
                .child(mAuth!!.currentUser!!.uid)
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * Returns only the ids of the user's events; each event's data must be fetched separately with
     * getEventById.
     */
    fun getEventsIds(listener: ValueEventListener) {
        usersReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child("eventsList")
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * Messages are grouped per event, at Messages/<eventId>/<messageId>, and the generated key is
     * copied into the message before it is written.
     */
    fun addNewMessage(listener: OnSuccessListener<Void>, eventId: String, message: Message) {
        val id_msg = messagesReference!!.child(eventId).push().key!!
        message.id = id_msg
        messagesReference!!
                .child(eventId)
                .child(id_msg)
                .setValue(message)
                .addOnSuccessListener(listener)
    }

    fun getMessages(listener: ValueEventListener, eventId: String) {
        messagesReference!!.child(eventId).addListenerForSingleValueEvent(listener)
    }

    fun deleteMessage(listener: OnSuccessListener<Void>, eventId: String, messageId: String) {
        messagesReference!!
                .child(eventId)
                .child(messageId)
                .removeValue()
                .addOnSuccessListener(listener)
    }

    fun getUsername(listener: ValueEventListener) {
        usersReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child("username")
                .addListenerForSingleValueEvent(listener)
    }

    fun getUsersFromEvent(listener: ValueEventListener, eventId: String) {
        eventsReference!!
                .child(eventId)
                .child("membersList")
                .addListenerForSingleValueEvent(listener)
    }

    /**
     * Two independent removals; the listener is tied only to the membersList removal, so it can
     * fire before or regardless of the eventsList removal.
     */
    fun removeUserFromEvent(listener: OnSuccessListener<Void>, eventId: String, userId: String) {
        usersReference!!
                .child(userId)
                .child("eventsList")
                .child(eventId)
                .removeValue()
        eventsReference!!
                .child(eventId)
                .child("membersList")
                .child(userId)
                .removeValue()
                .addOnSuccessListener(listener)
    }

    /**
     * Written under the invitee's uid, so that user sees it through getEventsInvites or
     * listenForInvitesChanges.
     */
    fun inviteUserToEvent(listener: OnSuccessListener<Void>, eventId: String, userId: String) {
        eventsInvitesReference!!
                .child(userId)
                .child(eventId)
                .setValue(true)
                .addOnSuccessListener(listener)
    }

    /**
     * Joins the event the same way addNewEvent joins the admin, on both sides, and then deletes
     * the invite; only the deletion reports success.
     */
    fun acceptEventInvite(listener: OnSuccessListener<Void>, eventId: String) {
        usersReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child("eventsList")
                .child(eventId)
                .setValue(true)
        eventsReference!!
                .child(eventId)
                .child("membersList")
                .child(mAuth!!.currentUser!!.uid)
                .setValue(true)
        eventsInvitesReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child(eventId)
                .removeValue()
                .addOnSuccessListener(listener)
    }

    fun refuseEventInvite(listener: OnSuccessListener<Void>, eventId: String) {
        eventsInvitesReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child(eventId)
                .removeValue()
                .addOnSuccessListener(listener)
    }

    /**
     * apply hands back the reference after attaching, so the map keeps the exact node the listener
     * sits on; registering the same listener again replaces its entry, and the earlier node is
     * then no longer tracked.
     */
    fun listenForEventsChanges(listener: ChildEventListener) {
        listening[listener] = usersReference!!
                .child(mAuth!!.currentUser!!.uid)
                .child("eventsList")
                .apply { addChildEventListener(listener) }
    }

    fun listenForMessagesChanges(listener: ChildEventListener, eventId: String) {
        listening[listener] = messagesReference!!
                .child(eventId)
                .apply { addChildEventListener(listener) }
    }

    /**
     * Removing first keeps the same listener from being attached twice to this node when it is
     * registered again.
     */
    fun listenForInvitesChanges(listener: ChildEventListener) {
        val userInvites = eventsInvitesReference!!
                .child(mAuth!!.currentUser!!.uid)
        userInvites.removeEventListener(listener)
        userInvites.addChildEventListener(listener)
        listening[listener] = userInvites
    }

    fun stopListening(listener: ChildEventListener) {
        // remove returns the recorded node or null, so an unknown listener does nothing; only the
        // last recorded node for the listener is detached.
        listening.remove(listener)?.removeEventListener(listener)
    }

    /**
     * Throws if no user is signed in, like the other calls that use currentUser.
     */
    val userId: String
        get() = mAuth!!.currentUser!!.uid
}
