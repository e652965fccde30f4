package galnomex.eventizer.Contacts

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.User

class AddContactPresenter(val addContactActivity: AddContactActivity) {

    fun addNewContact(email : String) {

        //Callback to know what happens when the read complete with success
        val eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // No user has this email, so nothing is added and no message is shown.
                if (dataSnapshot.hasChildren()) {

                    //Take the first result of the snapshot
                    val snapshot:DataSnapshot = dataSnapshot.children.iterator().next()

                    //Parse snapshot to a User, and update its ID
                    val user: User? = snapshot.getValue(User::class.java)
                    // The id comes from the node key, not from the parsed fields.
                    user?.id = snapshot.key.toString()

                    //Add user to contact list
                    FirebaseUtil.addNewContact(user!!)

                    //Show users added message
                    addContactActivity.showAddedUserMessage(user)
                }
            }

            // A failed lookup is only logged, so the screen gives no feedback.
            override fun onCancelled(databaseError: DatabaseError) {
                println("The read failed: " + databaseError.code)
            }
        }

        //Make the read
        FirebaseUtil.getUserByMail(eventListener, email)
    }
}
