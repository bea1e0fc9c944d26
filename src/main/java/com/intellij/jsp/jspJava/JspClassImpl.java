package com.intellij.jsp.jspJava;

import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.impl.source.jsp.jspJava.JspClass;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.jsp.JspFile;

/**
 * The class a JSP page compiles to, in the page's Java view: it holds the page's holder method.
 */
public class JspClassImpl extends CompositePsiElement implements JspClass {
  /**
   * The element type marks this node as the JSP class slot of the page's Java tree.
   */
  public JspClassImpl() {
    super(JspElementType.JSP_CLASS);
  }

  @Override
  public JspHolderMethodImpl getHolderMethod() {
    return (JspHolderMethodImpl)findChildByType(JspElementType.HOLDER_METHOD).getPsi();
  }

  @Override
  public JspFile getJspxFile() {
    return JspPsiUtil.getJspFile(this);
  }

  /** The page's file name without its extension. */
  @Override
  public String getName() {
    String name = getJspxFile().getName();
    // Only the last extension goes: "a.b.jsp" gives "a.b", and a name without a dot is kept whole.
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }
}
