/*
 * Connects ChatFragment to FirebaseUtil for one event's messages. It fetches the username, writes
 * and deletes messages, and passes child added and removed events back to the fragment. eventId
 * must be set before sendMessage or listenForChanges, because both read it; ChatFragment sets it
 * in onCreate. The listener given to Firebase is stored so that stopListening can detach it.
 */
package galnomex.eventizer.Chats

import android.util.Log

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.Message

class ChatPresenter(private val chatFragment: ChatFragment) {

    /**
     * lateinit, so reading it before ChatFragment assigns it throws.
     */
    lateinit var eventId: String

    /**
     * The child listener added by listenForChanges, kept so that stopListening can remove it.
     */
    private var changesListener: ChildEventListener? = null

    /**
     * The name arrives asynchronously; until setUsernameInfo runs, ChatFragment.sendMessage sends
     * nothing.
     */
    fun getUsername() {
        FirebaseUtil.getUsername(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                chatFragment.setUsernameInfo(dataSnapshot.value.toString())
            }
            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: " + databaseError.code)
            }
        })
    }

    /**
     * Only success is logged here; the message appears in the fragment when the child listener
     * reports the new child.
     */
    fun sendMessage(message: Message) {
        FirebaseUtil.addNewMessage(object : OnSuccessListener<Void> {
            override fun onSuccess(result: Void?) {
                Log.d("Chat", "Message Send" + message.text)
            }
        }, eventId, message)
    }

    /**
     * Uses the eventId parameter rather than the field; ChatFragment passes event.id, the same
     * value the field holds.
     */
    fun deleteMessage(message: Message, eventId: String) {
        FirebaseUtil.deleteMessage(object: OnSuccessListener<Void> {
            override fun onSuccess(result: Void?) {
                Log.d("Chat", "Message Deleted" + message.text)
            }
        }, eventId, message.id)
    }

    fun listenForChanges() {
        FirebaseUtil.listenForMessagesChanges(object : ChildEventListener{
            override fun onChildMoved(dataSnapshot: DataSnapshot?, previousChildName: String?) {
                TODO("not implemented")
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot?, previousChildName: String?) {
                TODO("not implemented")
            }

            // Firebase calls this once for each stored message on attach and then for each new
            // one, so it drives both the first fill and live updates.
            override fun onChildAdded(dataSnapshot: DataSnapshot?, previousChildName: String?) {
                val newMessage = dataSnapshot?.getValue(Message::class.java)
                chatFragment.addMessage(newMessage!!)
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot?) {
                val removedMessage = dataSnapshot?.getValue(Message::class.java)
                chatFragment.deleteMessage(removedMessage!!)
            }

            override fun onCancelled(error: DatabaseError?) {
                TODO("not implemented")
            }
        }.also { changesListener = it }, eventId)


    }

    /* Stop updating the messages once the fragment's view is gone */
    fun stopListening() {
        // Does nothing if listenForChanges was never called.
        changesListener?.let { FirebaseUtil.stopListening(it) }
    }
}
