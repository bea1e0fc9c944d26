/*
 * Parses JSP directive, expression and scriptlet text with the element types' own parse method,
 * then compares a printed tree and the error messages collected from it. It checks the full token
 * shape of a valid directive, and that broken directives keep all their text and report each fault
 * in order. It also checks that scripting bodies stay a single Java code leaf.
 */
package com.intellij.psi.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.util.CharTable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BaseJspElementTypeTest {
  /**
   * Hands each token's text back as the plain subsequence of the input.
   */
  private static final CharTable TABLE = (text, start, end) -> text.subSequence(start, end);

  private static String tree(ASTNode node) {
    // A leaf prints as TYPE'text' and a composite as TYPE[child, child], so "=" prints as
    // XML_EQ'='.
    if (node.getFirstChildNode() == null) return node.getElementType() + "'" + node.getText() + "'";
    List<String> children = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(tree(child));
    return node.getElementType() + children.toString();
  }

  /**
   * Walks the whole tree depth-first, so the errors come out in text order.
   */
  private static List<String> errors(ASTNode node) {
    List<String> result = new ArrayList<>();
    if (node.getPsi() instanceof PsiErrorElement error) result.add(error.getErrorDescription());
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) result.addAll(errors(child));
    return result;
  }

  @Test
  void directiveParsesIntoNameAndAttributes() {
    ASTNode directive = BaseJspElementType.JSP_DIRECTIVE.parse("<%@ page import=\"java.util.*\" session='false' %>", TABLE);
    assertEquals("<%@ page import=\"java.util.*\" session='false' %>", directive.getText());
    // Single-quote delimiters print as ''' because tree wraps each leaf's text in quotes.
    assertEquals("JSP_DIRECTIVE[XML_START_TAG_START'<%@', XML_WHITE_SPACE' ', XML_NAME'page', XML_WHITE_SPACE' ', " +
                 "XML_ATTRIBUTE[XML_NAME'import', XML_EQ'=', XML_ATTRIBUTE_VALUE[XML_ATTRIBUTE_VALUE_START_DELIMITER'\"', " +
                 "XML_ATTRIBUTE_VALUE_TOKEN'java.util.*', XML_ATTRIBUTE_VALUE_END_DELIMITER'\"']], XML_WHITE_SPACE' ', " +
                 "XML_ATTRIBUTE[XML_NAME'session', XML_EQ'=', XML_ATTRIBUTE_VALUE[XML_ATTRIBUTE_VALUE_START_DELIMITER''', " +
                 "XML_ATTRIBUTE_VALUE_TOKEN'false', XML_ATTRIBUTE_VALUE_END_DELIMITER''']], XML_WHITE_SPACE' ', XML_EMPTY_ELEMENT_END'%>']",
                 tree(directive));
    assertEquals(List.of(), errors(directive));
    // Exactly two attribute nodes sit directly under the directive.
    assertEquals(2, directive.getChildren(com.intellij.psi.tree.TokenSet.create(XmlElementType.XML_ATTRIBUTE)).length);
  }

  @Test
  void brokenDirectivesKeepTheirTextAndTellTheFault() {
    ASTNode unclosed = BaseJspElementType.JSP_DIRECTIVE.parse("<%@ include file=\"a.jspf\"", TABLE);
    assertEquals("<%@ include file=\"a.jspf\"", unclosed.getText());
    // Without "%>" all of the text is still kept, and one error is added.
    assertEquals(List.of("Directive end expected"), errors(unclosed));

    // An attribute with no "=" gives one error.
    assertEquals(List.of("'=' expected"), errors(BaseJspElementType.JSP_DIRECTIVE.parse("<%@ page session %>", TABLE)));
    // An unclosed quote gives two errors, in this order.
    assertEquals(List.of("Closing quote expected", "Directive end expected"), errors(BaseJspElementType.JSP_DIRECTIVE.parse("<%@ page session=\"false %>", TABLE)));
    // An unquoted value gives two errors, with the value error first.
    assertEquals(List.of("Attribute value expected", "'=' expected"), errors(BaseJspElementType.JSP_DIRECTIVE.parse("<%@ page session=false %>", TABLE)));

    ASTNode trailing = BaseJspElementType.JSP_DIRECTIVE.parse("<%@ page %> x", TABLE);
    assertEquals("<%@ page %> x", trailing.getText());
    // Text after "%>" stays inside the node and is reported as unexpected.
    assertEquals(List.of("Unexpected content in directive"), errors(trailing));
  }

  @Test
  void scriptingElementsKeepTheirJavaCode() {
    ASTNode expression = BaseJspElementType.JSP_EXPRESSION.parse("<%= user.getName() %>", TABLE);
    // The body, spaces included, stays one JAVA_CODE leaf wrapped in XML_TEXT.
    assertEquals("JSP_EXPRESSION[JSP_EXPRESSION_START'<%=', XML_TEXT[JAVA_CODE' user.getName() '], JSP_EXPRESSION_END'%>']", tree(expression));
    assertTrue(BaseJspElementType.JSP_SCRIPTLET instanceof JspScriptletType);
    assertEquals("JSP_SCRIPTLET[JSP_SCRIPTLET_START'<%', XML_TEXT[JAVA_CODE' i++; '], JSP_SCRIPTLET_END'%>']",
                 tree(BaseJspElementType.JSP_SCRIPTLET.parse("<% i++; %>", TABLE)));
  }
}
