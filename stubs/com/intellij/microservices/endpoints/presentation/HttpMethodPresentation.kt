// Stand-in for the microservices plug-in's HttpMethodPresentation: only what this project calls.
package com.intellij.microservices.endpoints.presentation

import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.colors.TextAttributesKey
import javax.swing.Icon

class HttpMethodPresentation(val path: String?, val method: String?, val location: String?, private val icon: Icon?,
                             val attributesKey: TextAttributesKey?) : ItemPresentation {
  override fun getPresentableText(): String? = path

  fun getLocationString(): String? = location

  fun getIcon(unused: Boolean): Icon? = icon
}
