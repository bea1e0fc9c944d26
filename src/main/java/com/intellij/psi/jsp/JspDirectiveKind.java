package com.intellij.psi.jsp;

/**
 * The directives of a JSP page or tag file: {@code <%@ page %>}, {@code <%@ include %>}, {@code <%@ taglib %>},
 * and in tag files {@code <%@ attribute %>} and {@code <%@ variable %>}.
 */
public enum JspDirectiveKind {
  /**
   * createDirective lower-cases these names to write the directive: TAGLIB gives "taglib".
   */
  PAGE, INCLUDE, TAGLIB, ATTRIBUTE, VARIABLE
}
