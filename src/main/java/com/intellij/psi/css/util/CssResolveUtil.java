package com.intellij.psi.css.util;

import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * Matching of selectors against tags.
 */
public final class CssResolveUtil {
  private CssResolveUtil() {
  }

  /**
   * Whether the tag's attribute holds the value: "class" is a list of names split by whitespace, one of which must
   * be the value; any other attribute must equal it. A tag without the attribute does not match.
   */
  public static boolean checkTagForMatching(@NotNull XmlTag tag, @NotNull String attributeName, @NotNull String value,
                                            @NotNull CssResolver resolver) {
    String attributeValue = tag.getAttributeValue(attributeName);
    if (attributeValue == null) return false;
    // Only the exact name "class" is split; any other attribute is compared whole.
    if ("class".equals(attributeName)) {
      // Trimming keeps leading blanks from making an empty name; class="a  b" matches "b". A blank
      // class attribute matches an empty value.
      for (String name : attributeValue.trim().split("\\s+")) {
        if (name.equals(value)) return true;
      }
      return false;
    }
    // Exact and case-sensitive.
    return attributeValue.equals(value);
  }
}
