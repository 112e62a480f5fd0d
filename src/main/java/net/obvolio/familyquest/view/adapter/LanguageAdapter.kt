/*
 * Shows a fixed list of languages and marks the one whose code equals selectedLanguageCode with a
 * check image and green text. Taps go through the listener built by setOnItemClickListener. Each
 * holder reads that listener only once, when it is constructed, so setOnItemClickListener must be
 * called before the list creates its rows.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.models.Language
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LanguageItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show

class LanguageAdapter(
    var coroutineScope: CoroutineScope,
    val languages: List<Language>,
    var selectedLanguageCode: String
) : RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return languages.size
    }

    /**
     * This is null until setOnItemClickListener runs. Holders built while it is null never get a
     * click handler.
     */
    private var listener: OnLanguageItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = LanguageItemBinding.inflate(parent.context.getInflater(), parent, false).apply {
            // These params force each row to span the parent's width and wrap its content height,
            // replacing the params that inflate produced.
            root.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(languages[position], position)
    }

    /**
     * Wraps the lambda in an OnLanguageItemClickListener and reorders the arguments from
     * (itemView, position, language) to (language, itemView, position).
     */
    fun setOnItemClickListener(action: (Language, View, Int) -> Unit) {
        listener = object : OnLanguageItemClickListener {
            override fun onItemClick(itemView: View, position: Int, language: Language) {
                action(language, itemView, position)
            }
        }
    }

    inner class MyViewHolder(val _binding: LanguageItemBinding) :
        RecyclerView.ViewHolder(_binding.root) {

        init {
            itemView.isClickable = true
            listener?.let { listener ->
                itemView.setOnClick { view ->
                    val position = bindingAdapterPosition
                    // The position is NO_POSITION when the holder is no longer tied to an item, so
                    // the tap is dropped instead of indexing languages with -1.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view, position, languages[position])
                    }
                }
            }
        }

        fun onBind(language: Language, position: Int) {
            // Every part of the row is reset to the unselected look first because holders are
            // reused. Otherwise a row that once showed the selected language would stay green.
            _binding.apply {
                languageTextView.setTextColor(Resources.getColor(R.color.black))
                selectedImageView.hide()
                separator.show()
                if (language.languageCode == selectedLanguageCode) {
                    selectedImageView.show()
                    languageTextView.setTextColor(Resources.getColor(R.color.green))
                }
                languageTextView.text = language.languageName
                // Only the final row hides its separator. For example, with three languages only
                // position 2 hides it.
                if (position == languages.lastIndex) {
                    separator.hide()
                }
            }
        }
    }
}
