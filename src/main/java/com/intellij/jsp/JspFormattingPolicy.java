package com.intellij.jsp;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.xml.XmlTag;

/**
 * Formatting rules of JSP documents: the content of a tag is indented one level, the top level of the file is not.
 */
public class JspFormattingPolicy {
  private final CodeStyleSettings mySettings;
  private final FormattingDocumentModel myDocumentModel;

  public JspFormattingPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
    mySettings = settings;
    myDocumentModel = documentModel;
  }

  /** Whether the children of the node are indented: those of a tag are, but not the page's top level in its root tag. */
  public boolean indentChildrenOf(ASTNode node) {
    // The root tag of a JSP document is itself an XmlTag; without this exclusion all top-level
    // content would be indented one level. Nodes that are not tags get no indent.
    return node.getPsi() instanceof XmlTag && !(node.getPsi() instanceof JspXmlRootTag);
  }
}
