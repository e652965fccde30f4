/*
 * Only shows the activity_invite_contacts_event layout on creation; it keeps no state and handles
 * no input.
 */
package galnomex.eventizer.Contacts

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import galnomex.eventizer.R

class InviteContactsEventActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_contacts_event)
    }
}
