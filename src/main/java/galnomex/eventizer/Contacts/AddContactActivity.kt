package galnomex.eventizer.Contacts

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import galnomex.eventizer.Model.User
import galnomex.eventizer.R

class AddContactActivity : AppCompatActivity() {
    /**
     * Set in onCreate. It must not be read before the activity has been created.
     */
    private lateinit var addContactPresenter: AddContactPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contact)
        addContactPresenter = AddContactPresenter(this)
        listenersSetup()
    }

    // Contact add button listener
    private fun listenersSetup() {
        findViewById<Button>(R.id.addContactButton).setOnClickListener({

            //If emailField is empty ignore, else call presenter method
            val emailField = findViewById<EditText>(R.id.contactEmailField)
            // Input made only of spaces is ignored. The field is cleared below in either case.
            if (!emailField.text.isBlank()) {
                addContactPresenter.addNewContact(findViewById<EditText>(R.id.contactEmailField).text.toString())
            }

            //Clear text field
            findViewById<EditText>(R.id.contactEmailField).text.clear()
        })
    }

    /**
     * Called by the presenter once the contact has been stored.
     */
    fun showAddedUserMessage(user: User) {
        Toast.makeText(this, "${user.username} a\u00f1adido a tus contactos", Toast.LENGTH_SHORT).show()
    }
}
