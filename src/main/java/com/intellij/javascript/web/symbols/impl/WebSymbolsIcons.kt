package com.intellij.javascript.web.symbols.impl

import com.intellij.util.IconUtil
import javax.swing.Icon

/**
 * The icon scaled to the given height, keeping its proportions; an icon of that height (or of no height) as it is.
 */
fun Icon.scaleToHeight(height: Int): Icon =
  if (iconHeight == height || iconHeight <= 0) this else IconUtil.scale(this, null, height.toFloat() / iconHeight)
