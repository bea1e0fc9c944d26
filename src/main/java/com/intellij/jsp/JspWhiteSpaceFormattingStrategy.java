/*
 * Adapts XML whitespace formatting to JSP. Direct children of a JSPX root tag also count as being
 * inside a tag body. A node is whitespace-only only if it is JSP XML text or XML data characters
 * and its trimmed text is empty.
 */
package com.intellij.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XmlWhiteSpaceFormattingStrategy;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

public class JspWhiteSpaceFormattingStrategy extends XmlWhiteSpaceFormattingStrategy {

  @Override
  protected boolean isInsideTagBody(@NotNull final ASTNode place) {
    final ASTNode treeParent = place.getTreeParent();
    return treeParent instanceof JspXmlRootTag || super.isInsideTagBody(place);
  }

  @Override
  public boolean containsWhitespacesOnly(@NotNull final ASTNode node) {
    return (node.getElementType() == BaseJspElementType.JSP_XML_TEXT || node.getElementType() == XmlTokenType.XML_DATA_CHARACTERS)
           && node.getText().trim().length() == 0;
  }
}
