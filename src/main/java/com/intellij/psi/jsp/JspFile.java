package com.intellij.psi.jsp;

import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlTag;

/**
 * A JSP page or tag file.
 */
public interface JspFile extends BaseJspFile {
  /** The class the page is compiled to. */
  PsiClass getJavaClass();

  /** A page whose page directive says isErrorPage="true": it sees the exception that led to it. */
  default boolean isErrorPage() {
    // Exact and case-sensitive: "TRUE" does not make an error page.
    return "true".equals(getPageDirectiveAttribute("isErrorPage"));
  }

  /** A page takes part in a session unless its page directive says session="false". */
  default boolean isSessionPage() {
    // A missing attribute, or any value other than "false", leaves the page in a session.
    return !"false".equals(getPageDirectiveAttribute("session"));
  }

  private String getPageDirectiveAttribute(String name) {
    // The first page directive that has the attribute wins; included files are not searched.
    for (XmlTag directive : getDirectiveTags(JspDirectiveKind.PAGE, false)) {
      String value = directive.getAttributeValue(name);
      if (value != null) return value;
    }
    return null;
  }
}
