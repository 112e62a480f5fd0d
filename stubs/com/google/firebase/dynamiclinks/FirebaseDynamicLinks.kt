// Stand-in for Firebase Dynamic Links (Google's servers can't be reached here; the service itself is shut
// down): builds the long link from its parameters, hands back a short link under the given domain
// prefix that it remembers, and reads the deep link (the "link" parameter) back out of an incoming
// intent's data, whether it carries the short or the long link.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.concurrent.ConcurrentHashMap

class FirebaseDynamicLinks private constructor() {

    /** short link -> long link */
    private val shortLinks = ConcurrentHashMap<String, Uri>()

    fun createDynamicLink() = DynamicLink.Builder(this)

    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> {
        val data = intent.data ?: return Tasks.forResult(null)
        // Unlike the service, which resolves a short link over the network and finishes the task
        // later, this task is already complete. It resolves only short links that this instance
        // made in this process. Any other URI is read as a long link, so a short link from
        // elsewhere gives null.
        val longLink = shortLinks[data.toString()] ?: data
        val deepLink = longLink.takeIf { it.isHierarchical }?.getQueryParameter("link")
        return Tasks.forResult(deepLink?.let { PendingDynamicLinkData(Uri.parse(it)) })
    }

    internal fun shorten(longLink: Uri, prefix: String, suffix: Int): Uri {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // SHORT always gets exactly 4 characters and any other suffix 17. The service lengthens
        // SHORT paths past 4 when needed to stay unique.
        val length = if (suffix == ShortDynamicLink.Suffix.SHORT) 4 else 17
        while (true) {
            val shortLink = Uri.parse(prefix.trimEnd('/') + "/" + (1..length).map { chars.random() }.joinToString(""))
            if (shortLinks.putIfAbsent(shortLink.toString(), longLink) == null) return shortLink
        }
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

object DynamicLink {

    class Builder internal constructor(private val links: FirebaseDynamicLinks) {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null
        private val parameters = LinkedHashMap<String, String>()

        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        fun setAndroidParameters(parameters: AndroidParameters) = apply { this.parameters += parameters.values }
        fun setIosParameters(parameters: IosParameters) = apply { this.parameters += parameters.values }
        fun setSocialMetaTagParameters(parameters: SocialMetaTagParameters) = apply { this.parameters += parameters.values }

        fun buildShortDynamicLink(suffix: Int): Task<ShortDynamicLink> {
            val link = link ?: return Tasks.forException(IllegalArgumentException("Link must be set"))
            val prefix = domainUriPrefix ?: return Tasks.forException(IllegalArgumentException("Domain URI prefix must be set"))
            val longLink = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString())
            parameters.forEach { (key, value) -> longLink.appendQueryParameter(key, value) }
            return Tasks.forResult(ShortDynamicLink(links.shorten(longLink.build(), prefix, suffix)))
        }
    }

    /** Opens this app: its package name, as FirebaseApp was given it. */
    class AndroidParameters internal constructor(internal val values: Map<String, String>) {
        class Builder {
            fun build() = AndroidParameters(listOfNotNull(FirebaseApp.instance?.applicationContext?.packageName?.let { "apn" to it }).toMap())
        }
    }

    class IosParameters internal constructor(internal val values: Map<String, String>) {
        class Builder(private val bundleId: String) {
            private var appStoreId: String? = null
            fun setAppStoreId(appStoreId: String) = apply { this.appStoreId = appStoreId }
            fun build() = IosParameters(listOfNotNull("ibi" to bundleId, appStoreId?.let { "isi" to it }).toMap())
        }
    }

    class SocialMetaTagParameters internal constructor(internal val values: Map<String, String>) {
        class Builder {
            private val values = LinkedHashMap<String, String>()
            fun setTitle(title: String) = apply { values["st"] = title }
            fun setDescription(description: String) = apply { values["sd"] = description }
            fun setImageUrl(imageUrl: Uri) = apply { values["si"] = imageUrl.toString() }
            fun build() = SocialMetaTagParameters(values.toMap())
        }
    }
}

class ShortDynamicLink internal constructor(val shortLink: Uri?) {
    object Suffix {
        const val UNGUESSABLE = 1
        const val SHORT = 2
    }
}

class PendingDynamicLinkData internal constructor(val link: Uri?)
