/*
 * Runs the chat screen for a single group or one-to-one conversation. It reads the group from its
 * arguments, loads it through ChatsManager, and shows its messages in a reversed list that follows
 * a LiveData of that group's messages. It sends text and images through ChatsManager, and the
 * location button starts sendCurrentLocation. XMPPManager carries connection, typing, presence and
 * seen events: listeners are added in onResume, and onPause removes the message and presence
 * listeners and clears activeGroupId. Coroutines run on Dispatchers.Main under a job that
 * onDestroy cancels, and initializeView must run before initializeListener because the listeners
 * use the bottom sheet behaviour that initializeView creates.
 */
package net.obvolio.familyquest.view.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.ChatMembersPopupBinding
import net.obvolio.familyquest.databinding.FragmentChatBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideKeyboard
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toByteArray
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.adapter.ChatAdapter
import net.obvolio.familyquest.view.adapter.CircleMembersAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.chatstates.ChatState
import org.jxmpp.jid.Jid
import java.io.ByteArrayOutputStream

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    companion object {
        /**
         * Argument keys for the bundle this fragment is opened with; initializeView reads the
         * group id and one-to-one flag, and enterGroup writes the same two keys when opening
         * another chat.
         */
        const val KEY_CIRCLE_ID = "circleId"
        const val KEY_USER_ID = "userId"
        const val KEY_GROUP_ID = "groupId"
        const val KEY_IS_ONE_TO_ONE_GROUP = "oneToOneGroup"

        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_COORDINATES = "coordinates"

        /**
         * Milliseconds between presence refreshes in initUpdatingPresenceStateCounter, so 60000
         * gives one refresh per minute.
         */
        private const val UPDATING_PRESENCE_STATE_COUNTER_INTERVAL = 60000L

        /**
         * Builds the toast from the application context, so it can be shown without a reference to
         * the fragment.
         */
        private fun showConnectionError() {
            Toast.makeText(
                app,
                Resources.getString(R.string.general_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    val updatingMessagesMutex = Mutex()

    private var messageReceivedListener: XMPPManager.MessageReceivedListener? = null
    /**
     * Created once in onCreateView and kept for the fragment's whole life, so the same views are
     * returned when the view is recreated.
     */
    lateinit var _binding: FragmentChatBinding
    /**
     * True while the members menu is slid in; onBackPressed and the overlay's touch listener check
     * it to decide whether to slide the menu back.
     */
    private var isChatMenuShowed = false
    private var membersDialogView: ChatMembersPopupBinding? = null
    internal lateinit var chatAdapter: ChatAdapter
    var location: LatLng? = null
    private var keyboardHeight = 0
    /**
     * Set in initializeView; initializeListener adds its callback, so it must run after
     * initializeView or the lateinit access throws.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    // Group
    private lateinit var groupId: String
    /**
     * Defaults to false when the argument is absent, which makes the screen behave as a
     * multi-member group.
     */
    private var isOneToOneGroup = false
    /**
     * The other participant's id for one-to-one chats, derived from the group id;
     * ChatPresenceStateListener and the presence counter ignore everyone else.
     */
    internal var chatWithUserId: String? = null
    lateinit var group: ChatGroup

    // Presence and typing state
    private var updatingPresenceStateCounter: CountDownTimer? = null
    /**
     * True from the first keystroke until three seconds pass without one, so only that first
     * keystroke sends a composing state.
     */
    var isTyping = false
    /**
     * Created lazily on the main looper by the text watcher and reused, so removing its callbacks
     * cancels the pending pause.
     */
    var pausedTypingHandle: Handler? = null

    private val job: Job = Job()
    /**
     * Every plain launch in this class runs on the main thread as a child of job, so cancelling
     * job in onDestroy stops them all.
     */
    override val coroutineContext get() = Dispatchers.Main + job

    /**
     * Both launchers are registered in onCreate, as the Activity Result API requires registration
     * before the fragment is started.
     */
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A cancelled picker returns a null uri, which is ignored so no empty upload starts.
        getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri == null) return@registerForActivityResult
                sendImage(uri)
            }

        // ACTION_IMAGE_CAPTURE without an output uri returns only a thumbnail bitmap under the
        // "data" extra; a missing or non-bitmap extra ends the callback without sending.
        getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val imageBitmap = (result.data?.extras?.get("data") as? Bitmap)
                    ?: return@registerForActivityResult
                sendImage(imageBitmap)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // On the first call the binding is inflated and wired; afterwards the existing root is
        // reused, so views, listeners and adapter state survive navigating away and back.
        return if (!::_binding.isInitialized) {
            _binding = FragmentChatBinding.inflate(layoutInflater)
            initializeView()
            initializeListener()
            _binding.root

        } else {
            // The kept root may still be attached to the previous container, and a view cannot
            // have two parents, so it is detached before being returned.
            val view = _binding.root
            (view.parent as? ViewGroup)?.removeView(view)
            (view.parent as? ViewGroup)?.endViewTransition(view)
            view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
        // Without an activity, requireActivity below would throw, so the whole resume setup is
        // skipped.
        if (activity == null) return
        StatusBarManager.resetStatusBar(requireActivity())
        StatusBarManager.changeStatusBarColor(
            requireActivity(),
            R.color.user_profile_bg_color
        )
        StatusBarManager.setStatusBarGrayIcon(requireActivity())

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Marks this group as the one currently on screen until onPause sets it back to null.
        XMPPManager.activeGroupId = groupId
        // Connecting runs on Dispatchers.Default, and each UI step is switched back to Main; any
        // exception in the sequence is only logged, so later steps such as registering listeners
        // are skipped.
        launch(Dispatchers.Default) {
            try {
                withContext(Dispatchers.Main) {
                    resumeMainSetup()
                }

                // resumeMainSetup has already disabled sending, and resumeMainAfterConnect
                // re-enables it only after this call returns, whatever its result.
                val result = XMPPManager.connect()
                withContext(Dispatchers.Main) {
                    resumeMainAfterConnect()
                }

                // The error toast appears only when the connection failed while the device still
                // has internet, so being offline shows no toast.
                if (!result && NetworkUtils.isConnectedToInternet()) {
                    withContext(Dispatchers.Main) {
                        showConnectionError()
                    }
                }

                // Messages receiving
                if (isOneToOneGroup) {
                    // Prefers the id resolved in initializeView and falls back to deriving it from
                    // the group id again.
                    val anotherUserId = chatWithUserId ?: ChatsManager.getAnotherUserIdFromGroupId(
                        groupId
                    )

                    val currentActiveChatState = ChatState.active
                    // With no other participant, none of the listeners below are registered and no
                    // seen receipts are sent.
                    if (anotherUserId == null) return@launch
                    XMPPManager.setCurrentActiveChatState(currentActiveChatState, anotherUserId)

                    messageReceivedListener =
                        ChatMessageReceivedListener(anotherUserId)

                    // The let runs only when the listener is non-null; otherwise the coroutine
                    // ends before adding the other listeners.
                    messageReceivedListener?.let {
                        XMPPManager.addMessageReceiverListener(it)
                    } ?: return@launch

                    // Add message seen listener
                    XMPPManager.addMessageSeenListener(
                        ChatMessageSeenListener(this@ChatFragment)
                    )

                    // Add composing listener.
                    XMPPManager.addChatStateListener { chat, state, message ->
                        Do.onMain {
                            updateChatState(
                                state,
                                message,
                                anotherUserId
                            )
                        }
                    }

                    // Registered after the chat state listener so presence changes for
                    // chatWithUserId update the same status text.
                    XMPPManager.addPresenceStateListener(ChatPresenceStateListener(this@ChatFragment))

                    // Seen receipts are sent only for one-to-one chats; multi-member groups take
                    // the else branch and just mark other members' messages as seen locally.
                    ChatsManager.sendSeenReceiptIfNeeded(groupId)

                    // Make sure that all current user messages are set to seen.
                    ChatsManager.seCurrentUserMessagesToSeenIfNeeded(groupId)

                } else {
                    // Make sure that current user got end seen for all messages sent by another users on group.
                    ChatsManager.setAllAnotherMessagesToSeen(groupId)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        ChatsManager.getAnotherUserIdFromGroupId(groupId)?.let { anotherUserId ->
            XMPPManager.setCurrentActiveChatState(ChatState.gone, anotherUserId)
        }

        // Undoes the registrations made in onResume, so messages and presence for this chat are no
        // longer handled while it is paused.
        XMPPManager.removeMessageReceiverListener()
        XMPPManager.removePresenceStateListener()
        XMPPManager.activeGroupId = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The counter was built with Long.MAX_VALUE, so it would keep ticking unless cancelled
        // here.
        updatingPresenceStateCounter?.cancel()
        updatingPresenceStateCounter = null
        // Cancels every coroutine launched in this fragment's scope; work started with app.launch
        // is not a child of job and keeps running.
        job.cancel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        launch {
            handlePermissionsResult(requestCode)
        }
    }

    /**
     * Returns true when the press was used to close an overlay, checking the members menu before
     * the bottom sheet, and false to let the caller handle normal back navigation.
     */
    override fun onBackPressed(): Boolean {
        when {
            isChatMenuShowed -> {
                isChatMenuShowed = false
                _binding.chatOverlayView.hide()
                // Sliding the members panel to offset 0 with a 300 ms duration is the same call
                // the overlay uses to close the menu.
                Animations.translate(_binding.groupMembersParentView, 0, 0, 300)
                return true
            }

            // The overlay is hidden with the sheet because each path that opens the sheet shows
            // both.
            _binding.bottomSheetLayout.root.isVisible -> {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
                return true
            }

            else -> return false
        }
    }

    private fun initializeView() {
        // Starts connecting as soon as the view is built; onResume connects again and acts on that
        // result.
        launch(Dispatchers.Default) {
            try {
                XMPPManager.connect()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        _binding.bottomSheetLayout.thirdItemTextView.text =
            Resources.getString(R.string.current_location)

        // Message text direction follows its first strong character.
        _binding.typeMessageEditText.textDirection = View.TEXT_DIRECTION_FIRST_STRONG

        // Receiving data from the previous fragment.
        arguments?.let { argumentData ->
            groupId = argumentData.getString(KEY_GROUP_ID) ?: return
            // getBoolean returns false when the key is absent.
            isOneToOneGroup = argumentData.getBoolean(KEY_IS_ONE_TO_ONE_GROUP)
        }

        // Reached only when a group id argument was present, because the return above otherwise
        // leaves initializeView, skipping the rest of the setup.
        _binding.menuImageView.show()

        // Chat state
        if (isOneToOneGroup) {
            // One-to-one chats have no members menu; the presence line shows "online" at once only
            // if XMPPManager already reports the partner online.
            _binding.menuImageView.hide()
            chatWithUserId = ChatsManager.getAnotherUserIdFromGroupId(groupId)
            chatWithUserId?.let {
                if (XMPPManager.isOnline(it)) {
                    _binding.presenceStateTextView.show()
                    _binding.presenceStateTextView.text = Resources.getString(R.string.online)
                }
            }

            // Only one-to-one chats start the per-minute presence refresh.
            initUpdatingPresenceStateCounter()
        }

        _binding.bottomSheetLayout.thirdItemImageView.setImageResource(R.drawable.realtime_location)
        // The sheet starts expanded but hidden; visibility, not sheet state, decides whether it is
        // shown.
        bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetLayout.bottomSheet)
        _binding.bottomSheetLayout.root.hide()
        _binding.chatOverlayView.hide()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Sending stays disabled until the text watcher sees a non-empty field.
        _binding.sendMessageParentView.isEnabled = false

        // If no group matches groupId, group, chatAdapter and the list are never set up, so
        // nothing is shown.
        launch {
            try {
                ChatsManager.getGroupById(groupId)?.let { chatGroup ->
                    group = chatGroup

                    // Header title.
                    _binding.chatTitleTextView.text = group.getName()

                    // The adapter must exist before setUpChatListAdapter and setUpRecyclerView,
                    // which both use it.
                    chatAdapter = ChatAdapter(requireActivity() as Context, this@ChatFragment)

                    setUpChatListAdapter()

                    // Initializing view.
                    setUpRecyclerView()

                    // Observe the group messages to keep the list up to date.
                    ChatsManager.getGroupMessages(group.id).observe(this@ChatFragment) {
                        // Each emission starts its own coroutine, so several list updates can be
                        // in progress at once.
                        this@ChatFragment.launch {
                            updateGroupMessages(it)
                        }
                    }

                    // The header image is set after the observer is registered.
                    _binding.chatImageView.setImageBitmap(group.getImage())
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initializeListener() {
        // Go back to the previous page.
        _binding.backButton.setOnClick {
            activity?.onBackPressed()
        }

        _binding.chatScrollingToEndView.setOnClick {
            // With the reversed layout, position 0 is the newest message at the bottom, so this
            // jumps to the latest message.
            _binding.chatMessagesRecyclerView.scrollToPosition(0)
            _binding.chatScrollingToEndView.hide()
        }

        // Open chat menu.
        _binding.menuImageView.setOnClick {
            launch {
                showChatMembersDialog()
            }
        }

        _binding.typeMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // For example, deleting the last character leaves an empty Editable and disables
                // sending.
                _binding.sendMessageParentView.isEnabled = s.isNotEmpty()

                val anotherUserId =
                    ChatsManager.getAnotherUserIdFromGroupId(groupId)
                // Each change cancels the pending pause and schedules a new one 3000 ms later.
                // Typing "h" then "i" one second apart sends composing once, and paused three
                // seconds after the "i".
                pausedTypingHandle?.removeCallbacksAndMessages(null)

                if (pausedTypingHandle == null) {
                    pausedTypingHandle = Handler(Looper.getMainLooper())
                }

                pausedTypingHandle?.postDelayed({
                    onTypingPaused(anotherUserId)
                }, 3000)

                // Composing is sent only when moving from not typing to typing with non-empty
                // text; further keystrokes just push the pause back.
                if (isTyping || !s.isNotNullNorEmpty()) return
                XMPPManager.setCurrentActiveChatState(
                    ChatState.composing,
                    anotherUserId ?: return
                )
                isTyping = true
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
                // Nothing
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Nothing
            }
        })

        _binding.sendMessageImageView.setOnClick {
            // While the attachment sheet is open, the send button only closes it and sends
            // nothing.
            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()

            } else {
                val message = _binding.typeMessageEditText.text.toString()

                // Whitespace-only input such as "   " is not sent and the field is not cleared.
                if (!message.isBlank()) {
                    // send message
                    try {
                        // Launched in app's scope rather than the fragment's, so cancelling job in
                        // onDestroy does not stop a send in progress.
                        app.launch {
                            // clear typing area
                            sendTextMessage(message)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }

        _binding.galleryClickedView.setOnClick {
            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
            } else {
                // The keyboard is hidden first so the sheet is not drawn under it; a second tap
                // closes the sheet instead of opening it again.
                _binding.typeMessageEditText.hideKeyboard()
                _binding.bottomSheetLayout.root.show()
                _binding.chatOverlayView.show()
            }
        }

        _binding.bottomSheetLayout.cameraButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            // Both overlays are closed before the camera opens; the result returns to the launcher
            // registered in onCreate.
            getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        }

        _binding.bottomSheetLayout.thirdButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            launch {
                sendCurrentLocation()
            }
        }

        _binding.bottomSheetLayout.galleryButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            openGallery()
        }

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // Any drag is pushed back to STATE_EXPANDED, so the sheet cannot be swiped closed
                // and is hidden only by hide().
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(p0: View, p1: Float) {

            }
        })

        // Any touch on the overlay closes both the sheet and the members menu, and returning true
        // consumes the touch so it does not reach the views underneath.
        _binding.chatOverlayView.setOnTouchListener { _, _ ->
            _binding.chatOverlayView.hide()
            _binding.bottomSheetLayout.root.hide()
            if (isChatMenuShowed) {
                isChatMenuShowed = false
                Animations.translate(_binding.groupMembersParentView, 0, 0, 300)
            }
            true
        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore images and turns the returned location string
     * into a Uri.
     */
    private fun getImageUri(inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(
            requireActivity().contentResolver,
            inImage,
            "Title",
            null
        )
        return Uri.parse(path)
    }

    private fun setUpRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // reverseLayout puts item 0 at the bottom, so the newest message sits at index 0 and
        // RecyclerScrollListener treats positions above 0 as scrolled away.
        layoutManager.reverseLayout = true

        _binding.chatMessagesRecyclerView.setHasFixedSize(true)
        // Up to 100 off-screen item views are kept so scrolling back does not rebind them.
        _binding.chatMessagesRecyclerView.setItemViewCacheSize(100)
        _binding.chatMessagesRecyclerView.layoutManager = layoutManager
        _binding.chatMessagesRecyclerView.adapter = chatAdapter

        _binding.chatMessagesRecyclerView.addOnScrollListener(
            RecyclerScrollListener(layoutManager, this@ChatFragment)
        )
    }

    private fun setUpChatListAdapter() {
        chatAdapter.setItemClickListener(object : ChatAdapter.OnItemClickListener {
            override fun onMessageItemClick(message: ChatMessage, view: View) {
                // Messages still sending or already failed offer a resend dialog; any other state
                // opens the message's content.
                if (message.messageState == MessageState.SENDING || message.messageState == MessageState.FAILED) {
                    DialogManager.show(
                        requireContext(),
                        R.string.resend_message,
                        R.string.resend_message_popup_content,
                        R.string.resend,
                        RetrySendMessageCallback(message),
                        R.string.cancel,
                    )
                } else {
                    if (message.contentType == MessageContentType.LOCATION) {
                        val userLocation =
                            message.body.split(",").let {
                                LatLng(
                                    it[0].toDouble(),
                                    it[1].toDouble()
                                )
                            }
                        MapManager.showUserDirection(this@ChatFragment, userLocation)
                    } else if (message.contentType == MessageContentType.IMAGE) {
                        // Image messages store the uploaded URL as their body, which is passed on
                        // under "imageUrl".
                        val bundle = Bundle().apply {
                            putString("imageUrl", message.body)
                        }
                        findNavController().navigate(R.id.imagePreviewFragment, bundle)
                    }
                }
            }
        })

        chatAdapter.setItemLongClickListener(ItemLongClickListener())
    }

    internal suspend fun showChatMembersDialog() {
        // Prevents stacking a second panel while the menu is already open.
        if (isChatMenuShowed) return

        val themeContext = requireContext()

        // A new popup binding is inflated on every opening, and groupMembersParentView is cleared
        // below so only this one is shown.
        membersDialogView = ChatMembersPopupBinding.inflate(themeContext.inflater)

        val circleMembersRecyclerView =
            membersDialogView?.circleMembersRecyclerView
        circleMembersRecyclerView?.setHasFixedSize(true)
        circleMembersRecyclerView?.setItemViewCacheSize(10)
        circleMembersRecyclerView?.layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 4
            }

        // Starts with an empty list; setData below fills it with the circle members.
        val adapter =
            CircleMembersAdapter(
                themeContext,
                emptyList(),
                coroutineScope = this@ChatFragment,
                showOnlineStateIfNeeded = true
            )
        circleMembersRecyclerView?.adapter = adapter

        adapter.setOnItemClickListener(object :
            CircleMembersAdapter.OnItemCircleMemberClickListener {
            override fun onItemClick(user: User, position: Int) {
                launch {
                    onChatMemberClick(user)
                }
            }
        })

        // The !! throws when there is no current circle; the caller's launch block does not catch
        // it.
        val users = CircleMemberManager.getCircleUsersImmediately(getCurrentCircle()!!)
        // Members are compared to getCurrentUser() by equality, so the signed-in user is not
        // listed as someone to chat with.
        var usersToShow =
            users.filter { it != getCurrentUser() } // Remove current user from members list.
        val recyclerViewLayoutParams = circleMembersRecyclerView?.layoutParams

        circleMembersRecyclerView?.layoutParams = recyclerViewLayoutParams
        // notifyDataSetChanged redraws the whole list with the filtered members.
        adapter.setData(usersToShow)
        adapter.notifyDataSetChanged()

        _binding.groupMembersParentView.removeAllViews()
        membersDialogView?.root?.let {
            _binding.groupMembersParentView.addView(it)
            _binding.bottomSheetLayout.root.hide()

            // Right-to-left layouts get a background with rounded corners on the other side.
            if (LanguageManager.isRightToLeft()) {
                _binding.groupMembersParentView.setBackgroundResource(R.drawable.shape_top_bottom_right_corner_20_dp)
            }
            // The offset passed is 200 dp converted to pixels, positive in right-to-left layouts
            // and negative otherwise, with a 300 ms duration; closing passes 0.
            Animations.translate(
                _binding.groupMembersParentView,
                if (LanguageManager.isRightToLeft()) 200.dpToPixels().toInt()
                else -200.dpToPixels().toInt(),
                0,
                300
            )

            // The overlay and flag are set together so the overlay touch or the back key can close
            // the menu.
            _binding.chatOverlayView.show()
            isChatMenuShowed = true
        }
    }

    /**
     * Uses the application context to reach the clipboard service, so it does not depend on the
     * fragment being attached.
     */
    private fun copyTextToClipboard(label: String, textToCopy: String) {
        val clipboardManager =
            app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(label, textToCopy)
        clipboardManager.setPrimaryClip(clipData)
    }

    private fun initUpdatingPresenceStateCounter() {
        // With Long.MAX_VALUE as the total time, the timer does not finish during normal use and
        // keeps ticking every minute until onDestroy cancels it.
        updatingPresenceStateCounter =
            object : CountDownTimer(Long.MAX_VALUE, UPDATING_PRESENCE_STATE_COUNTER_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    chatWithUserId?.let { otherUserId ->
                        val date = TimelineManager.getDate()
                        date?.let {
                            val timeNow = it.time
                            // The presence value is a pair of type and timestamp; a tick with no
                            // date from TimelineManager changes nothing.
                            val presenceState = XMPPManager.getPresenceType(otherUserId)
                            when {
                                isTyping -> {
                                    _binding.presenceStateTextView.show()
                                    _binding.presenceStateTextView.text =
                                        Resources.getString(R.string.typing)
                                }
                                // Typing wins; otherwise the partner counts as online only if
                                // their last available presence is under 180000 ms old. With a
                                // presence at t, a tick at t+120000 shows "online" and a tick at
                                // t+200000 hides the line.
                                presenceState != null && presenceState.first === Presence.Type.available && timeNow - presenceState.second < 1000 * 60 * 3 -> {
                                    _binding.presenceStateTextView.show()
                                    _binding.presenceStateTextView.text =
                                        Resources.getString(R.string.online)
                                }
                                else -> {
                                    _binding.presenceStateTextView.hide()
                                }
                            }
                        }
                    }
                }

                override fun onFinish() {

                }
            }.apply { start() }

        Logger.debug("Counter for refresh data in bottom started")
    }

    /**
     * Opens another instance of this fragment for the given one-to-one group, passing the same two
     * keys initializeView reads.
     */
    internal fun enterGroup(groupId: String) {
        // Redirect the user to the chat group.
        Bundle().apply {
            putBoolean(KEY_IS_ONE_TO_ONE_GROUP, true)
            putString(KEY_GROUP_ID, groupId)
        }.run {
            findNavController().navigate(
                R.id.chatFragment,
                this
            )
        }
    }

    fun sendImage(imageUri: Uri) {
        launch {
            try {
                DialogManager.showProgress(requireContext(), R.string.sending)
                // The stream is decoded into a drawable and then a bitmap; any null along the way
                // throws through the !! operators and ends in the error dialog.
                @SuppressLint("Recycle")
                val inputStream = app.contentResolver.openInputStream(imageUri)!!
                val drawable = Drawable.createFromStream(inputStream, imageUri.toString())
                val bitmap: Bitmap =
                    drawable?.toBitmap()!!
                val imageByteArray = bitmap.toByteArray()

                // One-to-one images upload without a circle id, while group images use the current
                // circle's id.
                val circleId = if (isOneToOneGroup) null else getCurrentCircle()?.id
                val imageUrl = PicturesManager.uploadChatImage(imageByteArray, circleId)

                ChatsManager.sendMessage(
                    body = imageUrl,
                    messageContentType = MessageContentType.IMAGE,
                    group = group
                )
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(
                    requireContext(),
                    contentResId = R.string.general_error_message
                )
            } finally {
                // The progress dialog is hidden whether the upload and send succeeded or failed.
                DialogManager.hideProgress()
            }
        }
    }

    /**
     * Used for camera thumbnails; it skips decoding and uploads the bitmap's bytes directly, with
     * the same circle rule, error dialog and progress handling as the Uri version.
     */
    fun sendImage(imageBitmap: Bitmap) {
        launch {
            try {
                DialogManager.showProgress(requireContext(), R.string.sending)
                val circleId = if (isOneToOneGroup) null else getCurrentCircle()?.id
                val imageUrl = PicturesManager.uploadChatImage(imageBitmap.toByteArray(), circleId)

                ChatsManager.sendMessage(
                    body = imageUrl,
                    messageContentType = MessageContentType.IMAGE,
                    group = group
                )
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(
                    requireContext(),
                    contentResId = R.string.general_error_message
                )
            } finally {
                DialogManager.hideProgress()
            }
        }
    }

    /**
     * Restricts the system picker to images; the chosen uri arrives in the gallery launcher
     * registered in onCreate.
     */
    private fun openGallery() {
        getImageFromGalleryLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    // Sending is shown as disabled until the chat connection attempt is done.
    private fun resumeMainSetup() {
        _binding.sendMessageParentView.isEnabled = false
    }

    /**
     * Restores the send button to match the current text once the connection attempt has finished.
     */
    private fun resumeMainAfterConnect() {
        _binding.sendMessageParentView.isEnabled = _binding.typeMessageEditText.text.isNotEmpty()
    }

    /**
     * Only logs the request code; no permission outcome changes the screen.
     */
    private fun handlePermissionsResult(requestCode: Int) {
        Logger.debug("Permission request $requestCode answered")
    }

    private suspend fun updateGroupMessages(messages: List<ChatMessage>) {
        // Keeps concurrent list updates from interleaving.
        updateChatMessages(messages)
    }

    /**
     * isTyping is cleared even without a partner id, so the next keystroke starts a new composing
     * state.
     */
    private fun onTypingPaused(anotherUserId: String?) {
        isTyping = false
        XMPPManager.setCurrentActiveChatState(ChatState.paused, anotherUserId ?: return)
    }

    /**
     * The field is cleared on Main before sending, so the text is removed even if the send fails
     * afterwards.
     */
    private suspend fun sendTextMessage(message: String) {
        withContext(Dispatchers.Main) {
            _binding.typeMessageEditText.text.clear()
        }
        ChatsManager.sendMessage(message, MessageContentType.TEXT, group)
    }

    /**
     * The group id is derived from both user ids; without a signed-in user the method returns and
     * nothing opens.
     */
    private suspend fun onChatMemberClick(user: User) {
        enterGroup(ChatsManager.getOneToOneGroupId(getCurrentUser()?.id ?: return, user.id))
    }

    /**
     * For example, with userId "abc" a sender address such as "abc@host/res" passes the check,
     * while any other sender is ignored.
     */
    private fun updateChatState(state: ChatState, message: Message, userId: String) {
        // Only states sent by the chat partner are shown.
        if (!message.from.toString().startsWith(userId)) return
        // composing shows "typing", gone hides the line, and every other state, such as active or
        // paused, shows "online".
        when (state) {
            ChatState.composing -> {
                _binding.presenceStateTextView.show()
                _binding.presenceStateTextView.text = Resources.getString(R.string.typing)
            }
            ChatState.gone -> {
                _binding.presenceStateTextView.hide()
            }
            else -> {
                _binding.presenceStateTextView.show()
                _binding.presenceStateTextView.text = Resources.getString(R.string.online)
            }
        }
    }

    /**
     * Holds the partner id given in onResume and is registered there; onPause removes it through
     * removeMessageReceiverListener.
     */
    private class ChatMessageReceivedListener(private val userId: String) :
        XMPPManager.MessageReceivedListener {
        override fun onChatStateChangedListener(from: Jid, message: Message, chat: Chat) {
            // A message arriving while the chat is open keeps the chat state active.
            XMPPManager.setCurrentActiveChatState(ChatState.active, userId)
        }
    }

    /**
     * Any seen receipt redraws the whole message list instead of a single item, so state icons
     * stay current.
     */
    private class ChatMessageSeenListener(private val fragment: ChatFragment) :
        XMPPManager.MessageSeenListener {
        override fun onMessageSeenListener(from: Jid, to: Jid, messageId: String) {
            Do.onMain { fragment.chatAdapter.notifyDataSetChanged() }
        }
    }

    /**
     * Presence changes from anyone but chatWithUserId are ignored; available shows "online" and
     * any other type, including null, hides the line.
     */
    private class ChatPresenceStateListener(private val fragment: ChatFragment) :
        XMPPManager.PresenceStateListener {
        override fun onPresenceChanged(type: Presence.Type?, userId: String) {
            if (userId != fragment.chatWithUserId) return
            Do.onMain {
                if (type == Presence.Type.available) {
                    fragment._binding.presenceStateTextView.show()
                    fragment._binding.presenceStateTextView.text =
                        Resources.getString(R.string.online)
                } else {
                    fragment._binding.presenceStateTextView.hide()
                }
            }
        }
    }

    private class RecyclerScrollListener(
        private val layoutManager: LinearLayoutManager,
        private val fragment: ChatFragment,
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The list is reversed, so position 0 is the newest message.
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                // For example, when position 5 is the first visible item the newest message is
                // off-screen and the jump button appears; it hides again once position 0 is
                // visible.
                fragment._binding.chatScrollingToEndView.show()
            } else {
                fragment._binding.chatScrollingToEndView.hide()
            }
        }
    }

    private class ItemLongClickListener : ChatAdapter.OnItemLongClickListener {
        override fun onMessageItemLongClick(message: ChatMessage) {
            // Long clicks on messages trigger no action.
        }
    }
}
