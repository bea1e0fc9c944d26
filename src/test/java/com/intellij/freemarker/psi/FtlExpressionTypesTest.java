package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlCompositeElementTypes.*;
import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlExpressionTypesTest {
  private static FtlType binary(String left, FtlTokenType sign, String right) {
    return FtlTrees.<FtlExpression>psi(node(BINARY_EXPRESSION, number(left), leaf(sign, "op"), number(right))).getType();
  }

  @Test
  void numbersAndArithmetic() {
    assertEquals(FtlPsiType.wrap(PsiType.INT), FtlTrees.<FtlExpression>psi(number("10")).getType());
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), binary("1", FtlElementTypes.PLUS, "2.5"));
    assertEquals(FtlPsiType.wrap(PsiType.INT), binary("1", FtlElementTypes.MINUS, "2"));
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), binary("3", FtlElementTypes.DIVIDE, "2"));
    assertEquals(FtlPsiType.wrap(PsiType.BOOLEAN), binary("3", FtlElementTypes.LT, "2"));
    assertNull(FtlTrees.<FtlExpression>psi(node(BINARY_EXPRESSION, number("1"), leaf(FtlElementTypes.PLUS, "+"))).getType());
  }

  @Test
  void sequenceLiteralAndIndex() {
    FtlExpression ints = psi(node(SEQUENCE_LITERAL, number("1"), number("2")));
    assertEquals("int sequence", ints.getType().getPresentableText());
    FtlExpression mixed = psi(node(SEQUENCE_LITERAL, number("1"), number("2.5")));
    assertEquals("Object sequence", mixed.getType().getPresentableText());
    FtlExpression index = psi(node(INDEX_EXPRESSION, node(SEQUENCE_LITERAL, number("1")), number("0")));
    assertEquals(FtlPsiType.wrap(PsiType.INT), index.getType());
    FtlExpression slice = psi(node(INDEX_EXPRESSION, node(SEQUENCE_LITERAL, number("1")), node(RANGE_EXPRESSION)));
    assertEquals("int sequence", slice.getType().getPresentableText());
  }
}
