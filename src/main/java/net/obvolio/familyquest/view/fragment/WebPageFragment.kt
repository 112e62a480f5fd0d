/*
 * Shows a web page, whose URL comes from the fragment arguments, in a WebView, and swaps in a
 * no-internet layout when the device is offline. The binding is inflated once and its root is
 * reused on later onCreateView calls, so the loaded page survives view re-creation. onViewCreated
 * runs initializeView, which installs a WebViewClient that sends every navigation the page
 * requests to an external ACTION_VIEW intent and then loads the site. The online flag set by
 * loadSite lets onResume retry a load that first failed for lack of network. The status bar is
 * recolored on resume and reset on destroy.
 */
package net.obvolio.familyquest.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentWebPageBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.manager.StatusBarManager

class WebPageFragment : BaseFragment(), OnBackPressedListener {

    private lateinit var _binding: FragmentWebPageBinding
    private lateinit var webView: WebView

    private lateinit var siteUrl: String
    private var online = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate only on the first call; later calls return the kept root so the WebView keeps
        // its page.
        return if (!::_binding.isInitialized) {
            _binding = FragmentWebPageBinding.inflate(layoutInflater)
            webView = _binding.webParentView.webView

            _binding.root
        } else {
            // Reuse the existing view, detaching it from its previous parent
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)

            _binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logWebPageScreenShowed()
        initializeView()
    }

    override fun onResume() {
        super.onResume()
        if (context == null) return

        // online is false only when the last loadSite found no network, so the page loads again
        // once connectivity returns.
        if (!online && NetworkUtils.isNetworkAvailable()) {
            loadSite()
        }

        activity?.let {
            StatusBarManager.resetStatusBar(it)
            StatusBarManager.changeStatusBarColor(it, R.color.colorPrimary)
        } ?: return
    }

    override fun onDestroy() {
        activity?.let { StatusBarManager.resetStatusBar(it) } ?: return
        activity?.let { StatusBarManager.changeStatusBarColor(it, R.color.transparent) } ?: return
        activity?.let { StatusBarManager.setStatusBarGrayIconWithOverlay(it) } ?: return
        super.onDestroy()
    }

    private fun initializeView() {
        _binding.textViewNoInternetDescription.text =
            Resources.getString(R.string.no_internet_description, getCurrentUser()?.gender)

        arguments?.let {
            // A missing URL returns from initializeView before the client is set or anything is
            // loaded.
            siteUrl = it.getString(SITE_URL_KEY) ?: return
        }

        webView.webViewClient = object : WebViewClient() {

            @Suppress("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    return Intent(Intent.ACTION_VIEW, Uri.parse(url)).run {
                        view.context.startActivity(this)
                        true
                    }
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG)
                        .show()
                }
                // Both paths return true, so the WebView never navigates inside itself.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the spinner that loadSite showed.
                _binding.progressBarWebPage.hide()
            }
        }
        loadSite()
    }

    private fun loadSite() {
        // Stored for the retry check in onResume.
        online = NetworkUtils.isNetworkAvailable()

        if (online) {
            _binding.progressBarWebPage.show()

            // Skips reloading when the WebView already requested this URL, as after the reused
            // view is attached again.
            if (webView.originalUrl != siteUrl) {
                webView.loadUrl(siteUrl)
            }
        }
        updateViews()
    }

    private fun updateViews() {
        // Checks connectivity anew rather than reading online.
        if (NetworkUtils.isNetworkAvailable()) {
            webView.visibility = View.VISIBLE
            _binding.layoutInternetConnectivity.visibility = View.GONE
        } else {
            webView.visibility = View.GONE
            _binding.layoutInternetConnectivity.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() = false

    companion object {
        const val SITE_URL_KEY = "siteUrl"
    }

}
