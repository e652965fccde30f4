package galnomex.eventizer

import android.view.View
import galnomex.eventizer.Events.EventDetailActivity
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
    private lateinit var chat: EventDetailActivity

    /** Opens the event's chat and sends this text; gives the message rows then shown. */
    private fun send(eventId: String, text: String): List<View> {
        chat = open(eventId)
        idle()
        chat.type(R.id.messageTextInput, text)
        chat.click(R.id.messageSendButton)
        idle()
        return rows(chat, R.id.messagesList)
    }

    @Test
    fun sentMessageShowsSenderAndDateAndAdminTrashDeletesIt() {
        signUp("Ana")
        val minute = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        val before = minute.format(Date())
        val row = send(newEvent("Cena").id, "Hola").single()
        val (sender, text, date) = row.texts(R.id.messageSender, R.id.messageText, R.id.messageDate)
        assertEquals(listOf("Ana", "Hola"), listOf(sender, text))
        assertTrue(date in setOf(before, minute.format(Date())))
        assertEquals("", chat.text(R.id.messageTextInput))
        row.findViewById<View>(R.id.trashIcon).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        idle()
        assertEquals(listOf<View>(), rows(chat, R.id.messagesList))
    }

    @Test
    fun memberWhoIsNotAdminSeesNoTrash() {
        signUp("Ana")
        val event = newEvent("Cena")
        join(signUp("Bea"), event)
        val row = send(event.id, "Hola").single()
        assertEquals(listOf("Bea", "Hola"), row.texts(R.id.messageSender, R.id.messageText))
        assertEquals(View.GONE, row.findViewById<View>(R.id.trashIcon).visibility)
    }

    @Test
    fun emptyTextSendsNothing() {
        signUp("Ana")
        assertEquals(listOf<View>(), send(newEvent("Cena").id, ""))
    }
}
