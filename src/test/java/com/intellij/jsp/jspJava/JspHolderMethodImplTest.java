/*
 * Checks the synthetic service method that holds a JSP page's code inside the page's Java class.
 * Pages are parsed from text through PsiFileFactory with the registered JSP or JSPX language, and
 * the holder method is taken from the file's Java class. The declarations helper drives
 * processDeclarations and records each variable in the order it is offered. That order shows how
 * page directives such as isErrorPage and session change the set of implicit variables.
 */
package com.intellij.jsp.jspJava;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.jsp.JspFile;
import com.intellij.util.IncorrectOperationException;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspHolderMethodImplTest {
  /** The holder method of a page parsed through the registered JSP parser definition and view provider. */
  private static JspHolderMethodImpl pageMethod(String page) {
    // The file name index.jsp is why the page class is named "index".
    return pageMethod("index.jsp", NewJspLanguage.getInstance(), page);
  }

  private static JspHolderMethodImpl pageMethod(String name, Language language, String page) {
    PsiFile file = PsiFileFactory.getInstance(new Project() { }).createFileFromText(name, language, page);
    return ((JspClassImpl)((JspFile)file).getJavaClass()).getHolderMethod();
  }

  /**
   * Each offered element is cast to PsiVariable and its name recorded. The processor returns false
   * on reaching stopAt, which ends processing and makes processDeclarations return false, marked
   * as "(stopped)". With stopAt null the equals check is never true, so every declaration is
   * visited.
   */
  private static List<String> declarations(PsiMethod method, String stopAt) {
    List<String> names = new ArrayList<>();
    boolean completed = method.processDeclarations((element, state) -> {
      names.add(((PsiVariable)element).getName());
      return !((PsiVariable)element).getName().equals(stopAt);
    }, ResolveState.initial(), null, method);
    if (!completed) names.add("(stopped)");
    return names;
  }

  @Test
  void theHolderMethodIsTheServiceMethodOfThePageClass() {
    JspHolderMethodImpl method = pageMethod("<p>${x}</p>");
    JspClassImpl pageClass = (JspClassImpl)method.getParent();
    assertSame(pageClass, method.getContainingClass());
    assertSame(method, pageClass.getHolderMethod());
    assertEquals("index", pageClass.getName());
    assertEquals("jsp_service_method", method.getName());
    assertSame(PsiType.VOID, method.getReturnType());
    PsiParameter[] parameters = method.getParameterList().getParameters();
    // Parameters are compared by name and canonical type in one string, so a swap of the two
    // parameters also fails.
    assertEquals("request: javax.servlet.http.HttpServletRequest, response: javax.servlet.http.HttpServletResponse",
                 parameters[0].getName() + ": " + parameters[0].getType().getCanonicalText() + ", "
                 + parameters[1].getName() + ": " + parameters[1].getType().getCanonicalText());
    PsiJavaCodeReferenceElement[] thrown = method.getThrowsList().getReferenceElements();
    assertEquals(List.of("java.io.IOException", "javax.servlet.ServletException"), List.of(thrown[0].getText(), thrown[1].getText()));
    // The method name is fixed, so renaming it throws.
    assertThrows(IncorrectOperationException.class, () -> method.setName("other"));
  }

  @Test
  void anErrorPageSeesTheExceptionAndASessionlessPageNoSession() {
    // An error page adds exception right after page; session is present by default and comes
    // before pageContext.
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "config", "page", "exception", "session", "pageContext"),
                 declarations(pageMethod("<%@ page isErrorPage=\"true\" %>"), null));
    // session="false" removes session, and without isErrorPage there is no exception.
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "config", "page", "pageContext"),
                 declarations(pageMethod("<%@ page session=\"false\" %>"), null));
    // Stopping at out shows the order up to it: the five names are followed only by the marker, so
    // nothing after out is visited.
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "(stopped)"),
                 declarations(pageMethod("<%@ page %>"), "out"));
  }

  @Test
  void aJspxDocumentsPageDirectiveAndScriptletReachTheHolderMethod() {
    JspHolderMethodImpl method = pageMethod("index.jspx", JspxLanguageImpl.INSTANCE,
      "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\"><jsp:directive.page session=\"false\"/><jsp:scriptlet>int count = 1;</jsp:scriptlet></jsp:root>");
    assertEquals(List.of("request", "response", "jspContext", "application", "out", "config", "page", "pageContext"), declarations(method, null));
    // This walk from the holder method down to the root tag's block relies on the exact nesting of
    // the JSPX tree; a change in that layout breaks it before the assertion.
    ASTNode rootTagBlock = method.getNode().getLastChildNode().getFirstChildNode().getLastChildNode().getFirstChildNode();
    // The scriptlet's Java content is the fourth child of the root tag block, after the block's
    // first three children.
    ASTNode scriptlet = rootTagBlock.getFirstChildNode().getTreeNext().getTreeNext().getTreeNext();
    assertEquals("DECLARATION_STATEMENT[int count = 1;]", scriptlet.getElementType() + "[" + scriptlet.getText() + "]");
  }
}
