/*
 * Checks that the pixel-length inspection reports a fractional px value and that its fix rounds
 * the number in place. It also checks that other units, and px stops inside a gradient, are not
 * reported.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.inspect;
import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssNonIntegerLengthInPixelsInspectionTest {
  @Test
  void fractionalPixelsAreReportedAndRounded() {
    PsiFile file = parse("p { top: 1.5px }");
    List<ProblemDescriptor> problems = inspect(file, new CssNonIntegerLengthInPixelsInspection());
    assertEquals(1, problems.size());
    // The report covers only the number, not its "px" unit.
    assertEquals("1.5", problems.get(0).getPsiElement().getText());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    // 1.5 rounds up to 2, and the unit and the rest of the rule are kept.
    assertEquals("p { top: 2px }", file.getText());
    // Inspecting the fixed file again finds nothing, so the fix's output satisfies the inspection.
    assertTrue(inspect(file, new CssNonIntegerLengthInPixelsInspection()).isEmpty());
  }

  @Test
  void otherUnitsAndGradientStopsAreLeftAlone() {
    // One text holds both negative cases: an em length and a px colour stop inside
    // linear-gradient.
    assertTrue(inspect(parse("p { top: 1.5em; background: linear-gradient(red 0.5px, blue) }"), new CssNonIntegerLengthInPixelsInspection()).isEmpty());
  }
}
