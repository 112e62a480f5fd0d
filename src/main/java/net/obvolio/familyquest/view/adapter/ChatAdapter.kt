/*
 * Feeds a RecyclerView chat list, turning each ChatMessage into one of six row layouts chosen by
 * content type (text, image or location) and by whether the current user sent it. getItemViewType
 * picks the layout code, onCreateViewHolder inflates the matching binding into an inner holder,
 * and onBindViewHolder compares each message with the one at the next index to decide date headers
 * and same-sender grouping before calling that holder's bind. All holders share messageList and
 * coroutineScope, and dates, sender details, images and map updates are launched in that scope
 * rather than done inline. Click listeners are wired once per holder when it is built, so they
 * must be set before rows are created. setMessagesList sends no change notification, so the caller
 * must notify RecyclerView after calling it.
 */
package net.obvolio.familyquest.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.toBitmap
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.imageview.ShapeableImageView

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ListItemGroupChatFileImageMeBinding
import net.obvolio.familyquest.databinding.ListItemGroupChatFileImageOtherBinding
import net.obvolio.familyquest.databinding.ListItemGroupChatUserMeBinding
import net.obvolio.familyquest.databinding.ListItemGroupChatUserOtherBinding
import net.obvolio.familyquest.databinding.ListItemGroupLocationMeBinding
import net.obvolio.familyquest.databinding.ListItemGroupLocationUserOtherBinding
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.packet.Message

/**
 * The coroutine scope passed in runs every launch made by the holders and by updateMapView, so
 * that work lives only as long as the scope does.
 */
class ChatAdapter(
    context: Context,
    private val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The same codes drive getItemViewType, onCreateViewHolder and the casts in onBindViewHolder,
     * so a code paired with the wrong holder class would throw ClassCastException at bind time.
     */
    companion object {
        //chat message type
        private const val VIEW_TYPE_USER_MESSAGE_ME = 10
        private const val VIEW_TYPE_USER_MESSAGE_OTHER = 11
        private const val VIEW_TYPE_FILE_MESSAGE_IMAGE_ME = 22
        private const val VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER = 23
        private const val VIEW_TYPE_MESSAGE_LOCATION_ME = 33
        private const val VIEW_TYPE_MESSAGE_LOCATION_OTHER = 34
    }

    /**
     * Click handlers, onBindViewHolder and updateMapView all read this list by index, so its
     * contents must match what RecyclerView was last notified about.
     */
    internal var messageList: List<ChatMessage> = ArrayList()

    /**
     * Taken from index 0, which onBindViewHolder treats as the newest message; only its SEEN state
     * decides whether SENT or DELIVERED rows show the seen icon.
     */
    private var lastMessage: ChatMessage? = null

    /**
     * Replaced through setContext and handed to the location holders' bind.
     */
    private var context: Context = context

    /**
     * Loaded once and shared by every row; only the sending icon is tinted, to white.
     */
    private var messageSendingDrawable = Resources.getDrawableWithTint(R.drawable.ic_sending, R.color.white)
    private var messageSentDrawable = Resources.getDrawable(R.drawable.ic_sent)
    private var messageFailedDrawable = Resources.getDrawable(R.drawable.ic_failed)
    private var messageSeenDrawable = Resources.getDrawable(R.drawable.ic_seen)

    //Interfaces of listeners
    private var itemLongClickListener: OnItemLongClickListener? = null
    /**
     * Readable from outside but assigned only through setItemClickListener.
     */
    internal var itemClickListener: OnItemClickListener? = null
        private set

    //Interface of OnItemClickListener
    internal interface OnItemClickListener {
        fun onMessageItemClick(message: ChatMessage, view: View)
    }

    //Interface of OnItemLongClickListener
    internal interface OnItemLongClickListener {
        fun onMessageItemLongClick(message: ChatMessage)
    }

    /**
     * Keeps a reference to the caller's list, so later edits to that list show up in binding and
     * clicks. An empty list leaves lastMessage null, so no SENT or DELIVERED row shows the seen
     * icon.
     */
    fun setMessagesList(messages: MutableList<ChatMessage>) {
        messageList = messages
        lastMessage = messages.firstOrNull()
        Logger.debug("Chat", "The last message in chat is: $lastMessage")
    }

    /**
     * A null currentUser makes the sender comparison false for any non-null senderId, so those
     * rows are laid out as another user's. Content types outside text, image and location return
     * -1.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messageList[position]

        return when (message.contentType) {
            MessageContentType.TEXT ->
                if (message.senderId == currentUser?.id) {
                    VIEW_TYPE_USER_MESSAGE_ME
                } else {
                    VIEW_TYPE_USER_MESSAGE_OTHER
                }

            MessageContentType.IMAGE ->
                if (message.senderId == currentUser?.id) {
                    VIEW_TYPE_FILE_MESSAGE_IMAGE_ME
                } else {
                    VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER
                }

            MessageContentType.LOCATION -> {
                if (message.senderId == currentUser?.id) {
                    VIEW_TYPE_MESSAGE_LOCATION_ME
                } else {
                    VIEW_TYPE_MESSAGE_LOCATION_OTHER
                }
            }

            else -> -1
        }
    }


    /**
     * Each binding is inflated without attaching to parent, because RecyclerView attaches the row
     * itself. Codes not listed, including -1, fall back to the own-text holder, and
     * onBindViewHolder has no branch for -1, so such a row keeps its inflated content.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {

            VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> {
                MyImageFileMessageHolder(
                    ListItemGroupChatFileImageMeBinding.inflate(
                        parent.context.inflater, parent, false
                    )
                )
            }

            VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER -> {
                OtherImageFileMessageHolder(
                    ListItemGroupChatFileImageOtherBinding.inflate(
                        parent.context.inflater, parent, false
                    )
                )
            }

            VIEW_TYPE_USER_MESSAGE_ME -> MyUserMessageHolder(
                ListItemGroupChatUserMeBinding.inflate(
                    parent.context.inflater, parent, false
                )
            )

            VIEW_TYPE_USER_MESSAGE_OTHER -> {
                OtherUserMessageHolder(
                    ListItemGroupChatUserOtherBinding.inflate(
                        parent.context.inflater, parent, false
                    )
                )
            }

            VIEW_TYPE_MESSAGE_LOCATION_ME -> {
                MyUserLocationMessageHolder(
                    ListItemGroupLocationMeBinding.inflate(
                        parent.context.inflater, parent, false
                    )
                )
            }

            VIEW_TYPE_MESSAGE_LOCATION_OTHER -> {
                OtherUserLocationMessageHolder(
                    ListItemGroupLocationUserOtherBinding.inflate(
                        parent.context.inflater, parent, false
                    )
                )
            }

            else -> MyUserMessageHolder(
                ListItemGroupChatUserMeBinding.inflate(
                    parent.context.inflater, parent, false
                )
            )
        }
    }

    /**
     * Example: for [m0 today by A, m1 today by A, m2 yesterday by B], position 0 gets isContinuous
     * true and isNewDay false, position 1 gets isNewDay true because m2 is on another day, and
     * position 2 gets isNewDay true because it is the last index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val helper: ChatMessage?
        var isNewDay = false
        var isContinuous = false

        val message = messageList[position]

        // Index position + 1 is treated as the message before this one, so the list reads newest
        // first, matching lastMessage being taken from index 0.
        if (position < messageList.size - 1) {
            val nextMessage = messageList[position + 1]

            //sms date divider
            if (!DateUtils.hasSameDate(message.createdAt, nextMessage.createdAt)) {
                isNewDay = true
            } else { //consecutive sms sent from same sender
                // Sender grouping is only checked inside the same day, so the first message of a
                // day never hides its header or avatar, even when the same sender wrote the
                // message before it.
                helper = nextMessage
                if (isContinuous(message, helper)) {
                    isContinuous = true
                }
            }
            //Display the first date
        } else if (position == messageList.size - 1) {
            // The last index holds the oldest message, so it always opens with a date header.
            isNewDay = true
        }
        // The flag order differs between holders: own-message holders take (isContinuous,
        // isNewDay) and other-user holders take (isNewDay, isContinuous). Each call here matches
        // its holder's signature, so both sides must change together.
        when (holder.itemViewType) {
            VIEW_TYPE_USER_MESSAGE_ME -> (holder as MyUserMessageHolder)
                .bind(message, isContinuous, isNewDay)
            VIEW_TYPE_USER_MESSAGE_OTHER -> (holder as OtherUserMessageHolder)
                .bind(message, isNewDay, isContinuous)
            VIEW_TYPE_FILE_MESSAGE_IMAGE_ME -> (holder as MyImageFileMessageHolder)
                .bind(message, isContinuous, isNewDay)
            VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER -> (holder as OtherImageFileMessageHolder)
                .bind(message, isNewDay, isContinuous)
            VIEW_TYPE_MESSAGE_LOCATION_ME -> (holder as MyUserLocationMessageHolder)
                .bind(context, message, isContinuous, isNewDay, position)
            VIEW_TYPE_MESSAGE_LOCATION_OTHER -> (holder as OtherUserLocationMessageHolder)
                .bind(context, message, isNewDay, isContinuous, position)
        }
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    /**
     * ViewHolder to display My messages
     */
    inner class MyUserMessageHolder(binding: ListItemGroupChatUserMeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val messageTextView: TextView = binding.textGroupChatMessage
        private val timeTextView: TextView = binding.textGroupChatTime
        private val readReceiptImageView: ImageView = binding.groupChatReadReceiptImageView
        private val dateParentView: CardView = binding.myUserTextGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        private val messageContainerLinear: LinearLayout = binding.groupChatMessageContainer
        private val padding: View = binding.viewGroupChatPadding
        private val messageCutBgView: View = binding.messageCutBgView

        /**
         * Listeners are checked only once, when the holder is built, so a listener set later
         * reaches only holders created after it. The position is read at tap time so recycled rows
         * report their current message, and NO_POSITION (row being removed or not yet laid out) is
         * ignored.
         */
        init {
            //Attach click listener for message container layout
            if (itemClickListener != null) {
                messageContainerLinear.setOnClickListener { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            //Attach long click listener for message container layout
            if (itemLongClickListener != null) {
                messageContainerLinear.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    // Returning true marks the long press as handled, so no ordinary click fires
                    // after it.
                    true
                }
            }
        }

        //Bind UI with data and views of ViewHolder
        fun bind(
            message: ChatMessage, isContinuous: Boolean, isNewDay: Boolean
        ) {
            //Set message time
            if (DateUtils.is24HourFormat()) {
                // The time view is filled before the message text on every bind, so a recycled row
                // never keeps the previous row's time.
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }

            //Set message state icons
            updateMessageState(
                message.messageState, readReceiptImageView, message
            )

            //Set show date text view
            if (isNewDay) {
                dateParentView.show()
                // Launched, so the date text may only be filled after bind returns; the header is
                // made visible first so the layout does not jump.
                coroutineScope.launch { bindDate(message) }
            } else dateParentView.hide()

            //Check if current message is successive of previous messages
            if (isContinuous) { //Sms is continuous with previous inbox sms
                // A continuous message drops the tail background and the top padding so it stacks
                // tightly under the previous bubble from the same sender.
                messageCutBgView.hide()
                padding.hide()
            } else {
                padding.show()
                messageCutBgView.show()
            }

            //Pad the message text to leave room for the time
            val maxSpace = "\u00A0".repeat(if (DateUtils.is24HourFormat()) 16 else 21)
            // Encoding comes before the newline replacement so user text cannot add tags while the
            // added <br/> still works. For example, "a<b\nc" becomes "a&lt;b<br/>c" followed by
            // the spaces.
            val modifiedMessage = "${TextUtils.htmlEncode(message.body)}$maxSpace"
            val modifiedMessageHtml = modifiedMessage.replace("\n", "<br/>")
            // Legacy mode is needed so the encoded entities and <br/> tags are turned back into
            // literal characters and line breaks.
            messageTextView.text = HtmlCompat.fromHtml(modifiedMessageHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * ViewHolder to display other user's messages
     */
    inner class OtherUserMessageHolder(binding: ListItemGroupChatUserOtherBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val messageTextView: TextView = binding.textGroupChatMessage
        internal val nicknameTextView: TextView = binding.textGroupChatNickname
        private val timeTextView: TextView = binding.textGroupChatTime
        private val dateParentView: CardView = binding.otherUserTextGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        internal val profileImage: CircleImageView = binding.imageGroupChatProfile
        private val messageContainerLinear: LinearLayout = binding.groupChatMessageContainer
        private val messageCutBgView: View = binding.messageCutBgView

        /**
         * Same listener wiring as the own-message holder, attached to the bubble container.
         */
        init {
            //Attach click listener for message container layout
            if (itemClickListener != null) {
                messageContainerLinear.setOnClickListener { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            //Attach long click listener for message container layout
            if (itemLongClickListener != null) {
                messageContainerLinear.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    true
                }
            }
        }

        //Bind UI with data and views of ViewHolder
        fun bind(
            message: ChatMessage, isNewDay: Boolean, isContinuous: Boolean
        ) {
            //Set show date text view
            if (isNewDay) {
                // The header is shown or hidden on every bind because recycled holders keep
                // whatever visibility the previous row left.
                dateParentView.show()
                coroutineScope.launch {
                    bindDate(message)
                }
            } else dateParentView.hide()

            //Check if current message is successive of previous messages
            if (isContinuous) { //Message is continuous with previous inbox sms
                // INVISIBLE keeps the avatar's layout space, so grouped bubbles stay in the same
                // column as the first bubble, which shows the avatar.
                profileImage.setVisibility(View.INVISIBLE)
                nicknameTextView.hide()
                messageCutBgView.hide()
            } else {
                messageCutBgView.show()
                profileImage.show()
                nicknameTextView.show()
                val senderId = message.senderId
                // senderId is read into a local before launching, so the coroutine uses the sender
                // from this bind.
                coroutineScope.launch {
                    bindUser(senderId)
                }
            }

            //Set message text padded to leave room for the time
            val maxSpace = "\u00A0".repeat(if (DateUtils.is24HourFormat()) 7 else 12)
            val modifiedMessage = "${TextUtils.htmlEncode(message.body)}$maxSpace"
            val modifiedMessageHtml = modifiedMessage.replace("\n", "<br/>")
            messageTextView.text = HtmlCompat.fromHtml(modifiedMessageHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)

            //Set message time
            if (DateUtils.is24HourFormat()) {
                // For other users' text rows the time is set after the text, with no delivery
                // icon.
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }
        }
    }

    inner class MyUserLocationMessageHolder(
        binding: ListItemGroupLocationMeBinding
    ) : RecyclerView.ViewHolder(binding.root), OnMapReadyCallback {

        private val padding: View = binding.viewGroupChatPadding
        private val timeTextView: TextView = binding.textGroupChatTime
        private val readReceiptImageView: ImageView = binding.groupChatReadReceiptImageView
        private val dateParentView: CardView = binding.myUserLocationGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        private val cardGroupChatMessage: RelativeLayout = binding.myCardGroupChatMessage
        internal val mapView: MapView = binding.myMapView
        private val messageCutBgView: View = binding.messageCutBgView
        /**
         * Set only by onMapReady; bind checks isInitialized before touching it.
         */
        private lateinit var map: GoogleMap

        init {
            // Together with the gestures turned off in onMapReady, this leaves the map as a static
            // preview and leaves taps to the surrounding card.
            mapView.isClickable = false

            if (itemClickListener != null) {
                // Clicks go to the card around the map rather than the map itself.
                cardGroupChatMessage.setOnClick { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            if (itemLongClickListener != null) {
                cardGroupChatMessage.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    true
                }
            }

            // Map setup is launched once per holder, not on each bind, and the map is filled from
            // onMapReady.
            coroutineScope.launch { initMap() }
        }

        fun bind(
            context: Context,
            message: ChatMessage,
            isContinuous: Boolean,
            isNewDay: Boolean,
            position: Int
        ) {
            //Set message time
            if (DateUtils.is24HourFormat()) {
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }

            //Set message state icons
            updateMessageState(
                message.messageState,
                readReceiptImageView, message
            )

            //Check if current message is successive of previous messages
            if (isContinuous) { //Message is continuous with previous inbox sms
                messageCutBgView.hide()
                padding.hide()
            } else {
                messageCutBgView.show()
                padding.show()
            }

            //Set show date text view
            if (isNewDay) {
                dateParentView.show()
                coroutineScope.launch {
                    bindDate(message)
                }
            } else {
                dateParentView.hide()
            }

            // Before the map is ready, bind skips drawing and onMapReady does it later. After
            // that, each rebind of a recycled holder redraws for the new position.
            if (this::map.isInitialized) {
                updateMapView(map, position)
            }
        }

        /**
         * Covers the case where bind ran before the map was ready, by drawing for whichever row
         * the holder shows when the map arrives.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            map = googleMap
            map.uiSettings.setAllGesturesEnabled(false)
            val position = bindingAdapterPosition
            // Skips drawing when the holder is not attached to a row, such as during removal.
            if (position != RecyclerView.NO_POSITION) {
                updateMapView(map, position)
            }
        }
    }

    inner class OtherUserLocationMessageHolder(
        binding: ListItemGroupLocationUserOtherBinding
    ) : RecyclerView.ViewHolder(binding.root), OnMapReadyCallback {

        private val timeTextView: TextView = binding.textGroupChatTime
        internal val nicknameTextView: TextView = binding.textGroupChatNickname
        private val dateParentView: CardView = binding.otherUserLocationGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        internal val profileImage: CircleImageView = binding.imageGroupChatProfile
        internal val cardGroupChatMessage: RelativeLayout = binding.cardGroupChatMessageOther
        internal val mapView: MapView = binding.mapView
        private val messageCutBgView: View = binding.messageCutBgView
        private lateinit var map: GoogleMap

        /**
         * Wired the same way as the own-location holder: static map, card clicks and map setup
         * launched once.
         */
        init {
            mapView.isClickable = false

            if (itemClickListener != null) {
                cardGroupChatMessage.setOnClick { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            if (itemLongClickListener != null) {
                cardGroupChatMessage.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    true
                }
            }

            coroutineScope.launch { initMap() }
        }

        fun bind(
            context: Context,
            message: ChatMessage,
            isNewDay: Boolean,
            isContinuous: Boolean,
            position: Int
        ) {

            //Set show date text view
            if (isNewDay) {
                dateParentView.show()
                coroutineScope.launch {
                    bindDate(message)
                }
            } else {
                dateParentView.hide()
            }

            //Check if current message is successive of previous messages
            if (isContinuous) { //Message is continuous with previous inbox sms
                // INVISIBLE rather than hidden keeps the avatar's space so grouped location cards
                // stay aligned.
                profileImage.setVisibility(View.INVISIBLE)
                nicknameTextView.hide()
                messageCutBgView.hide()
            } else {
                messageCutBgView.show()
                profileImage.show()
                nicknameTextView.show()
                val senderId = message.senderId
                // Sender details load asynchronously and only on the first message of a
                // same-sender run.
                coroutineScope.launch {
                    bindUser(senderId)
                }
            }

            //Set message time
            if (DateUtils.is24HourFormat()) {
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }

            // Same order rule as the own-location holder: draw now only if onMapReady has already
            // delivered the map.
            if (this::map.isInitialized) {
                updateMapView(map, position)
            }
        }

        /**
         * Like the own-location holder, disables gestures and draws for the current row once the
         * map arrives.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            map = googleMap
            map.uiSettings.setAllGesturesEnabled(false)

            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                updateMapView(map, position)
            }
        }
    }

    inner class MyImageFileMessageHolder(
        binding: ListItemGroupChatFileImageMeBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val padding: View = binding.viewGroupChatPadding
        private val timeTextView: TextView = binding.textGroupChatTime
        private val readReceiptImageView: ImageView = binding.groupChatReadReceiptImageView
        private val dateParentView: CardView = binding.myUserImageGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        private val chatImageView: ShapeableImageView = binding.imageGroupChatFileThumbnail
        private val circleProgressBar: ProgressBar = binding.circleProgress
        private val messageCutBgView: View = binding.messageCutBgView

        /**
         * Taps are taken on the image thumbnail itself rather than on a container.
         */
        init {
            if (itemClickListener != null) {
                chatImageView.setOnClickListener { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            if (itemLongClickListener != null) {
                chatImageView.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    true
                }
            }
        }

        fun bind(
            message: ChatMessage, isContinuous: Boolean, isNewDay: Boolean
        ) {
            // The thumbnail loads in a launched coroutine, so a recycled row can briefly show the
            // previous image until loading finishes.
            setChatImageToView(chatImageView, message)

            //Set message time
            if (DateUtils.is24HourFormat()) {
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }

            //Set message state icons
            updateMessageState(
                message.messageState,
                readReceiptImageView, message
            )

            //Set show date text view
            if (isNewDay) {
                dateParentView.show()
                coroutineScope.launch { bindDate(message) }
            } else {
                dateParentView.hide()
            }

            //Check if current message is successive of previous messages
            when {
                isContinuous -> { //Message is continuous with previous inbox sms
                    padding.hide()
                    messageCutBgView.hide()
                }
                else -> {
                    messageCutBgView.show()
                    padding.show()
                }
            }

            // The spinner is tied only to SENDING, so it disappears as soon as the state moves on,
            // including to FAILED.
            if (message.messageState == MessageState.SENDING) {
                circleProgressBar.show()
            } else {
                circleProgressBar.hide()
            }
        }
    }

    inner class OtherImageFileMessageHolder(
        binding: ListItemGroupChatFileImageOtherBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val timeTextView: TextView = binding.textGroupChatTime
        internal val nicknameTextView: TextView = binding.textGroupChatNickname
        private val dateParentView: CardView = binding.otherUserImageGroupChatDateParentView
        internal val dateTextView: TextView = binding.textGroupChatDate
        internal val profileImage: CircleImageView = binding.imageGroupChatProfile
        private val chatImageView: ShapeableImageView = binding.imageGroupChatFileThumbnail
        private val messageCutBgView: View = binding.messageCutBgView

        /**
         * Same thumbnail click wiring as the own-image holder.
         */
        init {
            if (itemClickListener != null) {
                chatImageView.setOnClickListener { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener?.onMessageItemClick(messageList[position], view)
                    }
                }
            }
            if (itemLongClickListener != null) {
                chatImageView.setOnLongClickListener {
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        itemLongClickListener?.onMessageItemLongClick(messageList[position])
                    }
                    true
                }
            }
        }

        fun bind(
            message: ChatMessage, isNewDay: Boolean, isContinuous: Boolean
        ) {
            setChatImageToView(chatImageView, message)

            //Set message time
            if (DateUtils.is24HourFormat()) {
                timeTextView.text = DateUtils.formatTime(message.createdAt)
            } else {
                timeTextView.text = DateUtils.formatTimeWithMarker(message.createdAt)
            }

            //Set show date text view
            if (isNewDay) {
                dateParentView.show()
                coroutineScope.launch {
                    bindDate(message)
                }
            } else {
                dateParentView.hide()
            }

            //Check if current message is successive of previous messages
            when {
                isContinuous -> { //Message is continuous with previous inbox sms
                    // INVISIBLE keeps the avatar's slot so grouped images line up with the first
                    // one in the run.
                    profileImage.visibility = View.INVISIBLE
                    nicknameTextView.hide()
                    messageCutBgView.hide()
                }
                else -> { // Message isn't continuous with previous inbox sms
                    profileImage.show()
                    nicknameTextView.show()
                    messageCutBgView.show()
                    coroutineScope.launch {
                        // Unlike text and location rows, which pass only senderId to bindUser,
                        // this row passes the whole message to bindProfile.
                        bindProfile(message)
                    }
                }
            }
        }
    }

    //Update sms state icon
    private fun updateMessageState(
        newMessageState: MessageState, messageStateView: ImageView, chatMessage: ChatMessage
    ) {
        // The drawable for a state is chosen here. Example: when the newest message is SEEN and
        // this row is DELIVERED with type Message.Type.chat, the seen icon is shown; a DELIVERED
        // groupchat-type row keeps the sent icon.
        when (newMessageState) {
            MessageState.FAILED -> messageStateView.setImageDrawable(messageFailedDrawable)
            MessageState.SENDING -> messageStateView.setImageDrawable(messageSendingDrawable)
            MessageState.SENT -> {
                // SENT and DELIVERED share the same rule, and both draw the sent icon unless the
                // seen condition holds.
                if (lastMessage?.messageState == MessageState.SEEN && chatMessage.type == Message.Type.chat
                ) {
                    messageStateView.setImageDrawable(messageSeenDrawable)
                } else {
                    messageStateView.setImageDrawable(messageSentDrawable)
                }
            }
            MessageState.DELIVERED -> {
                if (lastMessage?.messageState == MessageState.SEEN && chatMessage.type == Message.Type.chat
                ) {
                    messageStateView.setImageDrawable(messageSeenDrawable)
                } else {
                    messageStateView.setImageDrawable(messageSentDrawable)
                }
            }
            // Any state not listed leaves the icon unchanged, which on a recycled holder is the
            // icon from the row it last showed.
            MessageState.SEEN -> messageStateView.setImageDrawable(messageSeenDrawable)
            else -> {}
        }
    }

    //Check if the item is continuous
    private fun isContinuous(currentMsg: ChatMessage?, precedingMsg: ChatMessage?) =
        if (currentMsg != null && precedingMsg != null) {
            currentMsg.senderId == precedingMsg.senderId
        } else false

    /**
     * Launches the same-named function that takes the message first, so image loading happens
     * after bind returns and in the adapter's scope.
     */
    fun setChatImageToView(imageView: ImageView, message: ChatMessage) {
        coroutineScope.launch { setChatImageToView(message, imageView) }
    }

    private fun updateMapView(map: GoogleMap, position: Int) {
        coroutineScope.launch {
            // The message is looked up when the coroutine runs, not when it was launched, so it
            // reflects messageList at that moment.
            val messageItem = messageList[position]
            val list = messageItem.body.split(",")
            val lat = list.first().toDouble()
            val lng = list.last().toDouble()
            val latLng = LatLng(lat, lng)
            // Clearing removes the marker of whatever row the reused map showed before.
            map.clear()
            // If the pin drawable cannot be loaded, the launch ends here and the map is left
            // cleared with no marker or camera move.
            val drawable = Resources.getDrawable(R.drawable.location_red_icon)?.toBitmap() ?: return@launch
            val bitmapDrawable = BitmapDescriptorFactory.fromBitmap(drawable)
            // The anchor values 0.5 and 1 are passed as the marker's u and v, which in the Maps
            // anchor convention places the bottom centre of the pin on the location.
            map.addMarker(
                latLng,
                icon = bitmapDrawable,
                opacity = 1f,
                anchorU = 0.5f,
                anchorV = 1f
            )
            // Moves straight to the point at zoom 13, the same for every location row.
            map.moveCameraWithZoom(latLng, zoom = 13f)
        }
    }

    /**
     * The id is just the index, so it changes whenever items shift.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returns the stored list itself, the same reference set by setMessagesList.
     */
    fun getMessagesList() = messageList

    /**
     * Only affects binds made after the call; rows already bound keep what they were given.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    //Set message item click listener
    internal fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    //Set message item long click listener
    internal fun setItemLongClickListener(listener: OnItemLongClickListener) {
        this.itemLongClickListener = listener
    }
}
