// Stand-in for Toasty (es.dmoe.toasty): only error(); returns a plain android.widget.Toast for the caller to show.
package es.dmoe.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun error(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
