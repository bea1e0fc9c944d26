package com.intellij.lang.jspx;

import com.intellij.lang.jsp.JspParserDefinition;
import com.intellij.lexer.JspLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

/**
 * Reads JSP documents (XML syntax): the JSP lexer in its XML mode gives the tokens of JSP pages, so the JSP parser and
 * PSI build the same tree.
 */
public final class JspxParserDefinition extends JspParserDefinition {
  /**
   * Its own root type, so JSP documents get their own language while reusing the JSP parser.
   */
  public static final IFileElementType JSPX_FILE = new IFileElementType("JSPX_FILE", JspxLanguageImpl.INSTANCE);

  @Override
  public Lexer createLexer(Project project) {
    // The two-argument lexer puts JspLexer in its XML mode, which yields the same tokens as JSP
    // pages.
    return new JspLexer(false, true);
  }

  @Override
  public IFileElementType getFileNodeType() {
    // Overridden so the tree's root carries the JSPX language, not JSP_FILE.
    return JSPX_FILE;
  }
}
