/*
 * Runs the generic-font-family inspection over parsed stylesheets. A font-family list with no
 * generic name is reported once, and its fix appends one. Quoted generic names, a lone CSS-wide
 * keyword and declarations inside @font-face pass.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.inspect;
import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssNoGenericFontNameInspectionTest {
  /**
   * Parses the text and returns the inspection's reports, for cases where the file itself is not
   * needed afterwards.
   */
  private static List<ProblemDescriptor> inspectText(String text) {
    return inspect(parse(text), new CssNoGenericFontNameInspection());
  }

  @Test
  void missingGenericFamilyIsReportedAndTheFixAppendsOne() {
    StylesheetFile file = parse("p { font-family: Arial }");
    List<ProblemDescriptor> problems = inspect(file, new CssNoGenericFontNameInspection());
    assertEquals(1, problems.size());
    assertEquals("No generic font family in 'font-family'", problems.get(0).getDescriptionTemplate());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    // The fix adds ", sans-serif" after the last family, so "Arial" becomes "Arial, sans-serif"
    // and the property name is untouched.
    assertEquals("font-family: Arial, sans-serif", PsiTreeUtil.findChildOfType(file, CssDeclaration.class).getText());
  }

  @Test
  void quotedGenericNamesWideKeywordsAndFontFaceAreAccepted() {
    // A generic name in quotes still counts here.
    assertTrue(inspectText("p { font-family: Arial, \"serif\" }").isEmpty());
    assertTrue(inspectText("p { font-family: inherit }").isEmpty());
    // A CSS-wide keyword is accepted only on its own; after another family it does not stand in
    // for the generic one.
    assertEquals(1, inspectText("p { font-family: Arial, inherit }").size());
    // Declarations inside @font-face are not checked, since a font name there has no fallback
    // list.
    assertTrue(inspectText("@font-face { font-family: MyFont }").isEmpty());
  }
}
