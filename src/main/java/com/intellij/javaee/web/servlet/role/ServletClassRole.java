package com.intellij.javaee.web.servlet.role;

import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.psi.PsiClass;

/**
 * A class that web.xml declares as the class of a servlet.
 */
public class ServletClassRole {
  private final PsiClass myClass;
  private final Servlet myServlet;

  /**
   * Both values are stored as given, with no check, so either may be null.
   */
  public ServletClassRole(PsiClass aClass, Servlet servlet) {
    myClass = aClass;
    myServlet = servlet;
  }

  public PsiClass getPsiClass() {
    return myClass;
  }

  public Servlet getServlet() {
    return myServlet;
  }
}
