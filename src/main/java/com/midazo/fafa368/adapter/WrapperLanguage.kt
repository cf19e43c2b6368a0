/*
 * wrap copies the context's configuration, sets a locale made from the code, and returns a context
 * whose resources resolve in that locale. The original context's configuration is left unchanged.
 */
package com.midazo.fafa368.adapter

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/** A context whose resources are in the language of a code (in, en, th, cn, hk, kh, kr, vn, ma, id). */
class WrapperLanguage(base: Context) : ContextWrapper(base) {
    companion object {
        @JvmStatic
        fun wrap(context: Context, lang: String): ContextWrapper {
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale(lang))
            return WrapperLanguage(context.createConfigurationContext(config))
        }
    }
}
