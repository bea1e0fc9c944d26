/*
 * Parses small stylesheets and runs the missing-comma inspection on them through the shared
 * inspect helper. It checks where each report is anchored, what its message says and what its
 * first quick fix writes back into the file.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.StylesheetFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.inspect;
import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssMissingCommaInspectionTest {
  @Test
  void newlineBetweenSelectorsIsReportedAndTheFixInsertsTheComma() {
    StylesheetFile file = parse("h1\nh2 {}");
    List<ProblemDescriptor> problems = inspect(file, new CssMissingCommaInspection());
    assertEquals(1, problems.size());
    // The report sits on the selector before the line break, so the fix can put the comma directly
    // after it.
    assertEquals("h1", problems.get(0).getPsiElement().getText());
    assertEquals("Missing comma between selectors", problems.get(0).getDescriptionTemplate());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    // Only the comma is added, and the line break after it stays.
    assertEquals("h1,\nh2 {}", file.getText());
  }

  @Test
  void spacesBeforeTheNewlineAreHighlightedAndASpaceAloneIsNoProblem() {
    List<ProblemDescriptor> problems = inspect(parse("a  \nb {}"), new CssMissingCommaInspection());
    assertEquals(1, problems.size());
    // When spaces come before the newline, the report covers that whitespace run rather than the
    // selector as in the first test.
    assertEquals("  \n", problems.get(0).getPsiElement().getText());
    // A single space inside one line is a descendant combinator, so no comma is missing.
    assertTrue(inspect(parse("a b {}"), new CssMissingCommaInspection()).isEmpty());
  }
}
