package com.intellij.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lang.java.lexer.JavaLexer;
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
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    StringJoiner out = new StringJoiner(" ", node.getElementType() + "[", "]");
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() != TokenType.WHITE_SPACE) out.add(tree(child));
    }
    return out.toString();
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

  /** Parses a page of scripting elements, their Java code split by the Java lexer. */
  private static ASTNode parseScripting(String page) {
    List<Object> tokens = new ArrayList<>();
    Matcher matcher = Pattern.compile("(<%[!=]?)(.*?)(%>)").matcher(page);
    while (matcher.find()) {
      String start = matcher.group(1);
      tokens.addAll(List.of(start.equals("<%") ? JspTokenType.JSP_SCRIPTLET_START : start.equals("<%=") ? JspTokenType.JSP_EXPRESSION_START
                                                                                                 : JspTokenType.JSP_DECLARATION_START, start));
      JavaLexer lexer = new JavaLexer();
      for (lexer.start(matcher.group(2)); lexer.getTokenType() != null; lexer.advance()) {
        tokens.addAll(List.of(lexer.getTokenType(), lexer.getTokenText()));
      }
      tokens.addAll(List.of(start.equals("<%") ? JspTokenType.JSP_SCRIPTLET_END : start.equals("<%=") ? JspTokenType.JSP_EXPRESSION_END
                                                                                               : JspTokenType.JSP_DECLARATION_END, "%>"));
    }
    return parse(tokens.toArray());
  }

  @Test
  void declarationsStatementsAndExpressionsAreParsedAsJava() {
    ASTNode page = parseScripting("<%! int n = 1; %><% if (n > 0) { n++; } %><%= n %><%= %>");
    assertEquals("PAGE[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_CLASS_LEVEL_DECLARATION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%!] FIELD[MODIFIER_LIST[] TYPE[int] n = LITERAL_EXPRESSION[1]] ; "
                 + "JSP_TEMPLATE_EXPRESSION[%>]] JSP_TEMPLATE_STATEMENT[<%] IF_STATEMENT[if ( BINARY_EXPRESSION[REFERENCE_EXPRESSION[n] > "
                 + "LITERAL_EXPRESSION[0]] ) BLOCK_STATEMENT[CODE_BLOCK[{ EXPRESSION_STATEMENT[POSTFIX_EXPRESSION[REFERENCE_EXPRESSION[n] ++] ;] }]]] "
                 + "JSP_TEMPLATE_STATEMENT[%>] JSP_EXPRESSION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%=] JSP_METHOD_CALL[JSP_EXPRESSION_LIST["
                 + "REFERENCE_EXPRESSION[n]]] JSP_TEMPLATE_EXPRESSION[%>]] "
                 + "JSP_EXPRESSION_STATEMENT[JSP_TEMPLATE_EXPRESSION[<%=] JSP_METHOD_CALL[JSP_EXPRESSION_LIST[ERROR_ELEMENT[]]] JSP_TEMPLATE_EXPRESSION[%>]]]]]]",
                 tree(page));
    ASTNode list = page.getLastChildNode().getFirstChildNode().getFirstChildNode().getLastChildNode().getFirstChildNode().getTreeNext()
      .getTreeNext().getFirstChildNode();
    assertEquals("Expression expected", ((PsiErrorElement)list.getFirstChildNode().getPsi()).getErrorDescription());
  }

  @Test
  void methodsLoopsTriesAndOperatorsOfTheJavaCodeParseWithoutErrors() {
    String page = tree(parseScripting("<%! private static String first(java.util.List<String> names) throws Exception {"
                                      + " for (String n : names) { try { return (String) n + names.get(0).trim(); } catch (RuntimeException e) { throw e; } }"
                                      + " int[] counts = new int[]{1, 2}; return counts.length > 0 && !names.isEmpty() ? names.get(counts[0]) : null; } %>"));
    assertFalse(page.contains("ERROR_ELEMENT"), page);
    for (String node : List.of("METHOD[MODIFIER_LIST[private static] TYPE[String] first PARAMETER_LIST[( PARAMETER[MODIFIER_LIST[] TYPE[java . util . List < TYPE[String] >] names] )]",
                               "FOREACH_STATEMENT", "CATCH_SECTION", "TYPE_CAST_EXPRESSION", "CONDITIONAL_EXPRESSION", "ARRAY_INITIALIZER_EXPRESSION")) {
      assertTrue(page.contains(node), node);
    }
    assertTrue(tree(parseScripting("<% if (a) b(; %>")).contains("ERROR_ELEMENT"));
  }

  @Test
  void aClosingTagOutsideAnyActionEndsTheBlockAndAnErrorMarksWhereTheRestStarts() {
    ASTNode page = parse(XmlTokenType.XML_END_TAG_START, "</", XmlTokenType.XML_TAG_NAME, "c:if", XmlTokenType.XML_TAG_END, ">",
                         JspTokenType.JSP_TEMPLATE_DATA, "after");
    assertEquals("PAGE[JSP_IMPORT_LIST_WRAPPER[] JSP_CLASS[HOLDER_METHOD[JSP_CODE_BLOCK["
                 + "JSP_TEMPLATE_STATEMENT[</c:if>] ERROR_ELEMENT[] after]]]]", tree(page));
  }
}
