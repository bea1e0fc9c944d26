/*
 * Tests the FreeMarker PSI helpers that split qualified names, check and convert variable names,
 * merge types and test for numeric types.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlPsiUtilTest {
  @Test
  void splitsQualifiedNamesUpToTheSpecialHashes() {
    FtlReferenceExpression abc = all("${a.b.c}", FtlReferenceExpression.class).get(0);
    // With the special ".vars" hash only the names after it are returned.
    assertArrayEquals(new String[]{"a", "b", "c"}, FtlPsiUtil.splitVarNames(abc.getReference()));
    FtlReferenceExpression vars = all("${.vars.x}", FtlReferenceExpression.class).get(0);
    assertArrayEquals(new String[]{"x"}, FtlPsiUtil.splitVarNames(vars.getReference()));
  }

  @Test
  void namesAndTypes() {
    // Names may begin with "@@" or a dot, but not with a digit.
    assertTrue(FtlPsiUtil.isValidVariableName("@@x"));
    assertTrue(FtlPsiUtil.isValidVariableName(".now"));
    assertFalse(FtlPsiUtil.isValidVariableName("1x"));
    // The leading dot is kept; "plain" has nothing to convert and gives null.
    assertEquals(".current_template_name", FtlPsiUtil.camelToSnakeCase(".currentTemplateName"));
    assertNull(FtlPsiUtil.camelToSnakeCase("plain"));
    // The int that is already in the composite is not added again, so two components remain.
    FtlType merged = FtlPsiUtil.mergeTypes(FtlPsiType.wrap(PsiType.INT), new FtlCompositeType(FtlPsiType.wrap(PsiType.INT), FtlPsiType.wrap(PsiType.BOOLEAN)));
    assertEquals(2, ((FtlCompositeType)merged).getComponents().length);
    // long counts as numeric; a parsed file is passed as the context element.
    assertTrue(FtlPsiUtil.isNumeric(FtlPsiType.wrap(PsiType.LONG), parse("1")));
  }
}
