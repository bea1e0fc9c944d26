package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A suffix of a simple selector (".a", "#b", ":c", "[d]").
 */
public interface CssSelectorSuffix extends CssElement {
  CssSelectorSuffix[] EMPTY_ARRAY = new CssSelectorSuffix[0];

  /** Whether the tag has what the suffix asks for (the class, the id, the attribute...). */
  boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver);

  /** Shown as the suffix is written (".a"). */
  @Nullable
  default ItemPresentation getPresentation() {
    // The presentation reads the text each time it is asked.
    return this::getText;
  }

  /** The kind of the suffix, from its first character: "." a class, "#" an id. */
  @NotNull
  default CssSelectorSuffixType getType() {
    String text = getText();
    // Checked first so that charAt is never called on empty or null text.
    if (text == null || text.isEmpty()) return CssSelectorSuffixType.UNKNOWN;
    // Only '.' and '#' are recognised; ":hover" and "[d]" give UNKNOWN.
    return switch (text.charAt(0)) {
      case '.' -> CssSelectorSuffixType.CLASS;
      case '#' -> CssSelectorSuffixType.ID;
      default -> CssSelectorSuffixType.UNKNOWN;
    };
  }
}
