package com.intellij.psi.jsp;

import com.intellij.psi.JavaElementVisitor;

/**
 * A visitor of Java and JSP elements.
 */
public abstract class JavaJspElementVisitor extends JavaElementVisitor {
  public void visitJspFile(JspFile file) {
    // By default a JSP file is visited as any other file.
    visitFile(file);
  }
}
