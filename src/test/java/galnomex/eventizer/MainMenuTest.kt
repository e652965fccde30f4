/*
 * Checks the main menu's three tab labels and that its pager creates the contacts page only once
 * that tab is chosen. On opening, the invites and events lists exist and the contacts list does
 * not; after tab index 2 is selected and the looper drained, the pager is on that page and the
 * contacts list exists.
 */
package galnomex.eventizer

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import galnomex.eventizer.MainMenu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @Test
    fun threeTabsShowInvitesEventsAndContacts() {
        signUp("Ana")
        val menu = open<MainMenuActivity>()
        val tabs = menu.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Invitaciones", "Eventos", "Contactos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertNotNull(menu.findViewById<View>(R.id.eventsInvitesList))
        assertNotNull(menu.findViewById<View>(R.id.eventsList))
        // The contacts list is absent until its tab is chosen.
        assertNull(menu.findViewById<View>(R.id.contactsList))
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(2, menu.findViewById<ViewPager>(R.id.container).currentItem)
        assertNotNull(menu.findViewById<View>(R.id.contactsList))
    }
}
