/*
 * Supplies spinner rows from android.R.layout.simple_spinner_item and recolors each row's TextView
 * according to a styleIndex fixed at construction. getView styles the closed spinner's selected
 * item, and getDropDownView styles the rows of the open list. Both cast the superclass result to
 * TextView, which holds for the platform spinner item layouts.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltevan.caltevan.R

/**
 * context is kept as a property because every color lookup needs it; ArrayAdapter shows each
 * object through toString.
 */
class ThemedSpinnerAdapter(
    private val context: Context,
    objects: List<Any>,
    private val styleIndex: Int
) : ArrayAdapter<Any>(context, android.R.layout.simple_spinner_item, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled convertViews keep their earlier styling, so every branch sets color and padding
        // again on each call.
        val view = super.getDropDownView(position, convertView, parent) as TextView
        // Indices 0, 1 and 2 give the same text color, background and padding; any other value
        // switches to the surface color and 16sp text.
        when (styleIndex) {
            0 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                // setPadding takes pixels, so this spacing varies with screen density.
                view.setPadding(16, 16, 16, 16)
            }
            1 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                view.setPadding(16, 16, 16, 16)
            }
            2 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                view.setPadding(16, 16, 16, 16)
            }
            else -> { // estilo padrão
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_surface))
                view.textSize = 16f
                view.setPadding(16, 16, 16, 16)
            }
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        // Uses the same mapping as the drop-down, except that the fallback sets no background and
        // keeps the layout's own.
        when (styleIndex) {
            0 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                view.setPadding(16, 16, 16, 16)
            }
            1 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                view.setPadding(16, 16, 16, 16)
            }
            2 -> { // estilo com background
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_couple_background))
                view.setPadding(16, 16, 16, 16)
            }
            else -> { // estilo padrão
                view.setTextColor(ContextCompat.getColor(context, R.color.color_couple_text))
                // The float setter interprets 16 as scaled pixels (sp), unlike the padding.
                view.textSize = 16f
                view.setPadding(16, 16, 16, 16)
            }
        }
        return view
    }
}
