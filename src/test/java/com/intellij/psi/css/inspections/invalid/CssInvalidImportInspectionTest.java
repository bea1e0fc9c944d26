/*
 * Runs the misplaced-@import inspection and applies each of its two fixes. Moving puts the late
 * import ahead of the rules, both with and without an existing import list, and removing deletes
 * it. The file is inspected again after the first move and after the removal to show that the
 * problem is gone.
 */
package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.css.CSSParserDefinitionTest;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.StylesheetFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssInvalidImportInspectionTest {
  /**
   * Reuses the shared helper's name so that each call only needs the file.
   */
  private static List<ProblemDescriptor> inspect(StylesheetFile file) {
    return CSSParserDefinitionTest.inspect(file, new CssInvalidImportInspection());
  }

  @Test
  void importAfterTheRulesIsReportedAndMovedOrRemoved() {
    StylesheetFile file = parse("p {}\n@import 'b.css';");
    List<ProblemDescriptor> problems = inspect(file);
    assertEquals(1, problems.size());
    ProblemDescriptor problem = problems.get(0);
    // The report covers the whole rule, semicolon included.
    assertEquals("@import 'b.css';", problem.getPsiElement().getText());
    assertEquals("Misplaced @import: imports must come before all other rules", problem.getDescriptionTemplate());
    // The order of the fixes matters below: index 0 moves the import and index 1 removes it.
    assertEquals(List.of("Move @import to the import list", "Remove misplaced @import"),
                 List.of(problem.getFixes()[0].getFamilyName(), problem.getFixes()[1].getFamilyName()));

    ((LocalQuickFix)problem.getFixes()[0]).applyFix(new Project() {}, problem);
    // With no import list, the import goes to the very start with no line break, and the newline
    // that stood before it stays after "p {}".
    assertEquals("@import 'b.css';p {}\n", file.getText());
    // The moved rule is now the stylesheet's first import, and its URI string has no quotes.
    assertEquals("b.css", file.getStylesheet().getImports().get(0).getUriStrings()[0]);
    assertTrue(inspect(file).isEmpty());

    // With an import list, a copy goes after its last import.
    StylesheetFile listed = parse("@import 'a.css';\np {}\n@import 'b.css';");
    ProblemDescriptor moved = inspect(listed).get(0);
    ((LocalQuickFix)moved.getFixes()[0]).applyFix(new Project() {}, moved);
    // The moved rule follows 'a.css' on the same line, and the newline that stood before it stays
    // after "p {}" as in the first case.
    assertEquals("@import 'a.css';@import 'b.css';\np {}\n", listed.getText());
    assertEquals(2, listed.getStylesheet().getImports().size());

    StylesheetFile other = parse("@import 'a.css';\np {}\n@import 'b.css';");
    ProblemDescriptor late = inspect(other).get(0);
    ((LocalQuickFix)late.getFixes()[1]).applyFix(new Project() {}, late);
    // Removal drops only the rule's own text and leaves the newline that came before it.
    assertEquals("@import 'a.css';\np {}\n", other.getText());
    assertTrue(inspect(other).isEmpty());
  }
}
