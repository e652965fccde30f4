package galnomex.eventizer.Events

import com.google.android.gms.tasks.OnSuccessListener

import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.Model.Event

/**
 * Presenter to add new events to the database
 */

class AddEventPresenter(val addEventActivity: AddEventActivity) {

    /**
     * Adds new event to database and closes the activity on success
     */

    fun eventSubmitted(event: Event) {
        // finish runs only in the success callback, so this listener never closes the activity
        // when the save fails.
        FirebaseUtil.addNewEvent(event, OnSuccessListener {
          addEventActivity.finish()
        })
    }
}
