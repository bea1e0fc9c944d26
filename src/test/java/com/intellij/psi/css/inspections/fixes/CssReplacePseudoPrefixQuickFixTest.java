package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.TestCssTree.N;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CssReplacePseudoPrefixQuickFixTest {
  private static final class Pseudo extends N implements CssPseudoSelector {
    Pseudo(String text) { text(text); }

    @Override
    public String getName() {
      return getText().replace(":", "");
    }

    @Override
    public boolean isMatch(@org.jetbrains.annotations.NotNull com.intellij.psi.xml.XmlTag tag,
                           @org.jetbrains.annotations.NotNull com.intellij.psi.css.resolve.CssResolver resolver) {
      return false;
    }
  }

  @Test
  void fixIsNamedByBothPrefixes() {
    assertEquals("Replace ':' with '::'", new CssReplacePseudoPrefixQuickFix(1, 2).getName());
    assertEquals("Replace '::' with ':'", new CssReplacePseudoPrefixQuickFix(2, 1).getName());
    assertEquals("Replace pseudo selector prefix", new CssReplacePseudoPrefixQuickFix(2, 1).getFamilyName());
  }

  @Test
  void fixLeavesOtherElementsAndAnEmptyPrefixAlone() {
    Pseudo before = new Pseudo(":before");
    N other = new N().text("a");
    assertDoesNotThrow(() -> new CssReplacePseudoPrefixQuickFix(1, 0).applyFix(new Project() {},
      new ProblemDescriptorBase(before, "", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING)));
    assertDoesNotThrow(() -> new CssReplacePseudoPrefixQuickFix(1, 2).applyFix(new Project() {},
      new ProblemDescriptorBase(other, "", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING)));
    assertEquals(":before", before.getText());
  }
}
