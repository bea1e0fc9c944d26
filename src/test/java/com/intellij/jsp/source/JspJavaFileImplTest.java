/*
 * Checks the Java view of a JSP page. The view holds exactly the page's class, is served by the
 * JSPX import list, and has an empty package that cannot be changed. It imports the servlet
 * packages implicitly, and its declaration processing carries on when the page is included
 * nowhere.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspContextManager;
import com.intellij.jsp.JspTestPages;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.jsp.jspJava.JspxImportList;
import com.intellij.psi.jsp.JspFile;
import com.intellij.util.IncorrectOperationException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaFileImplTest {
  @Test
  void javaViewOfAPageHoldsItsClassAndImportsAndNoPackage() {
    JspTestPages pages = new JspTestPages();
    // The real context manager is registered as a service because declaration processing asks it
    // for the page's context.
    pages.service(JspContextManager.class, new JspContextManagerImpl(pages.project));
    JspFile page = pages.page("index.jsp", "<%@ page import=\"java.util.*\" %><% int x = 1; %>");
    JspJavaFileImpl file = (JspJavaFileImpl)page.getViewProvider().getPsi(JavaLanguage.INSTANCE);

    assertArrayEquals(new Object[]{page.getJavaClass()}, file.getClasses());
    // The same array instance is returned twice, so the classes are cached.
    assertSame(file.getClasses(), file.getClasses());
    assertInstanceOf(JspxImportList.class, file.getImportList());
    assertEquals("", file.getPackageName());
    assertNull(file.getPackageStatement());
    assertThrows(IncorrectOperationException.class, () -> file.setPackageName("org.example"));
    // containsAll allows more implicit packages than these four.
    assertTrue(Arrays.asList(file.getImplicitlyImportedPackages()).containsAll(
      Arrays.asList("java.lang", "javax.servlet", "javax.servlet.jsp", "javax.servlet.http")));
    // a page included nowhere has no context declarations to offer, so processing goes on
    assertTrue(file.processDeclarations((element, state) -> true, ResolveState.initial(), null, file));
  }
}
