/*
 * Assembles the HTML of a documentation popup as one string: a definition block with the escaped
 * name, a content block with the definition, and, when any optional part is given, a two-column
 * table of titled sections. The three-argument buildDoc passes no syntax or values text to the
 * full one, and every table row goes through appendSection.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.documentation.mdn.MdnSymbolDocumentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/**
 * Builds the HTML of CSS documentation popups.
 */
public final class MdnDocumentationUtil {
  private MdnDocumentationUtil() {
  }

  /** The MDN documentation of the element; no MDN data ships with the plug-in here, so none. */
  public static @Nullable MdnSymbolDocumentation getMdnDocumentation(@NotNull PsiElement element, @Nullable PsiElement context) {
    return null;
  }

  public static @NotNull String buildDoc(@NotNull String name, @NotNull String definition, @Nullable Map<?, ?> compatData) {
    return buildDoc(name, definition, compatData, null, null);
  }

  /**
   * The name as the definition line, then the description, the formal syntax, the values' description and the
   * browser compatibility, each where given.
   */
  public static @NotNull String buildDoc(@NotNull String name, @NotNull String definition, @Nullable Map<?, ?> compatData,
                                         @Nullable String formalSyntax, @Nullable String valuesDescription) {
    StringBuilder result = new StringBuilder();
    // Only the name and the formal syntax are escaped; the definition and the values description
    // are inserted as HTML, as given.
    result.append("<div class='definition'><pre>").append(StringUtil.escapeXmlEntities(name)).append("</pre></div>\n");
    result.append("<div class='content'>").append(definition).append("</div>\n");
    // Without syntax, compatibility data or a non-empty values text, no table is written at all,
    // not even an empty one.
    if (formalSyntax != null || compatData != null || !StringUtil.isEmpty(valuesDescription)) {
      result.append("<table class='sections'>");
      if (formalSyntax != null) {
        appendSection(result, "Syntax:", "<code>" + StringUtil.escapeXmlEntities(formalSyntax) + "</code>");
      }
      if (!StringUtil.isEmpty(valuesDescription)) {
        appendSection(result, "Values:", valuesDescription);
      }
      if (compatData != null) {
        StringBuilder compat = new StringBuilder();
        // Entries are joined in the map's iteration order, with the value after the key only when
        // it is non-empty: {"Chrome": "4", "Firefox": ""} gives "Chrome 4, Firefox".
        for (Map.Entry<?, ?> entry : compatData.entrySet()) {
          if (compat.length() > 0) compat.append(", ");
          compat.append(entry.getKey());
          if (entry.getValue() != null && !entry.getValue().toString().isEmpty()) compat.append(' ').append(entry.getValue());
        }
        appendSection(result, "Supported by:", compat.toString());
      }
      result.append("</table>");
    }
    return result.toString();
  }

  private static void appendSection(@NotNull StringBuilder result, @NotNull String title, @NotNull String content) {
    // The title goes in the narrow left cell and the content in the right cell, both aligned to
    // the top.
    result.append("<tr><td valign='top' class='section'><p>").append(title).append("</td><td valign='top'>")
      .append(content).append("</td></tr>");
  }
}
