package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class name or id written in an HTML attribute ("class", "id"), resolving to the selector of that class or id in the
 * style sheets of the element's file.
 */
public class HtmlCssClassOrIdReference extends PsiReferenceBase<PsiElement> {
  /**
   * Compared with the selector's name with or without regard to case; set once per reference.
   */
  private final boolean myCaseSensitive;

  public HtmlCssClassOrIdReference(@NotNull PsiElement element, int start, int end, boolean caseSensitive, boolean soft) {
    super(element, new TextRange(start, end), soft);
    myCaseSensitive = caseSensitive;
  }

  /** An id when the attribute is "id", else a class. */
  public boolean isId() {
    // The false flag lets the element itself count when it is the attribute.
    XmlAttribute attribute = PsiTreeUtil.getParentOfType(getElement(), XmlAttribute.class, false);
    return attribute != null && "id".equalsIgnoreCase(attribute.getName());
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    String name = getCanonicalText();
    Class<? extends CssSelectorSuffix> kind = isId() ? CssIdSelector.class : CssClass.class;
    // Only selectors in the element's own file are searched; the first match in tree order wins.
    for (CssSelectorSuffix suffix : PsiTreeUtil.findChildrenOfType(getElement().getContainingFile(), kind)) {
      // Drops the first character, the '.' or '#' the selector text starts with: ".nav" gives
      // "nav".
      String suffixName = suffix.getText().substring(1);
      if (myCaseSensitive ? suffixName.equals(name) : suffixName.equalsIgnoreCase(name)) return suffix;
    }
    // No matching selector in the file.
    return null;
  }
}
