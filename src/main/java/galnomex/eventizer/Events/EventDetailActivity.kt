package galnomex.eventizer.Events

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import galnomex.eventizer.Chats.ChatFragment
import galnomex.eventizer.Contacts.ContactsListFragment
import galnomex.eventizer.Model.Event
import galnomex.eventizer.R

class EventDetailActivity : AppCompatActivity() {

    /**
     * Activity that contains fragments for event detail, chat room and contacts
     */

    /**
     * Presenter to collect detail info from database
     */
    private lateinit var eventDetailPresenter: EventDetailPresenter


    /**
     * Creates on create passing intent with eventId
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventDetailPresenter = EventDetailPresenter(this)
        // The pager is built only when the presenter hands back the event through setEventData.
        // The eventId extra is passed on as read and may be null.
        eventDetailPresenter.getEventById(intent.getStringExtra("eventId"))
        // userId must be set before the pager creates its pages, because getItem reads this
        // lateinit.
        eventDetailPresenter.getUserInfo()

        // setEventData looks up views from this layout, so the presenter's callbacks have to
        // arrive after this line.
        setContentView(R.layout.activity_event_detail)
    }

    private fun initializeSectionPager() {
        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Set up the ViewPager with the sections adapter.
        findViewById<ViewPager>(R.id.container).adapter = mSectionsPagerAdapter
        // Listeners go both ways so that swiping and tapping a tab keep each other in sync.
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabs)))
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.container)))
    }

    private lateinit var event: Event

    private lateinit var userId: String

    /**
     * Set event info resolved in the presenter
     */

    fun setEventData(event: Event) {
        this.event = event
        initializeSectionPager()
    }

    /**
     * Set user logged information
     */

    fun setUserInfo(userId: String) {
        this.userId = userId
    }

    /**
     * This SectionsPagerAdapter manages the pages in EventDetailActivity.
     */

    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return when (position) {
                // Reads the lateinit event and userId, which throws if either has not been set
                // yet.
                0 -> EventDetailFragment().newInstance(event, userId)
                1 -> ChatFragment().newInstance(event, userId)
                else -> ContactsListFragment()
            }
        }

        /**
         * With two pages, getItem is asked only for positions 0 and 1.
         */
        override fun getCount(): Int {
            // Show 2 total pages.
            return 2
        }
    }
}
