// Stand-in for the IDE platform's JspVersion: the JSP specification versions.
package com.intellij.lang.jsp;

public enum JspVersion {
  JSP_1_2, JSP_2_0, JSP_2_1, JSP_2_2, JSP_2_3, JSP_3_0;

  public static final JspVersion MAX_VERSION = JSP_3_0;
}
