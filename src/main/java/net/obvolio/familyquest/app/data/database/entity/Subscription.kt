/*
 * Stores a circle's subscription as a Room row and derives store data from it. The product type,
 * duration and uid together build the SKU through SubscriptionManager. That SKU is then looked up
 * in NativeStoreManager to fetch billing details. Type checks sort the row into premium or
 * freemium.
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.android.billingclient.api.SkuDetails
import java.util.Date
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionProvider
import net.obvolio.familyquest.app.enums.SubscriptionReason
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.service.store.NativeStoreManager

/**
 * Deleting a Circle deletes its subscriptions, and a changed Circle id is cascaded into circle_id.
 */
@Entity(
    indices = [Index(value = ["circle_id"])],
    foreignKeys = [
        ForeignKey(
            entity = Circle::class,
            parentColumns = ["id"],
            childColumns = ["circle_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
/**
 * Because purchaseProvider has a default but isActive does not, a caller relying on the GOOGLE
 * default must pass isActive as a named argument.
 */
class Subscription(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,

    @ColumnInfo(name = "user_id")
    var userId: String,

    /**
     * The id of the circle that benefits from the subscription
     */
    @ColumnInfo(name = "circle_id")
    var circleId: String,

    /**
     * The purchaseToken of the purchase, may be null
     */
    @ColumnInfo(name = "purchase_token")
    var purchaseToken: String?,

    @ColumnInfo(name = "product_type")
    var productType: SubscriptionType,

    @ColumnInfo(name = "product_duration")
    var productDuration: SubscriptionDuration,

    @ColumnInfo(name = "product_uid")
    var productUid: Int,

    @ColumnInfo(name = "reason")
    var reason: SubscriptionReason?,

    /**
     * Expiration date of the subscription
     */
    @ColumnInfo(name = "expiration_date")
    var expirationDate: Date,

    @ColumnInfo(name = "purchase_provider")
    var purchaseProvider: String = SubscriptionProvider.GOOGLE.providerName,

    @ColumnInfo(name = "is_active")
    var isActive: Boolean
) {

    /**
     * The sku of the subscription with this sku can be ordered
     */
    val sku: String get() {
        // Recomputed on every read, so changing productType, productDuration or productUid changes
        // the SKU.
        return SubscriptionManager.generateSku(productType, productDuration, productUid)
    }


    /**
     * The sku details with this details can be ordered
     */
    suspend fun getSkuDetails(): SkuDetails? {
        val sku = this.sku
        // Only the first returned product detail is used, and an empty result gives null.
        return NativeStoreManager.getSubscriptionProductDetail(sku).firstOrNull()
    }

    val isPremium: Boolean get() {
        // Both PREMIUM_TEST and PREMIUM count as premium, and any other type, including FREEMIUM,
        // does not.
        return productType == SubscriptionType.PREMIUM_TEST || productType == SubscriptionType.PREMIUM
    }

    val isFreemium: Boolean get() {
        return productType == SubscriptionType.FREEMIUM
    }

    fun hasNoReason(): Boolean {
        return reason == null
    }

}
