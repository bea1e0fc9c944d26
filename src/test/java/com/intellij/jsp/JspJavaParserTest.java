/*
 * Checks the Java tree built for a JSP page. Each page is parsed through the JSP language and its
 * Java view, then flattened to a bracketed string by tree. The whole page becomes JSP_CLASS,
 * HOLDER_METHOD and one JSP_CODE_BLOCK. Template text, actions, declarations, scriptlets and
 * expressions become statements inside that block. Exact expected strings pin the shape, and a few
 * direct walks down the tree check details that the string hides.
 */
package com.intellij.jsp;

import com.intellij.jsp.source.JspJavaFileImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.TokenType;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.StringJoiner;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaParserTest {
  /** The Java view of a page parsed through the registered JSP parser definition and view provider. */
  private static ASTNode parse(String page) {
    // The project is an anonymous stub with no overrides.
    PsiFile file = PsiFileFactory.getInstance(new Project() { }).createFileFromText("page.jsp", NewJspLanguage.getInstance(), page);
    // Takes the Java PSI from the page's view provider, casts it to JspJavaFileImpl and builds its
    // AST with calcTreeElement.
    return ((JspJavaFileImpl)file.getViewProvider().getPsi(JavaLanguage.INSTANCE)).calcTreeElement();
  }

  /**
   * Prints a node as TYPE[children] with the children joined by spaces. A leaf prints as its text,
   * except that an error element or an empty node prints as TYPE[], so an empty import list shows
   * as JSP_IMPORT_LIST_WRAPPER[].
   */
  private static String tree(ASTNode node) {
    if (node.getFirstChildNode() == null) {
      return node.getElementType() == TokenType.ERROR_ELEMENT || node.getTextLength() == 0 ? node.getElementType() + "[]" : node.getText();
    }
    StringJoiner out = new StringJoiner(" ", node.getElementType() + "[", "]");
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // White-space children are dropped, so the expected strings do not depend on spacing, and a
      // walk with getTreeNext may still pass over such nodes.
      if (child.getElementType() != TokenType.WHITE_SPACE) out.add(tree(child));
    }
    return out.toString();
  }

  @Test
  void aPageBecomesOneClassWithOneMethodWhoseBlockHoldsTemplateAndActionStatements() {
    // Template text, a c:if action with body, and a trailing "<%" that is never closed.
    ASTNode page = parse("<p>Hi</p><c:if test=\"x\">in</c:if><%");
    assertEquals("JSP_JAVA_DECLARATIONS_ROOT[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_TEMPLATE_STATEMENT[<p>Hi</p>] "
                 + "JSP_WHILE_STATEMENT[JSP_BLOCK_STATEMENT[JSP_CODE_BLOCK[JSP_TEMPLATE_STATEMENT[<c:if test=\"x\">] JSP_TEMPLATE_STATEMENT[in</c:if>]]]] "
                 + "JSP_TEMPLATE_STATEMENT[<%]]]]]", tree(page));
    // Walks from the root to JSP_CLASS, then HOLDER_METHOD, then JSP_CODE_BLOCK, then its last
    // statement (the trailing "<%"), then that statement's first child. That child is a leaf,
    // which tree prints as its text only, so its type has to be checked here.
    ASTNode start = page.getLastChildNode().getFirstChildNode().getFirstChildNode().getLastChildNode().getFirstChildNode();
    assertEquals("JSP_TEMPLATE_DATA_WRAPPER", start.getElementType().toString());
  }

  @Test
  void declarationsStatementsAndExpressionsAreParsedAsJava() {
    // A declaration, a scriptlet with an if, an expression, and an empty expression "<%= %>" that
    // should yield an error element.
    ASTNode page = parse("<%! int n = 1; %><% if (n > 0) { n++; } %><%= n %><%= %>");
    assertEquals("JSP_JAVA_DECLARATIONS_ROOT[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_CLASS_LEVEL_DECLARATION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%!] FIELD[MODIFIER_LIST[] TYPE[int] n = LITERAL_EXPRESSION[1]] ; "
                 + "JSP_TEMPLATE_EXPRESSION[%>]] JSP_TEMPLATE_STATEMENT[<%] IF_STATEMENT[if ( BINARY_EXPRESSION[REFERENCE_EXPRESSION[n] > "
                 + "LITERAL_EXPRESSION[0]] ) BLOCK_STATEMENT[CODE_BLOCK[{ EXPRESSION_STATEMENT[POSTFIX_EXPRESSION[REFERENCE_EXPRESSION[n] ++] ;] }]]] "
                 + "JSP_TEMPLATE_STATEMENT[%>] JSP_EXPRESSION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%=] JSP_METHOD_CALL[JSP_EXPRESSION_LIST["
                 + "REFERENCE_EXPRESSION[n]]] JSP_TEMPLATE_EXPRESSION[%>]] "
                 + "JSP_EXPRESSION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%=] JSP_METHOD_CALL[JSP_EXPRESSION_LIST[ERROR_ELEMENT[]]] JSP_TEMPLATE_EXPRESSION[%>]]]]]]",
                 tree(page));
    // Starts at the code block's last statement, the empty expression. Two getTreeNext steps from
    // "<%=" reach JSP_METHOD_CALL, so a white-space node hidden by tree lies between them. The
    // first child of JSP_METHOD_CALL is JSP_EXPRESSION_LIST.
    ASTNode list = page.getLastChildNode().getFirstChildNode().getFirstChildNode().getLastChildNode().getFirstChildNode().getTreeNext()
      .getTreeNext().getFirstChildNode();
    assertEquals("Expression expected", ((PsiErrorElement)list.getFirstChildNode().getPsi()).getErrorDescription());
  }

  @Test
  void methodsLoopsTriesAndOperatorsOfTheJavaCodeParseWithoutErrors() {
    // One declaration packs generics, for-each, try/catch, a cast, an array initializer, && and a
    // conditional into a single method.
    String page = tree(parse("<%! private static String first(java.util.List<String> names) throws Exception {"
                             + " for (String n : names) { try { return (String) n + names.get(0).trim(); } catch (RuntimeException e) { throw e; } }"
                             + " int[] counts = new int[]{1, 2}; return counts.length > 0 && !names.isEmpty() ? names.get(counts[0]) : null; } %>"));
    // The tree string is the failure message, so a failing run shows where the error landed.
    assertFalse(page.contains("ERROR_ELEMENT"), page);
    // The first entry shows how a qualified generic type prints: its name tokens spaced out and
    // the argument as a nested TYPE.
    for (String node : List.of("METHOD[MODIFIER_LIST[private static] TYPE[String] first PARAMETER_LIST[( PARAMETER[MODIFIER_LIST[] TYPE[java . util . List < TYPE[String] >] names] )]",
                               "FOREACH_STATEMENT", "CATCH_SECTION", "TYPE_CAST_EXPRESSION", "CONDITIONAL_EXPRESSION", "ARRAY_INITIALIZER_EXPRESSION")) {
      assertTrue(page.contains(node), node);
    }
    // An unclosed call in a scriptlet must still produce an error element, so the check above is
    // not passing by accident.
    assertTrue(tree(parse("<% if (a) b(; %>")).contains("ERROR_ELEMENT"));
  }

  @Test
  void aClosingTagOutsideAnyActionEndsTheBlockAndAnErrorMarksWhereTheRestStarts() {
    // A closing tag with no opening action: the tag stays a template statement, and an empty error
    // element comes before the text after it.
    ASTNode page = parse("</c:if>after");
    assertEquals("JSP_JAVA_DECLARATIONS_ROOT[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_TEMPLATE_STATEMENT[</c:if>] ERROR_ELEMENT[] after]]]]", tree(page));
  }
}
