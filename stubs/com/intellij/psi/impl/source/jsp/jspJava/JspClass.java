// Stand-in for the IDE platform's JspClass (the class a JSP page compiles to): only what this project calls.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiClass;

public interface JspClass extends PsiClass {
  default JspHolderMethod getHolderMethod() {
    return null;
  }

  default com.intellij.psi.jsp.JspFile getJspxFile() {
    return null;
  }
}
