package com.intellij.psi.css.util;

import com.intellij.psi.css.CssElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the markup tags that CSS is written in or for.
 */
public final class AbstractTagUtil {
  private AbstractTagUtil() {
  }

  /** The tag whose attribute holds the CSS element (a style attribute's declarations), or null. */
  @Nullable
  public static XmlTag findInjectionHostTagByCssElement(@NotNull CssElement element) {
    // Strict, so the search starts above the element and follows its context out of the injected
    // CSS to the host tag.
    return PsiTreeUtil.getContextOfType(element, XmlTag.class, true);
  }

  /** The selectors that pick the tag, most particular first: its id, each of its classes, then its name. */
  @NotNull
  public static List<String> getPossibleSelectorsForTag(@Nullable XmlTag tag) {
    List<String> selectors = new ArrayList<>();
    // A null tag gives an empty list.
    if (tag == null) return selectors;
    String id = tag.getAttributeValue("id");
    // A blank id adds nothing; the id is trimmed, so id=" main " gives "#main".
    if (id != null && !id.isBlank()) selectors.add("#" + id.trim());
    // Class selectors keep the order of the class attribute.
    for (String className : HtmlUtil.splitClassNames(tag.getAttributeValue("class"))) selectors.add("." + className);
    if (tag.getName() != null) selectors.add(tag.getName());
    return selectors;
  }
}
