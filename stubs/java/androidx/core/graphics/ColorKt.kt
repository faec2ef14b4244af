// Stand-in for AndroidX Core KTX androidx.core.graphics.toColorInt: parses "#RRGGBB"/"#AARRGGBB"/color names.
package androidx.core.graphics

import android.graphics.Color

fun String.toColorInt(): Int = Color.parseColor(this)
