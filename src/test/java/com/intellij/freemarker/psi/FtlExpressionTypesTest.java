/*
 * Checks the types the parser gives to FreeMarker expressions: numeric literals and arithmetic,
 * comparisons, sequence literals and indexing.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FtlExpressionTypesTest {
  private static FtlType type(String expression) {
    // The expression is wrapped in an interpolation, and the type of the first interpolation's
    // expression is returned.
    return FtlTrees.all("${" + expression + "}", FtlInterpolation.class).get(0).getExpression().getType();
  }

  @Test
  void numbersAndArithmetic() {
    assertEquals(FtlPsiType.wrap(PsiType.INT), type("10"));
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), type("1 + 2.5"));
    assertEquals(FtlPsiType.wrap(PsiType.INT), type("1 - 2"));
    // Dividing two ints gives double, unlike subtraction.
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), type("3 / 2"));
    assertEquals(FtlPsiType.wrap(PsiType.BOOLEAN), type("3 < 2"));
    // An incomplete expression has no type.
    assertNull(type("1 +"));
  }

  @Test
  void sequenceLiteralAndIndex() {
    assertEquals("int sequence", type("[1, 2]").getPresentableText());
    // A sequence mixing int and double elements is typed as an Object sequence.
    assertEquals("Object sequence", type("[1, 2.5]").getPresentableText());
    assertEquals(FtlPsiType.wrap(PsiType.INT), type("[1][0]"));
    // Indexing with a range keeps the sequence type, while a single index gives the element type.
    assertEquals("int sequence", type("[1][0..]").getPresentableText());
  }
}
