/*
 * Robolectric tests of ContactsSelectionActivity, where an event's admin sees each contact with a
 * switch that is on for members; flipping a switch removes the contact from the event or invites
 * them. The tests check the backend through read, not only the screen. Because invites are read
 * for the signed-in user, a test signs in as each user whose invites it checks. The scrolling test
 * lays the list out short, so rows get rebound while it scrolls, and requires that this changes no
 * membership.
 */
package galnomex.eventizer

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Switch
import com.google.android.gms.tasks.OnSuccessListener
import galnomex.eventizer.Contacts.ContactsSelectionActivity
import galnomex.eventizer.Contacts.InviteContactsEventActivity
import galnomex.eventizer.Model.User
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
        // join left the joining user signed in; signing the admin back in opens the screen as the
        // admin.
        signIn(ana)
        val screen = open<ContactsSelectionActivity>(event.id)
        idle()
        val switches = rows(screen, R.id.contactsList)
                .associate { it.text(R.id.usernameText) to it.findViewById<Switch>(R.id.contactSwitch) }
        assertEquals(listOf("Bea", "Carlos"), switches.keys.sorted())
        // Only the member's switch starts on.
        assertTrue(switches["Bea"]!!.isChecked)
        assertFalse(switches["Carlos"]!!.isChecked)
        // Turning the member's switch off removes them; turning the other contact's switch on
        // invites them.
        switches["Bea"]!!.performClick()
        switches["Carlos"]!!.performClick()
        idle()
        assertEquals("user removed", ShadowToast.getTextOfLatestToast())
        // Only the admin is still a member.
        assertEquals(listOf(ana.id), read { FirebaseUtil.getUsersFromEvent(it, event.id) }.children.map { it.key })
        signIn(carlos)
        assertEquals(listOf(event.id), read { FirebaseUtil.getEventsInvites(it) }.children.map { it.key })
    }

    @Test
    fun eventNobodyIsInStillListsContacts() {
        val bea = signUp("Bea")
        signUp("Ana")
        FirebaseUtil.addNewContact(bea)
        val event = newEvent("Cena")
        // Removes the creator, so the event has no members at all.
        FirebaseUtil.removeUserFromEvent(OnSuccessListener {}, event.id, FirebaseUtil.userId)
        val screen = open<ContactsSelectionActivity>(event.id)
        idle()
        val row = rows(screen, R.id.contactsList).single()
        assertEquals("Bea", row.text(R.id.usernameText))
        // With no members, each contact's switch starts off.
        assertFalse(row.findViewById<Switch>(R.id.contactSwitch).isChecked)
    }

    @Test
    fun scrollingTheListNeitherRemovesNorInvites() {
        val contacts = (1..20).map { signUp("Contacto $it") }
        val ana = signUp("Ana")
        contacts.forEach { FirebaseUtil.addNewContact(it) }
        val event = newEvent("Cena")
        // Even indices pick 10 of the 20 contacts, those named "Contacto 1", "Contacto 3" and so
        // on to "Contacto 19".
        val members = contacts.filterIndexed { i, _ -> i % 2 == 0 }
        members.forEach { join(it, event) }
        signIn(ana)
        val screen = open<ContactsSelectionActivity>(event.id)
        idle()
        // A 400 px high list shows only some of the rows, so scrolling must bind rows again as
        // they come into view.
        rows(screen, R.id.contactsList, 400)
        val list = screen.findViewById<RecyclerView>(R.id.contactsList)
        // Scrolls 4000 px down and back up.
        repeat(40) { list.scrollBy(0, 100) }
        repeat(40) { list.scrollBy(0, -100) }
        idle()
        assertEquals((members.map { it.id } + ana.id).sorted(),
                read { FirebaseUtil.getUsersFromEvent(it, event.id) }.children.map { it.key }.sorted())
        // Signs in as each contact who is not a member and keeps those with any invite; none may
        // have one.
        assertEquals(emptyList<User>(), (contacts - members).filter { signIn(it); read { FirebaseUtil.getEventsInvites(it) }.hasChildren() })
    }

    @Test
    fun inviteContactsScreenOpensWithItsLayout() {
        val screen = open<InviteContactsEventActivity>()
        // The screen's root view is a FrameLayout.
        assertTrue(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
