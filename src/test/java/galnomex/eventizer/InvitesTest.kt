/*
 * Robolectric tests of answering an event invitation in the main menu. answerInvite builds the
 * case: an invited user, an event created by a second user, and the invite; the invited user then
 * signs in and opens the menu. It checks the invite row and the empty events list, presses the
 * given button and checks that the invites list is empty. The two tests differ only in whether the
 * event then shows among the user's events.
 */
package galnomex.eventizer

import android.view.View
import com.google.android.gms.tasks.OnSuccessListener
import galnomex.eventizer.MainMenu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InvitesTest {
    /**
     * Set by answerInvite and read by events().
     */
    private lateinit var menu: MainMenuActivity

    /** Bea, invited to Ana's event, opens the main menu and answers with this button. */
    private fun answerInvite(button: Int) {
        val bea = signUp("Bea")
        // Signed up last, so this user is signed in and becomes the new event's admin.
        signUp("Ana")
        val event = newEvent("Cena")
        FirebaseUtil.inviteUserToEvent(OnSuccessListener {}, event.id, bea.id)
        // Invites are read for the signed-in user, so the invited user signs in before the menu
        // opens.
        signIn(bea)
        menu = open()
        idle()
        val row = rows(menu, R.id.eventsInvitesList).single()
        assertEquals(listOf("Cena", "24/12/2030", "18:30"), row.texts(R.id.eventTitle, R.id.eventDate, R.id.eventTime))
        // An invite alone does not add the event to the user's events.
        assertEquals(listOf<String>(), events())
        row.findViewById<View>(button).performClick()
        idle()
        assertEquals(listOf<View>(), rows(menu, R.id.eventsInvitesList))
    }

    private fun events() = rows(menu, R.id.eventsList).map { it.text(R.id.eventTitle) }

    @Test
    fun acceptedInviteLeavesListAndJoinsEvents() {
        answerInvite(R.id.acceptInvite)
        assertEquals(listOf("Cena"), events())
    }

    @Test
    fun refusedInviteLeavesListOnly() {
        answerInvite(R.id.discardInvite)
        assertEquals(listOf<String>(), events())
    }
}
