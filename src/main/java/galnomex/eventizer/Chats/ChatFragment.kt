/*
 * Shows the chat of one event, keeping the event and user id in its arguments. onCreate reads
 * those arguments, builds a ChatPresenter and asks it for the username. onCreateView binds the
 * messages list to a MessagesAdapter and starts the presenter's listener. The presenter calls back
 * addMessage, deleteMessage and setUsernameInfo, which change the list or the name and refresh the
 * adapter. onDestroyView stops the listener, and the send button is wired in onStart, once the
 * view exists.
 */
package galnomex.eventizer.Chats

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import galnomex.eventizer.Model.Event
import galnomex.eventizer.Model.Message
import galnomex.eventizer.R

class ChatFragment : Fragment() {
    private var layoutManager: RecyclerView.LayoutManager ?= null
    private var adapter: RecyclerView.Adapter<MessagesAdapter.ViewHolder> ?= null
    private var chatPresenter: ChatPresenter ?= null
    /**
     * Passed by reference to the adapter, so adds and removes made here show after
     * notifyDataSetChanged.
     */
    private val messages = ArrayList<Message>()
    private var isAdmin = false
    private lateinit var userName: String
    private lateinit var event: Event
    private lateinit var userId: String

    /**
     * Builds a new fragment whose arguments carry the event as a Serializable under "event" and
     * the id under "userId"; onCreate reads both back with these keys.
     */
    fun newInstance(event: Event, userId : String) : ChatFragment {
        val chatFragment = ChatFragment()
        val args = Bundle()
        args.putSerializable("event", event)
        args.putString("userId", userId)

        chatFragment.arguments = args

        return chatFragment
    }

    override fun onStart() {
        super.onStart()
        listenersSetup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must have been set as in newInstance; if they are missing, the !! throws.
        event = arguments!!.get("event") as Event
        userId = arguments!!.getString("userId")
        if (chatPresenter == null) {
            chatPresenter = ChatPresenter(this)
        }
        chatPresenter!!.eventId = event.id
        chatPresenter!!.getUsername()
        // Runs here, before onCreateView, so the adapter is built with the final admin flag.
        checkAdmin()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_chat, container, false)

        layoutManager = LinearLayoutManager(context)
        val rv = view.findViewById<RecyclerView>(R.id.messagesList)
        rv.layoutManager = layoutManager
        adapter = MessagesAdapter(messages, { messageClicked(it)}, isAdmin)
        rv.adapter = adapter

        // Emptied before the listener is attached, since the listener hands every stored message
        // to addMessage again.
        messages.clear()
        listenForChanges()


        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView listens again, with an empty list, when the view is recreated.
        chatPresenter?.stopListening()
    }

    private fun messageClicked(message: Message) {
        chatPresenter?.deleteMessage(message, event.id)
    }

    fun addMessage(message: Message) {
        // Appends in arrival order and redraws the whole list.
        messages.add(message)
        adapter?.notifyDataSetChanged()
    }

    fun deleteMessage(message: Message) {
        // ArrayList.remove matches by equals against the copy read from the removed snapshot; if
        // nothing matches, the list stays unchanged.
        messages.remove(message)
        adapter?.notifyDataSetChanged()
    }

    private fun checkAdmin() {
        // Admin only when the user id equals the event's admin field; nothing sets the flag back
        // to false.
        if (userId == event.admin) {
            isAdmin = true
        }
    }

    fun setUsernameInfo(userName: String) {
        this.userName = userName
    }

    private fun listenersSetup() {
        // view is non-null only after onCreateView, which is why this runs from onStart.
        view.findViewById<ImageView>(R.id.messageSendButton).setOnClickListener { sendMessage() }
    }

    private fun listenForChanges() {
        chatPresenter?.listenForChanges()
    }

    private fun sendMessage() {
        val text = view.findViewById<TextInputEditText>(R.id.messageTextInput).text.toString()
        // Empty input is not sent, nor anything before the username has arrived, and the field is
        // cleared only after a send.
        if (text != "" && ::userName.isInitialized) {
            val message = Message()
            message.text = text
            message.timestamp = System.currentTimeMillis().toString()
            message.sender = userName
            chatPresenter?.sendMessage(message)
            view.findViewById<TextInputEditText>(R.id.messageTextInput).text.clear()
        }

    }
}
