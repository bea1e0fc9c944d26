package com.intellij.psi.css.impl.util.table;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over property names.
 */
public final class CssPropertyUtil {
  private CssPropertyUtil() {
  }

  /** Whether the name carries a vendor prefix ("-webkit-box-flex", "-moz-binding"); custom properties ("--a") do not. */
  public static boolean isVendorSpecificElement(@NotNull String name) {
    // The prefix must end at a hyphen after index 2. "-webkit-x" qualifies; "-x", "-a-b" and "--x"
    // do not.
    return name.length() > 2 && name.charAt(0) == '-' && name.charAt(1) != '-' && name.indexOf('-', 2) > 2;
  }

  /** The name less its vendor prefix ("-webkit-calc" gives "calc"); other names as they are. */
  @NotNull
  public static String getElementNameWithoutVendorPrefix(@NotNull String name) {
    // "-moz-binding" has that hyphen at 4, so "binding" is left.
    return isVendorSpecificElement(name) ? name.substring(name.indexOf('-', 2) + 1) : name;
  }
}
