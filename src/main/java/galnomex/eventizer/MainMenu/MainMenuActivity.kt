/*
 * Main screen that shows three list fragments in a ViewPager (container) under a TabLayout (tabs).
 * An options menu entry signs the user out. MainMenuPresenter clears the session and then calls
 * goToLoginForm back on this activity.
 */
package galnomex.eventizer.MainMenu

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import galnomex.eventizer.Contacts.ContactsListFragment
import galnomex.eventizer.Events.EventsListFragment
import galnomex.eventizer.EventsInvites.EventsInvitesListFragment
import galnomex.eventizer.Login.LoginActivity
import galnomex.eventizer.R
import kotlinx.android.synthetic.main.activity_main_menu.*

class MainMenuActivity : AppCompatActivity() {

    private lateinit var mainMenuPresenter: MainMenuPresenter
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)

        mainMenuPresenter = MainMenuPresenter(this)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        container.adapter = mSectionsPagerAdapter
        // Swiping pages updates the selected tab.
        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        // Tapping a tab moves the pager. Without both listeners the tabs and the pages would drift
        // apart.
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_options, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                // The settings item is wired to logout rather than to a settings screen.
                mainMenuPresenter.performLogout()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun goToLoginForm() {
        val intent = Intent (this, LoginActivity::class.java)
        startActivity(intent)
        // Finishing here means back cannot return to the menu after logout.
        finish()
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Positions 0 to 2 map to invites, events and contacts. The else branch is never reached
         * while getCount returns 3.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> EventsInvitesListFragment()
                1 -> EventsListFragment()
                2 -> ContactsListFragment()
                else -> EventsListFragment()
            }
        }

        override fun getCount(): Int {
            // This must stay equal to the number of positions handled in getItem.
            return 3
        }
    }
}
