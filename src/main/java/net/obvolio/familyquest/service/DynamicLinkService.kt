/*
 * Turns deep links into short Firebase Dynamic Links and reads incoming links back out of intents.
 * Each Firebase callback task is wrapped in a suspend function. buildDynamicLink holds the shared
 * builder logic: deep link, domain prefix, Android and iOS parameters, and optional social preview
 * tags. It then suspends until the short-link task succeeds or fails. Both public builders use the
 * invite-code prefix; the Context overload also derives the deep link from a code and turns any
 * failure into a log entry, an error dialog and a null result.
 */
package net.obvolio.familyquest.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ShortDynamicLink
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.InvitationManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getClassName
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

object DynamicLinkService {

    data class SocialMediaMetaData(val title: String, val description: String, val imageUrl: Uri)

    private val URI_PREFIX_INVITE_CODE =
        "https://" + Resources.getString(R.string.firebase_invitation_code_dynamic_link_domain_uri_prefix)

    /**
     * The continuation resumes once, either with a non-null short link or with an exception.
     * Although the return type is nullable, this function never resumes with null.
     */
    private suspend fun buildDynamicLink(
        deepLink: Uri,
        socialMediaMetaData: SocialMediaMetaData? = null,
        uriPrefix: String
    ): Uri? = suspendCoroutine { continuation ->

        val dynamicLinkBuilder = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(deepLink)
            .setDomainUriPrefix(uriPrefix)
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder().build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder(app.getString(R.string.ios_app_id))
                    .setAppStoreId(app.getString(R.string.app_store_id)).build()
            )

        /**
         * Without metadata the link is built with no social preview tags.
         */
        if (socialMediaMetaData != null) {
            dynamicLinkBuilder.setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(socialMediaMetaData.title)
                    .setDescription(socialMediaMetaData.description)
                    .setImageUrl(socialMediaMetaData.imageUrl)
                    .build())
        }

        /**
         * Requests the short suffix style for the generated path.
         */
        val shortLinkTask = dynamicLinkBuilder.buildShortDynamicLink(
            ShortDynamicLink.Suffix.SHORT
        )

        shortLinkTask
            .addOnSuccessListener { shortDynamicLink ->
                val shortLink = shortDynamicLink.shortLink
                if (shortLink != null) {
                    continuation.resume(shortLink)
                } else {
                    // A successful task without a short link is treated as a failure, so callers
                    // never receive null from here.
                    continuation.resumeWithException(NullPointerException("Short Dynamic Link's short link is null"))
                }
            }
            .addOnFailureListener { continuation.resumeWithException(it) }
    }

    /**
     * Exceptions are not rethrown: the caller gets null and the user sees a general error dialog.
     * Any progress dialog is hidden first, so this may be called while one is showing.
     */
    suspend fun buildInviteCodeDynamicLink(context: Context, code: String): Uri? {
        try {
            val deepLink = InvitationManager.buildInviteCodeDeepLink(code)

            val title = Resources.getString(R.string.dynamic_social_media_title)
            val description = Resources.getString(R.string.dynamic_social_media_description)
            val imageUri = Uri.parse(Resources.getString(R.string.dynamic_social_media_image_uri))
            val socialMediaMetaData = SocialMediaMetaData(title, description, imageUri)
            return buildDynamicLink(deepLink, socialMediaMetaData, URI_PREFIX_INVITE_CODE)
        } catch (exception: Exception) {
            Logger.error(exception.localizedMessage)
            DialogManager.hideProgress()
            DialogManager.show(
                context,
                null,
                R.string.general_error_message,
                R.string.close
            )
        }
        return null
    }

    /**
     * Unlike the Context overload, this one lets failures propagate to the caller as exceptions.
     */
    suspend fun buildInviteCodeDynamicLink(deepLink: Uri, socialMediaMetaData: SocialMediaMetaData?) =
        buildDynamicLink(deepLink, socialMediaMetaData,
            URI_PREFIX_INVITE_CODE
        )

    suspend fun getDeepLink(intent: Intent): Uri? {
        Logger.debug("Get deep link started")
        return suspendCoroutine { continuation ->
            try {
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                        val deepLink: Uri? = pendingDynamicLinkData?.link
                        if (deepLink != null) {
                            Logger.debug("Get deep link successful uri:$deepLink")
                            Logger.debug(DynamicLinkService.getClassName(), deepLink.toString())

                            continuation.resume(deepLink)
                        } else {
                            Logger.debug(DynamicLinkService.getClassName(), "Dynamic link is null!")
                            // An intent that carries no dynamic link yields null rather than an
                            // error.
                            continuation.resume(null)
                        }
                    }
                    .addOnFailureListener { exception ->
                        Logger.error(DynamicLinkService.getClassName(), "Fail when getting dynamic link", exception)
                        // The original exception is only logged; the caller receives a generic
                        // RuntimeException.
                        continuation.resumeWithException(RuntimeException("Fail when getting dynamic link"))
                    }
            }
            catch (exception: Exception){
                // Covers exceptions thrown synchronously while obtaining the instance or starting
                // the task, before any listener is attached.
                Logger.error(DynamicLinkService.getClassName(), "Fail when getting dynamic link", exception)
                continuation.resumeWithException(RuntimeException("Fail when getting dynamic link"))
            }
        }
    }


}
