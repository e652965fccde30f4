package galnomex.eventizer

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Switch
import galnomex.eventizer.Contacts.ContactsSelectionActivity
import galnomex.eventizer.Contacts.InviteContactsEventActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MembersTest {
    @Test
    fun switchesShowMembersInviteAndRemove() {
        val bea = signUp("Bea")
        val carlos = signUp("Carlos")
        val ana = signUp("Ana")
        FirebaseUtil.addNewContact(bea)
        FirebaseUtil.addNewContact(carlos)
        val event = newEvent("Cena")
        join(bea, event)
        signIn(ana)
        val screen = open<ContactsSelectionActivity>(event.id)
        idle()
        val switches = rows(screen, R.id.contactsList)
                .associate { it.text(R.id.usernameText) to it.findViewById<Switch>(R.id.contactSwitch) }
        assertEquals(listOf("Bea", "Carlos"), switches.keys.sorted())
        assertTrue(switches["Bea"]!!.isChecked)
        assertFalse(switches["Carlos"]!!.isChecked)
        switches["Bea"]!!.performClick()
        switches["Carlos"]!!.performClick()
        idle()
        assertEquals("user removed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(ana.id), read { FirebaseUtil.getUsersFromEvent(it, event.id) }.children.map { it.key })
        signIn(carlos)
        assertEquals(listOf(event.id), read { FirebaseUtil.getEventsInvites(it) }.children.map { it.key })
    }

    @Test
    fun inviteContactsScreenOpensWithItsLayout() {
        val screen = open<InviteContactsEventActivity>()
        assertTrue(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
