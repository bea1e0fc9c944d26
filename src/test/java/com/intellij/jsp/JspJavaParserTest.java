package com.intellij.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaParserTest {
  /** Parses a page given as its tokens: type, text, type, text, ... */
  private static ASTNode parse(Object... tokens) {
    List<IElementType> types = new ArrayList<>();
    StringBuilder text = new StringBuilder();
    List<Integer> starts = new ArrayList<>();
    for (int i = 0; i < tokens.length; i += 2) {
      types.add((IElementType)tokens[i]);
      starts.add(text.length());
      text.append(tokens[i + 1]);
    }
    starts.add(text.length());
    Lexer lexer = new Lexer() {
      private int myIndex;

      @Override public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) { myIndex = 0; }
      @Override public int getState() { return 0; }
      @Override public IElementType getTokenType() { return myIndex < types.size() ? types.get(myIndex) : null; }
      @Override public int getTokenStart() { return starts.get(myIndex); }
      @Override public int getTokenEnd() { return starts.get(myIndex + 1); }
      @Override public void advance() { myIndex++; }
      @Override public @NotNull CharSequence getBufferSequence() { return text; }
      @Override public int getBufferEnd() { return text.length(); }
    };
    ParserDefinition definition = project -> lexer;
    PsiBuilderImpl builder = new PsiBuilderImpl(definition, lexer, text);
    PsiBuilderImpl.Marker root = builder.mark();
    JspJavaParser.parse(builder);
    root.done(new IElementType("PAGE", null));
    return builder.getTreeBuilt();
  }

  private static String tree(ASTNode node) {
    if (node.getFirstChildNode() == null) {
      return node.getElementType() == TokenType.ERROR_ELEMENT || node.getTextLength() == 0 ? node.getElementType() + "[]" : node.getText();
    }
    StringBuilder out = new StringBuilder(node.getElementType().toString()).append('[');
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      out.append(tree(child)).append(child.getTreeNext() == null ? "" : " ");
    }
    return out.append(']').toString();
  }

  @Test
  void aPageBecomesOneClassWithOneMethodWhoseBlockHoldsTemplateAndActionStatements() {
    ASTNode page = parse(JspTokenType.JSP_TEMPLATE_DATA, "<p>Hi</p>",
                         XmlTokenType.XML_START_TAG_START, "<", XmlTokenType.XML_TAG_NAME, "c:if", TokenType.WHITE_SPACE, " ",
                         XmlTokenType.XML_NAME, "test", XmlTokenType.XML_EQ, "=", XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, "x",
                         XmlTokenType.XML_TAG_END, ">",
                         JspTokenType.JSP_TEMPLATE_DATA, "in", XmlTokenType.XML_END_TAG_START, "</", XmlTokenType.XML_TAG_NAME, "c:if",
                         XmlTokenType.XML_TAG_END, ">",
                         JspTokenType.JSP_SCRIPTLET_START, "<%");
    assertEquals("PAGE[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_TEMPLATE_STATEMENT[<p>Hi</p>] "
                 + "JSP_WHILE_STATEMENT[JSP_BLOCK_STATEMENT[JSP_CODE_BLOCK[JSP_TEMPLATE_STATEMENT[<c:if test=x>] JSP_TEMPLATE_STATEMENT[in</c:if>]]]] "
                 + "JSP_TEMPLATE_STATEMENT[<%]]]]]", tree(page));
    ASTNode start = page.getLastChildNode().getFirstChildNode().getFirstChildNode().getLastChildNode().getFirstChildNode();
    assertEquals("JSP_TEMPLATE_DATA_WRAPPER", start.getElementType().toString());
  }

  @Test
  void anExpressionBecomesACallOfItsExpressionList() {
    ASTNode page = parse(JspTokenType.JSP_EXPRESSION_START, "<%=", JspTokenType.JAVA_CODE, "name", JspTokenType.JSP_EXPRESSION_END, "%>",
                         XmlTokenType.XML_START_TAG_START, "<", XmlTokenType.XML_TAG_NAME, "jsp:include", XmlTokenType.XML_EMPTY_ELEMENT_END, "/>");
    // The Java expression parser is a stand-in that parses no Java: the expression is missing and its text is unexpected.
    assertEquals("PAGE[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_EXPRESSION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%=] JSP_METHOD_CALL[JSP_EXPRESSION_LIST[ERROR_ELEMENT[] ERROR_ELEMENT[name]]] "
                 + "JSP_TEMPLATE_EXPRESSION[%>]] "
                 + "JSP_WHILE_STATEMENT[JSP_BLOCK_STATEMENT[JSP_CODE_BLOCK[JSP_TEMPLATE_STATEMENT[<jsp:include/>]]]]]]]]", tree(page));
    ASTNode list = page.getLastChildNode().getFirstChildNode().getFirstChildNode().getFirstChildNode().getFirstChildNode().getTreeNext()
      .getFirstChildNode();
    assertEquals("Expression expected", ((PsiErrorElement)list.getFirstChildNode().getPsi()).getErrorDescription());
  }

  @Test
  void aClosingTagOutsideAnyActionEndsTheBlockAndAnErrorMarksWhereTheRestStarts() {
    ASTNode page = parse(XmlTokenType.XML_END_TAG_START, "</", XmlTokenType.XML_TAG_NAME, "c:if", XmlTokenType.XML_TAG_END, ">",
                         JspTokenType.JSP_TEMPLATE_DATA, "after");
    assertEquals("PAGE[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_TEMPLATE_STATEMENT[</c:if>] ERROR_ELEMENT[] after]]]]", tree(page));
  }
}
