/*
 * Shows one image passed in through the fragment arguments, with a back button and a button that
 * turns the image by a quarter turn. The binding is created once and kept in a field. When the
 * view is requested again, the same inflated tree is returned instead of being rebuilt, along with
 * its loaded image and its current rotation.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.obvolio.familyquest.R
import net.obvolio.familyquest.databinding.FragmentImagePreviewBinding
import net.obvolio.familyquest.extension.setImageCenterInside
import net.obvolio.familyquest.extension.setOnClick

class ImagePreviewFragment : Fragment() {

    private var _binding: FragmentImagePreviewBinding? = null
    /**
     * Throws if it is read before onCreateView has set the binding.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setup runs only on the first inflation. Later calls return the existing view with its
        // image and listeners unchanged.
        if (_binding == null) {
            _binding = FragmentImagePreviewBinding.inflate(layoutInflater)
            initViews()
            initListener()
        } else {
            // Reuse the already inflated view after detaching it from its previous parent
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            (binding.root.parent as? ViewGroup)?.endViewTransition(binding.root)
        }
        return binding.root
    }


    private fun initViews() {
        val url = arguments?.getString(IMAGE_URL_KEY) ?: return
        // Only the last of the comma-separated entries is shown
        val lastUrl = url.split(",").lastOrNull() ?: return
        binding.imageView.setImageCenterInside(lastUrl, R.drawable.image_place_holder)
    }

    private fun initListener() {
        binding.backButton.setOnClick {
            activity?.onBackPressed()
        }
        binding.rotateButton.setOnClick {
            // Rotation keeps adding up without wrapping: three taps give 270 and four give 360.
            binding.imageView.rotation += 90f
        }
    }

    companion object {
        const val IMAGE_URL_KEY = "imageUrl"
    }
}
