package net.obvolio.familyquest.view.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

/**
 * This screen is the startup view and is used for instantiating the system
 */
class SplashFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * Incremented on each retry from showRetryDialog and never reset in this class, so it counts
     * retries for the fragment's lifetime.
     */
    private var numberOfRetries: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any activity result, whatever its code or data, offers a retry of initialization.
        showRetryDialog(::initializeAsync)
    }

    private suspend fun initializeAsync() {
    }

    private fun showRetryDialog(block: suspend () -> Unit) {
        MaterialDialog(requireContext()).show {
            title(R.string.issue_loading_app_title)
            message(R.string.no_connectivity_retry_message)
            positiveButton(R.string.retry) { materialDialog ->
                materialDialog.dismiss()
                // Runs on the fragment's MainScope, so block resumes on the main thread;
                // exceptions are logged rather than rethrown, leaving no dialog shown after a
                // failed retry.
                launch {
                    try {
                        numberOfRetries += 1
                        block()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
            negativeButton(R.string.exit) { materialDialog ->
                materialDialog.dismiss()
                // finishAffinity closes every activity in this task's affinity, while the
                // no-internet dialog's exit only finishes the current activity.
                activity?.finishAffinity()
            }
        }
    }

    private fun showOffLineModeDialog() {
        MaterialDialog(requireContext()).show {
            message(R.string.no_connectivity_message)
            positiveButton(R.string.offline_mode_continue_cta) { materialDialog ->
                materialDialog.dismiss()
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.questsScreen)
            }
            negativeButton(R.string.exit) { materialDialog ->
                materialDialog.dismiss()
                activity?.finishAffinity()
            }
        }
    }

    private fun showNoInternetDialog(block: suspend () -> Unit) {
        MaterialDialog(requireContext()).show {
            message(R.string.no_connectivity_message)
            positiveButton(R.string.retry) { materialDialog ->
                materialDialog.dismiss()
                launch {
                    try {
                        block()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
            negativeButton(R.string.exit) { materialDialog ->
                materialDialog.dismiss()
                activity?.finish()
            }
        }
    }
}
