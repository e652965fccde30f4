/*
 * Robolectric tests of the contacts tab: listing, deleting, adding by email, and refusing a blank
 * or unknown address. One ActivityController for MainMenuActivity is shared by the helpers, so a
 * test can pause, stop and restart the same activity. contactsTab sets it up and selects the tab
 * at index 2. contactNames reads the shown names sorted, so the order in which the backend gives
 * them does not matter. Contacts are always added for the user signed up last, whom signUp leaves
 * signed in.
 */
package galnomex.eventizer

import android.support.design.widget.TabLayout
import android.view.View
import galnomex.eventizer.Contacts.AddContactActivity
import galnomex.eventizer.MainMenu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    /**
     * A controller rather than an activity, so lifecycle steps such as pause, stop, restart and
     * resume can be driven; lazy, so it is built on first use.
     */
    private val menu by lazy { Robolectric.buildActivity(MainMenuActivity::class.java) }

    /** Opens the main menu on its contacts tab. */
    private fun contactsTab(): MainMenuActivity {
        // Index 2 is the contacts tab; idling lets the pager create that page, whose list does not
        // exist before the tab is chosen.
        menu.setup().get().findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        idle()
        return menu.get()
    }

    private fun contactNames() = rows(menu.get(), R.id.contactsList).map { it.text(R.id.usernameText) }.sorted()

    @Test
    fun contactsAreListedAndTrashDeletesOne() {
        val bea = signUp("Bea")
        val carlos = signUp("Carlos")
        // The last signUp leaves this user signed in, so the next two addNewContact calls go to
        // this user's list.
        signUp("Ana")
        FirebaseUtil.addNewContact(bea)
        FirebaseUtil.addNewContact(carlos)
        // Rows are keyed by the name shown; two contacts with one name would collapse into one
        // key.
        val rows = rows(contactsTab(), R.id.contactsList).associateBy { it.text(R.id.usernameText) }
        assertEquals(listOf("Bea", "Carlos"), rows.keys.sorted())
        assertEquals(bea.email, rows["Bea"]!!.text(R.id.emailText))
        rows["Bea"]!!.findViewById<View>(R.id.trashIcon).performClick()
        idle()
        assertEquals("Usuario Bea borrado", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Carlos"), contactNames())
    }

    @Test
    fun contactAddedByEmailIsListedOnReturn() {
        val bea = signUp("Bea")
        signUp("Ana")
        val list = contactsTab().findViewById<View>(R.id.contactsList)
        (list.parent as View).findViewById<View>(R.id.addButton).performClick()
        val add = Robolectric.buildActivity(AddContactActivity::class.java,
                menu.get().nextStarted(AddContactActivity::class.java)).setup().get()
        // Stops the menu as if covered by the add screen; restarting and resuming it further down
        // is the return that must bring the new contact into the list.
        menu.pause().stop()
        add.type(R.id.contactEmailField, bea.email)
        add.click(R.id.addContactButton)
        idle()
        assertEquals("Bea a\u00f1adido a tus contactos", ShadowToast.getTextOfLatestToast())
        // A successful add clears the field.
        assertEquals("", add.text(R.id.contactEmailField))
        menu.restart().resume()
        idle()
        assertEquals(listOf("Bea"), contactNames())
    }

    @Test
    fun blankOrUnknownEmailAddsNothing() {
        signUp("Ana")
        val add = open<AddContactActivity>()
        // A blank address and an address that no account uses.
        for (email in listOf("   ", uniqueEmail())) {
            add.type(R.id.contactEmailField, email)
            add.click(R.id.addContactButton)
            idle()
            // The field is cleared in both cases.
            assertEquals("", add.text(R.id.contactEmailField))
        }
        // Neither attempt shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        contactsTab()
        assertEquals(listOf<String>(), contactNames())
    }
}
