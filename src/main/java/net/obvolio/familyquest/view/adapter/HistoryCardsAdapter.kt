/*
 * Shows a paged list of history items in a RecyclerView as date header rows and event cards, and
 * some event cards carry a small map with a route line. Items of type 0 become headers and any
 * other type becomes an event card: onCreateViewHolder picks the layout from the view type, and
 * onBindViewHolder passes the item to the matching holder. Each event holder starts its own map
 * when it is built. Binding stores the card, resets the map, sets the text and buttons by event
 * type, then thins the card's points and posts a map update. The adapter fields isImperial, gender
 * and mapType are read while binding and drawing, so a change shows on the next bind.
 */
package net.obvolio.familyquest.view.adapter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.card.MaterialCardView
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.HistoryEventType
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.addCurvablePolyLine
import net.obvolio.familyquest.extension.getBounds
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.getStraightLineRadius
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.EditPlaceFragment
import net.obvolio.familyquest.view.listener.OnItemClickListener
import net.obvolio.familyquest.view.model.HistoryCard
import net.obvolio.familyquest.view.model.HistoryCardHeader
import net.obvolio.familyquest.view.model.HistoryItem
import kotlin.math.sqrt

/**
 * The constructor's var fields stay writable so the host can change units, map type or gender;
 * rows already on screen keep their old values until they are bound again.
 */
class HistoryCardsAdapter(
    val fragment: BaseFragment,
    val coroutineScope: CoroutineScope,
    var isImperial: Boolean,
    var mapType: MapType,
    var gender: String? = null
) : PagedListAdapter<HistoryItem, RecyclerView.ViewHolder>(historyItemDifferenceCallback) {

    /**
     * One drawable is shared by every holder and is set on the add-to-places button only for
     * STATIONARY_IN_LOCATION cards.
     */
    private val addToPlacesDrawable: Drawable? = Resources.getDrawable(R.drawable.add_to_places)
    /**
     * The route cap icons are turned into bitmap descriptors once per adapter. If either is null,
     * updateMap returns before drawing the route or moving the camera.
     */
    val capStartIcon: BitmapDescriptor? = Resources.getDrawable(R.drawable.trip_start)?.run { BitmapDescriptorFactory.fromBitmap(toBitmap()) }
    val capEndIcon: BitmapDescriptor? = Resources.getDrawable(R.drawable.trip_end)?.run { BitmapDescriptorFactory.fromBitmap(toBitmap()) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than 0 gets the event card layout, including the -1 that
        // getItemViewType returns for an item that is not loaded.
        if (viewType == 0) {
            val view = parent.context.getInflater().inflate(R.layout.layout_history_card_header, parent, false)
            viewHolder = HeaderViewHolder(view)
        } else {
            val view = parent.context.getInflater().inflate(R.layout.layout_history_card, parent, false)
            viewHolder = EventViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The item is looked up by the position argument. Null items, such as unloaded
            // placeholders or out-of-range positions, are simply not bound.
            val item = getItem(position) ?: return
            // The type number and the class must both match the holder; if they don't, nothing is
            // bound and the holder keeps whatever it showed before.
            if (item.type == 1 && item is HistoryCard && viewHolder is EventViewHolder) {
                viewHolder.onBind(item)
            } else if (item.type == 0 && item is HistoryCardHeader && viewHolder is HeaderViewHolder) {
                viewHolder.onBind(item)
            }
        } catch (e: Exception) {
            Logger.error(e)
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Clears the previous card's route and hides the map so a reused holder shows no stale
        // line before it is bound again; it does nothing if the map is not ready yet.
        if (holder is EventViewHolder) holder.resetMap()
    }

    /**
     * Any exception from the paged lookup is swallowed and turned into null, which callers treat
     * as "nothing to show".
     */
    override fun getItem(position: Int): HistoryItem? {
        super.getItem(position)
        var returnHistoryItem: HistoryItem? = null
        try {
            returnHistoryItem = super.getItem(position)
        } catch (e: Exception) {
        }
        return returnHistoryItem
    }

    override fun getItemViewType(position: Int): Int {
        // The -1 default is returned when the item is null or the lookup fails.
        var returnTypeViewOfListItem = -1
        try {
            getItem(position)?.let { returnTypeViewOfListItem = it.type }
        } catch (e: Exception) {
        }
        return returnTypeViewOfListItem
    }

    /**
     * This is read only in EventViewHolder's init, so it must be set before holders are created;
     * holders built earlier never get a row click handler.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(action: ((view: View, position: Int) -> Unit)) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }
        }
    }

    /**
     * Each event row owns a MapView and its GoogleMap. The fields card, map, polylinePoints and
     * latLngBounds are shared by onBind, onMapReady, preparePolyline and updateMap, which can run
     * in either order.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnMapReadyCallback {

        private val showCardInfoButtonDrawable = Resources.getDrawableWithTint(R.drawable.thick_details_arrow, R.color.dark_mode_blue_color)
        private val historyCardMaterialCardView: MaterialCardView = itemView.findViewById(R.id.historyCardMaterialCardView)
        private val historyCardRelativeLayout: RelativeLayout = itemView.findViewById(R.id.historyCardRelativeLayout)
        val historyCardIconImageView: ImageView = itemView.findViewById(R.id.historyCardIconImageView)
        val historyCardTitleTextView: TextView = itemView.findViewById(R.id.historyCardTitleTextView)
        val historyCardDetailsTextView: TextView = itemView.findViewById(R.id.historyCardDetailsTextView)
        val showCardInfoButton: ImageButton = itemView.findViewById(R.id.showCardInfoButton)
        val addToPlacesButton: ImageButton = itemView.findViewById(R.id.addToPlacesButton)
        val mapView: MapView = itemView.findViewById(R.id.historyCardMapView)
        private var polylinePoints: MutableList<LatLng> = mutableListOf()

        private lateinit var card: HistoryCard
        private var map: GoogleMap? = null

        private lateinit var latLngBounds: LatLngBounds
        /**
         * Point lists shorter than this are drawn as they are; longer ones are thinned in
         * preparePolyline.
         */
        private var minimumPolylinePoints: Int = 25

        init {
            itemView.isClickable = true

            // The MapView lifecycle is driven here: it is created with no saved state and resumed
            // at once, and getMapAsync later calls onMapReady on this holder.
            mapView.onCreate(null)
            mapView.onResume() // needed to get the map to display immediately
            mapView.getMapAsync(this)

            listener?.let { itemClickListener ->
                itemView.setOnClick { view ->
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(view, position)
                }
            }
            addToPlacesButton.setOnClick {
                FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("from_history_member_screen")

                // Only the first point becomes the new place's location; a card with no points
                // shows the general error toast instead.
                val firstLatLng = card.latLngs.firstOrNull()
                    ?: return@setOnClick Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show()
                EditPlaceFragment.startNewPlace(fragment, firstLatLng)
            }
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Only the first map handed over is kept; any later callback is ignored.
            if (map != null) return

            map = googleMap

            MapsInitializer.initialize(app)
            map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(app, R.raw.map_style))

            // A card bound before the map was ready is drawn now.
            if (::card.isInitialized && card.hasMap()) preparePolyline(this)
        }

        fun onBind(card: HistoryCard) {
            coroutineScope.launch {
                // The card is stored first, so a map that becomes ready later draws this card and
                // not the previous one.
                this@EventViewHolder.card = card

                itemView.isClickable = true
                // resetMap hides the map view, and of the branches below only IN_VEHICLE shows it
                // again.
                resetMap()

                historyCardIconImageView.setImageResource(card.iconResource())
                historyCardTitleTextView.text = card.title(isImperial, gender)
                historyCardDetailsTextView.text = card.details

                when (card.eventType) {
                    HistoryEventType.IN_VEHICLE -> {
                        addToPlacesButton.hide()
                        showCardInfoButton.show()
                        mapView.show()
                    }
                    HistoryEventType.ON_FOOT -> {
                        showCardInfoButton.show()
                        addToPlacesButton.hide()
                    }
                    HistoryEventType.STATIONARY_IN_LOCATION -> {
                        showCardInfoButton.hide()
                        addToPlacesButton.setImageDrawable(addToPlacesDrawable)
                        addToPlacesButton.show()
                    }
                    HistoryEventType.STATIONARY_IN_PLACE -> {
                        addToPlacesButton.hide()
                        showCardInfoButton.show()
                    }
                    else -> {
                        itemView.isClickable = false
                        showCardInfoButton.hide()
                        addToPlacesButton.hide()
                    }
                }

                // If the map is not ready yet, preparePolyline still stores the points and bounds,
                // but updateMap does nothing because map is null; onMapReady then draws the card.
                if (card.hasMap()) preparePolyline(this@EventViewHolder)
                else mapView.hide()
            }
        }

        /**
         * Draws the stored points only for cards where isDrive() is true and frames the camera
         * around them; any other card has its map hidden.
         */
        private fun updateMap(viewHolder: EventViewHolder) {
            viewHolder.map?.run {
                mapType = this@HistoryCardsAdapter.mapType.googleMapType
                viewHolder.mapView.isClickable = false

                if (viewHolder.card.isDrive()) {
                    try {
                        addCurvablePolyLine(
                            viewHolder.polylinePoints,
                            R.color.colorPrimary,
                            capStartIcon ?: return,
                            capEndIcon ?: return
                        )
                    } catch (e: OutOfMemoryError) {
                        Logger.error(java.lang.Exception(e))
                        CrashlyticsManager.logException(java.lang.Exception(e))
                    }

                    val center = viewHolder.latLngBounds.center
                    val straightLineRadius = viewHolder.latLngBounds.getStraightLineRadius()
                    // The camera box is a square around the centre. With a straight-line radius r
                    // of 1000 m, the offset is 1000 × 1.5 × √2 ≈ 2121 m at bearing 45° and 225°,
                    // which is 1500 m north and east, and 1500 m south and west. So the view spans
                    // 3000 m each way with no padding.
                    val northEastCornerRadius = straightLineRadius * 1.5 * sqrt(2.0)
                    val northEastCorner = SphericalUtil.computeOffset(center, northEastCornerRadius, 45.0)
                    val southWestCorner = SphericalUtil.computeOffset(viewHolder.latLngBounds.center, viewHolder.latLngBounds.getStraightLineRadius() * 1.5 * sqrt(2.0), 225.0)
                    moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(southWestCorner, northEastCorner), 0))

                    // retry updateMap in 100ms if mapview's height and width is 0
                    if (viewHolder.mapView.run { width == 0 || height == 0 })
                        Handler(Looper.getMainLooper()).postDelayed({ updateMap(viewHolder) }, 100)
                } else viewHolder.mapView.hide()
            }
        }

        /**
         * Copies the card's points into polylinePoints, computes their bounds, and defers
         * updateMap until the MapView has been laid out.
         */
        fun preparePolyline(viewHolder: EventViewHolder) {
            try {
                Logger.debug("preparing polyline")
                val allPoints = viewHolder.card.latLngs
                if (allPoints.isEmpty()) return

                viewHolder.polylinePoints.clear()
                // For example, 30 points keep indices 0 to 4 plus the even indices 6 to 28, which
                // gives 17 points.
                viewHolder.polylinePoints.addAll((if (allPoints.size < minimumPolylinePoints) allPoints
                                                 else allPoints.filterIndexed { index, _ -> index % 2 == 0 || index < 5 })) // keep even indices and the first five points
                if (viewHolder.polylinePoints.isEmpty() && allPoints.isNotEmpty()) polylinePoints.addAll(allPoints)
                if (viewHolder.polylinePoints.isEmpty()) return

                // The bounds come from the thinned points and are the only input updateMap uses to
                // frame the camera.
                viewHolder.latLngBounds = viewHolder.polylinePoints.getBounds()

                Logger.debug("waiting for mapview post")
                // post runs the update after the pending layout pass, so the MapView normally has
                // a size by then.
                viewHolder.mapView.post {
                    Logger.debug("inside mapview post; gonna update map")
                    updateMap(viewHolder)
                }
            } catch (e: Exception) {
                Logger.error(e)
                e.printStackTrace()
            }
        }

        /**
         * Removes all overlays, sets the map type to none and hides the view; before the map is
         * ready it does nothing.
         */
        fun resetMap() {
            map?.run {
                clear()
                mapType = GoogleMap.MAP_TYPE_NONE
                mapView.hide()
            } ?: return
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var historyCardHeaderTextView: TextView = itemView.findViewById(R.id.historyCardHeaderTextView)

        init {
            itemView.isClickable = false
        }

        fun onBind(cardHeader: HistoryCardHeader) {
            // The header text is set on the main dispatcher, after this call has queued it.
            coroutineScope.launch(Dispatchers.Main) {
                historyCardHeaderTextView.text = cardHeader.getHeaderDate()
            }
        }

        fun getHistoryCardHeaderTextView(): TextView = historyCardHeaderTextView

        fun setHistoryCardHeaderTextView(historyCardHeaderTextView: TextView) {
            this.historyCardHeaderTextView = historyCardHeaderTextView
        }
    }

    companion object {
        /**
         * Headers count as the same item when their start times match, and cards when both start
         * and end times match. Contents are compared with equals. The casts assume type 0 is
         * always a HistoryCardHeader and any other type a HistoryCard; any other pairing throws
         * ClassCastException.
         */
        val historyItemDifferenceCallback: DiffUtil.ItemCallback<HistoryItem> = object : DiffUtil.ItemCallback<HistoryItem>() {
            override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean = when {
                oldItem.type != newItem.type -> false
                oldItem.type == 0 -> (oldItem as HistoryCardHeader).startTime == (newItem as HistoryCardHeader).startTime
                else -> {
                    oldItem as HistoryCard
                    newItem as HistoryCard
                    oldItem.startTime == newItem.startTime && oldItem.endTime == newItem.endTime
                }
            }

            override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem): Boolean = when {
                oldItem.type != newItem.type -> false
                oldItem.type == 0 -> (oldItem as HistoryCardHeader) == (newItem as HistoryCardHeader)
                else -> (oldItem as HistoryCard) == (newItem as HistoryCard)
            }
        }
    }
}
