/*
 * Applies the missing-semicolon fix directly to a parsed declaration, with no inspection involved.
 * It checks that the fix adds a semicolon once, leaves it alone on a second run, and reports its
 * family name.
 */
package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CssInsertMissingSemicolonQuickFixTest {
  /**
   * Builds a descriptor on the declaration's last child, with an empty message and no fixes, so
   * the fix has to reach the declaration from that child.
   */
  private static void fix(CssDeclaration declaration) {
    new CssInsertMissingSemicolonQuickFix().applyFix(new Project() {}, new ProblemDescriptorBase(
      declaration.getLastChild(), "", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
  }

  @Test
  void semicolonIsAddedAfterTheDeclarationOnlyWhenMissing() {
    PsiFile file = parse("a {color:red }");
    CssDeclaration color = PsiTreeUtil.findChildOfType(file, CssDeclaration.class);
    fix(color);
    // The semicolon lands right after the value, before the space that ends the block.
    assertEquals("a {color:red; }", file.getText());
    // A second run on the same declaration must not add another semicolon.
    fix(color);
    assertEquals("a {color:red; }", file.getText());
    assertEquals("Insert missing semicolon", new CssInsertMissingSemicolonQuickFix().getFamilyName());
  }
}
