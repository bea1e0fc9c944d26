package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * A JSP page, tag file or JSP document (jspx), read as XML.
 */
public interface BaseJspFile extends XmlFile {
  /**
   * Being empty it cannot change, so one instance serves every caller.
   */
  BaseJspFile[] EMPTY_ARRAY = new BaseJspFile[0];

  /** The directive tags of the given kind; with includes, those of included files too. */
  XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes);

  /** A new directive of the given kind, made for the given context; it is not yet added anywhere. */
  XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind);

  /** A tag file (.tag, .tagx) rather than a page. */
  boolean isTagPage();
}
