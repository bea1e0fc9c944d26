/*
 * Parses EL text through the parser definition registered for the EL language and compares the
 * resulting AST, printed in compact form, against expected trees. The expected trees cover
 * precedence, word operators, method calls, the conditional operator and error recovery. A final
 * check asks the definition whether two tokens need a space between them.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.jsp.el.*;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ELParserDefinitionTest {
  private static PsiFile parse(String text) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(ELLanguage.INSTANCE);
    // The view provider feeds the text in directly with no VirtualFile; its manager comes from a
    // bare project.
    return definition.createFile(new FileViewProvider() {
      @Override
      public PsiManager getManager() {
        return PsiManager.getInstance(new Project() {});
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public CharSequence getContents() {
        return text;
      }
    });
  }

  private static String tree(ASTNode node) {
    // An empty error node prints as ERROR_ELEMENT, a whitespace leaf as an underscore, and any
    // other leaf as its text.
    if (node.getElementType() == TokenType.ERROR_ELEMENT && node.getFirstChildNode() == null) return "ERROR_ELEMENT";
    if (node.getFirstChildNode() == null) return node.getElementType() == ELTokenType.JSP_EL_WHITESPACE ? "_" : node.getText();
    // A composite prints as TYPE[children], its children separated by single spaces, so "${a.b +
    // 1}" prints as in the first test.
    StringBuilder out = new StringBuilder(node.getElementType().toString()).append('[');
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      out.append(tree(child)).append(child.getTreeNext() == null ? "" : " ");
    }
    return out.append(']').toString();
  }

  @Test
  void theRegisteredDefinitionParsesAnExpressionIntoItsTree() {
    PsiFile file = parse("${a.b + 1}");
    // The file from the EL definition reports the JSP file type.
    assertSame(StdFileTypes.JSP, file.getFileType());
    assertEquals("EL_FILE[JSP_EL_HOLDER[${ EL_BINARY_ADDITION_EXPRESSION[EL_BINARY_EXPRESSION[EL_VARIABLE[a] . EL_VARIABLE[b]] _ + _ "
                 + "EL_LITERAL_EXPRESSION[1]] }]]", tree(file.getNode()));
    ELExpressionHolder holder = (ELExpressionHolder)file.getFirstChild();
    // The sum is taken as the holder's second PSI child.
    ELBinaryAdditionExpression sum = (ELBinaryAdditionExpression)holder.getChildren()[1];
    assertEquals("a.b", sum.getLOperand().getText());
    assertInstanceOf(ELLiteralExpression.class, sum.getROperand());
    assertEquals(ELTokenType.JSP_EL_PLUS, sum.getOperationSign());
  }

  @Test
  void precedenceCallsAndWordOperatorsShapeTheTree() {
    // Multiplication nests inside addition, addition inside equality and equality inside or; not
    // binds only to ok, and the call wraps a qualified reference plus its parameter list.
    assertEquals("EL_FILE[JSP_EL_HOLDER[#{ EL_BINARY_OR_EXPRESSION[EL_UNARY_EXPRESSION[not _ EL_VARIABLE[ok]] _ or _ "
                 + "EL_BINARY_EQUALITY_EXPRESSION[EL_BINARY_ADDITION_EXPRESSION[EL_VARIABLE[x] + EL_BINARY_MULTIPLY_EXPRESSION[EL_VARIABLE[y] * "
                 + "EL_LITERAL_EXPRESSION[2]]] _ == _ EL_METHOD_CALL_EXPRESSION[EL_BINARY_EXPRESSION[EL_VARIABLE[bean] . EL_VARIABLE[find]] "
                 + "EL_PARAMETER_LIST[( EL_LITERAL_EXPRESSION['k'] , _ EL_VARIABLE[n] )]]]] }]]",
                 tree(parse("#{not ok or x+y*2 == bean.find('k', n)}").getNode()));
    ELMethodCallExpression call =
      (ELMethodCallExpression)((ELBinaryExpression)parse("${x == bean.find('k', n)}").getFirstChild().getChildren()[1]).getROperand();
    assertEquals("bean", call.getQualifier().getText());
    assertEquals("find", call.getMethod().getName());
    assertEquals(2, call.getParameterList().getParameters().length);
  }

  @Test
  void aBrokenExpressionGetsErrorNodes() {
    ASTNode holder = parse("${a + ) b").getNode().getFirstChildNode();
    // The missing right operand becomes an empty error inside the sum; the unclosed holder gets an
    // empty error, then ") b" is wrapped in another.
    assertEquals("JSP_EL_HOLDER[${ EL_BINARY_ADDITION_EXPRESSION[EL_VARIABLE[a] _ + _ ERROR_ELEMENT] ERROR_ELEMENT ERROR_ELEMENT[) _ b]]", tree(holder));
    // findChildByType returns the holder's first direct error child, the empty one after the sum,
    // not the one nested inside it.
    PsiErrorElement error = (PsiErrorElement)holder.findChildByType(TokenType.ERROR_ELEMENT).getPsi();
    assertEquals("} expected", error.getErrorDescription());
  }

  @Test
  void aConditionalExpressionParsesWithoutErrors() {
    // The ternary nests whole: its condition is the empty unary on x, followed by both branches.
    assertEquals("EL_FILE[JSP_EL_HOLDER[${ EL_CONDITIONAL_EXPRESSION[EL_UNARY_EXPRESSION[empty _ EL_VARIABLE[x]] _ ? _ "
                 + "EL_LITERAL_EXPRESSION['none'] _ : _ EL_VARIABLE[x]] }]]", tree(parse("${empty x ? 'none' : x}").getNode()));
  }

  @Test
  void tokensThatLexTogetherNeedASpace() {
    ParserDefinition definition = new ELParserDefinition();
    ASTNode or = parse("${a or b}").getNode().getFirstChildNode().findChildByType(ELElementTypes.EL_BINARY_OR_EXPRESSION);
    ASTNode a = or.getFirstChildNode().getFirstChildNode();
    // The word operator "or" would merge into the identifier a, so a space is required; "+" may
    // touch a name.
    assertEquals(ParserDefinition.SpaceRequirements.MUST, definition.spaceExistenceTypeBetweenTokens(a, or.findChildByType(ELTokenType.JSP_EL_OR)));
    ASTNode sum = parse("${a+b}").getNode().getFirstChildNode().findChildByType(ELElementTypes.EL_BINARY_ADDITION_EXPRESSION);
    assertEquals(ParserDefinition.SpaceRequirements.MAY,
                 definition.spaceExistenceTypeBetweenTokens(sum.getFirstChildNode().getFirstChildNode(), sum.findChildByType(ELTokenType.JSP_EL_PLUS)));
  }
}
