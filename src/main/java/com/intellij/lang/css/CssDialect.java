package com.intellij.lang.css;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A dialect of CSS that files can be mapped to in place of standard CSS; plug-ins register theirs under the point.
 */
public abstract class CssDialect {
  /**
   * Plug-ins register their dialects under this extension point ID.
   */
  public static final ExtensionPointName<CssDialect> EP_NAME = ExtensionPointName.create("com.intellij.css.dialect");

  /** The name a file's mapping keeps. */
  @NotNull
  public abstract String getName();

  /** The registered dialects other than standard CSS. */
  @NotNull
  public static List<CssDialect> getCustomDialects() {
    // The list holds whatever is registered at the time of the call; it is empty when nothing is.
    return EP_NAME.getExtensionList();
  }
}
