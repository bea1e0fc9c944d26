/*
 * Checks that the access detector treats a JSP implicit variable, given here as a lambda named
 * request, as both readable and writable, and a plain element as not.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.JspImplicitVariable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspReadWriteAccessDetectorTest {
  @Test
  void implicitVariablesHaveReadAndWriteAccess() {
    JspReadWriteAccessDetector detector = new JspReadWriteAccessDetector();
    assertTrue(detector.isReadWriteAccessible((JspImplicitVariable)() -> "request"));
    assertFalse(detector.isReadWriteAccessible(new PsiElement() {}));
  }
}
