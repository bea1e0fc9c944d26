/*
 * Runs CssNegativeValueInspection over one-rule sheets and checks which negative values it
 * reports. Negative width, padding and the blur length of box-shadow are reported with a message
 * naming the property, and the action offered deletes the minus sign. Margins, z-index, prefixed
 * or custom properties and values inside calc are not reported.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.inspect;
import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssNegativeValueInspectionTest {
  /** The problems in "p{DECLARATION}". */
  private static List<ProblemDescriptor> inspectDeclaration(String declaration) {
    return inspect(parse("p{" + declaration + "}"), new CssNegativeValueInspection());
  }

  @Test
  void negativeWidthIsReportedAndTheFixRemovesTheMinus() {
    PsiFile file = parse("p{width:-5px}");
    List<ProblemDescriptor> problems = inspect(file, new CssNegativeValueInspection());
    assertEquals(1, problems.size());
    assertEquals("Invalid negative value of property 'width'", problems.get(0).getDescriptionTemplate());
    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Remove '-'", fix.getName());
    // Applying the action with a bare anonymous Project edits the file in place, and a second run
    // over the same file finds nothing.
    fix.applyFix(new Project() {}, problems.get(0));
    assertEquals("p{width:5px}", file.getText());
    assertTrue(inspect(file, new CssNegativeValueInspection()).isEmpty());
  }

  @Test
  void propertiesThatTakeNegativeValuesAreLeftAlone() {
    // "Margin" is known by its canonical name from the registered descriptor provider's scheme.
    for (String declaration : List.of("margin-left:-5px", "z-index:-1", "Margin:-1px", "-webkit-width:-1px", "--gap:-1px", "width:calc(-1px)")) {
      assertTrue(inspectDeclaration(declaration).isEmpty(), declaration);
    }
  }

  @Test
  void negativePaddingIsReported() {
    assertEquals(1, inspectDeclaration("padding:-5px").size());
  }

  @Test
  void onlyTheBlurOfABoxShadowMustNotBeNegative() {
    // The first two lengths may be negative; only the third, -4px, is reported.
    assertTrue(inspectDeclaration("box-shadow:-2px -3px").isEmpty());
    List<ProblemDescriptor> blur = inspectDeclaration("box-shadow:2px 3px -4px");
    assertEquals(1, blur.size());
    assertEquals("Invalid negative value of property 'box-shadow'", blur.get(0).getDescriptionTemplate());
  }
}
