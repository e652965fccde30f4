/*
 * Robolectric tests of an event's chat page inside EventDetailActivity: sending, the sender and
 * date shown, the admin-only trash icon, deletion, empty input and a rebuilt view. The send helper
 * opens the detail screen and idles so the chat loads. It then lets a test change the
 * ChatFragment, types and sends, idles again and lays out the message list. Users and events are
 * created through the helpers, so the event's creator is its admin and join signs the joining user
 * in.
 */
package galnomex.eventizer

import android.view.View
import android.widget.EditText
import galnomex.eventizer.Chats.ChatFragment
import galnomex.eventizer.Events.EventDetailActivity
import galnomex.eventizer.Model.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Set by send, or directly, so a test can still read the input field and the message list
     * after the helper returns.
     */
    private lateinit var chat: EventDetailActivity

    /** Opens the event's chat, lets change act on its page, sends this text; gives the message rows then shown. */
    private fun send(eventId: String, text: String, change: (ChatFragment) -> Unit = {}): List<View> {
        chat = open(eventId)
        idle()
        // single() fails unless the screen holds exactly one ChatFragment.
        change(chat.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single())
        chat.type(R.id.messageTextInput, text)
        chat.click(R.id.messageSendButton)
        idle()
        // rows measures and lays out the list first, because a RecyclerView has no child rows
        // until a layout pass.
        return rows(chat, R.id.messagesList)
    }

    @Test
    fun sentMessageShowsSenderAndDateAndAdminTrashDeletesIt() {
        signUp("Ana")
        // Dates are compared to the minute. The send may cross a minute boundary, so the shown
        // date may equal the time read before sending or after it: with 10:59 before and 11:00
        // after, either passes.
        val minute = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        val before = minute.format(Date())
        val row = send(newEvent("Cena").id, "Hola").single()
        val (sender, text, date) = row.texts(R.id.messageSender, R.id.messageText, R.id.messageDate)
        assertEquals(listOf("Ana", "Hola"), listOf(sender, text))
        assertTrue(date in setOf(before, minute.format(Date())))
        // A sent message clears the input.
        assertEquals("", chat.text(R.id.messageTextInput))
        // The creator is the admin, so the trash icon must be visible before it is clicked.
        row.findViewById<View>(R.id.trashIcon).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        idle()
        assertEquals(listOf<View>(), rows(chat, R.id.messagesList))
    }

    @Test
    fun memberWhoIsNotAdminSeesNoTrash() {
        signUp("Ana")
        val event = newEvent("Cena")
        // join leaves the second user signed in, so that user sends as a member who is not the
        // admin.
        join(signUp("Bea"), event)
        val row = send(event.id, "Hola").single()
        assertEquals(listOf("Bea", "Hola"), row.texts(R.id.messageSender, R.id.messageText))
        // GONE, not just INVISIBLE, so the icon takes no space in the row.
        assertEquals(View.GONE, row.findViewById<View>(R.id.trashIcon).visibility)
    }

    @Test
    fun recreatedChatViewShowsEachMessageOnce() {
        signUp("Ana")
        val rows = send(newEvent("Cena").id, "Hola") {
            // Detaching and attaching the fragment destroys and rebuilds its view; if the rebuilt
            // view still received updates meant for the old one, the message would show twice.
            chat.supportFragmentManager.beginTransaction().detach(it).commitNow()
            chat.supportFragmentManager.beginTransaction().attach(it).commitNow()
        }
        assertEquals(listOf("Hola"), rows.map { it.text(R.id.messageText) })
    }

    @Test
    fun sendWaitsForTheUsername() {
        signUp("Ana")
        val event = newEvent("Cena")
        chat = open(event.id)
        // A second chat page is added without idling, so the data it loads on start has not
        // arrived yet.
        val early = ChatFragment().newInstance(event, FirebaseUtil.userId)
        chat.supportFragmentManager.beginTransaction().add(android.R.id.content, early).commitNow()
        val page = early.view!!
        page.findViewById<EditText>(R.id.messageTextInput).setText("Hola")
        page.findViewById<View>(R.id.messageSendButton).performClick()
        // The text stays in the field, so the first click sent nothing while the username was
        // still unknown.
        assertEquals("Hola", page.text(R.id.messageTextInput))
        // Runs the pending loads, including the one that gives the page its username.
        idle()
        page.findViewById<View>(R.id.messageSendButton).performClick()
        idle()
        // Exactly one stored message, sent under the loaded username, shows that the early click
        // stored nothing.
        assertEquals(listOf("Ana" to "Hola"), read { FirebaseUtil.getMessages(it, event.id) }.children
                .map { it.getValue(Message::class.java) }.map { it.sender to it.text })
    }

    @Test
    fun emptyTextSendsNothing() {
        signUp("Ana")
        // An empty input adds no row.
        assertEquals(listOf<View>(), send(newEvent("Cena").id, ""))
    }
}
