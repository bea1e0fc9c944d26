/*
 * Tests the property-value check, its parameter info, the media-feature check and the context
 * filter on parsed stylesheets, using the grammars of the registered descriptor scheme. The value
 * tests build the inspection's visitor and pass it a single declaration, so nothing else in the
 * file is checked. The media tests do the same for one feature and then inspect a whole file read
 * from disk. The last test calls the context filter directly with its own holder.
 */
package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssMediaFeature;
import com.intellij.psi.css.parameterinfo.CssParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.lang.css.CSSParserDefinitionTest;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssInvalidPropertyValueInspectionTest {
  /** The declaration of "p{PROPERTY:WORDS}", the words parted by spaces. */
  private static CssDeclaration declaration(String property, String... words) {
    // Joins the words with spaces, so ("position", "fixed", "static") parses "p{position:fixed
    // static}", and returns the only declaration in it.
    return PsiTreeUtil.findChildOfType(parse("p{" + property + ":" + String.join(" ", words) + "}"), CssDeclaration.class);
  }

  private static List<ProblemDescriptor> inspect(CssDeclaration declaration) {
    ProblemsHolder holder = new ProblemsHolder();
    // The true flag requests an on-the-fly visitor, which the HTML message test depends on.
    PsiElementVisitor visitor = new CssInvalidPropertyValueInspection().buildVisitor(holder, true);
    ((CssElementVisitor)visitor).visitCssDeclaration(declaration);
    // Reports are added to the holder during the visit and read back here.
    return holder.getResults();
  }

  @Test
  void aValueOutsideTheGrammarIsReportedWithTheExpectedValues() {
    // The grammars of the registered descriptor provider's scheme.
    assertTrue(inspect(declaration("position", "fixed")).isEmpty());
    // This inspection does not report a property the scheme does not know.
    assertTrue(inspect(declaration("colour", "wavy")).isEmpty());

    List<ProblemDescriptor> wavy = inspect(declaration("position", "wavy"));
    assertEquals(1, wavy.size());
    // The message carries the grammar's alternatives, and it also serves as the failure text if
    // the assertion fails.
    assertTrue(wavy.get(0).getDescriptionTemplate().contains("static | relative | absolute | fixed | sticky"), wavy.get(0).getDescriptionTemplate());
  }

  @Test
  void anOnTheFlyReportIsHtmlWithTheGrammarTextEscaped() {
    String message = inspect(declaration("width", "wavy")).get(0).getDescriptionTemplate();
    // The grammar's "<length-percentage>" must arrive escaped as "&lt;length-percentage&gt;"
    // inside the HTML.
    assertTrue(message.startsWith("<html>") && message.contains("&lt;length-percentage&gt;"), message);
  }

  @Test
  void aValueWithAnExtraTermIsReported() {
    // "fixed" alone is valid, so the single report is for the extra term.
    assertEquals(1, inspect(declaration("position", "fixed", "static")).size());
  }

  @Test
  void parameterInfoShowsTheGrammarAndMarksThePartThatFailed() {
    CssDeclaration declaration = declaration("position", "wavy");
    // Takes the first descriptor the declaration has for "position".
    CssPropertyDescriptor descriptor = declaration.getDescriptors().iterator().next();
    // The callback writes the start and end here, because the anonymous class cannot assign to
    // local variables.
    int[] highlighting = new int[2];
    String text = CssParameterInfoHandler.updateUIText(descriptor, new ParameterInfoUIContext() {
      @Override
      public PsiElement getParameterOwner() {
        return declaration;
      }

      @Override
      public String setupUIComponentPresentation(String text, int start, int end, boolean disabled, boolean strikeout,
                                                 boolean disabledBeforeHighlight, java.awt.Color background) {
        highlighting[0] = start;
        highlighting[1] = end;
        return text;
      }
    });
    assertEquals("static | relative | absolute | fixed | sticky", text);
    // The marked range must be exactly one whole alternative between the " | " separators, not a
    // fragment and not the whole grammar.
    assertTrue(List.of(text.split(" \\| ")).contains(text.substring(highlighting[0], highlighting[1])));
  }

  @Test
  void anUnknownMediaFeatureIsReported() {
    // One holder serves both visits, so its results accumulate; the first visit adds nothing, so
    // the single result after the second belongs to the misspelled feature.
    ProblemsHolder holder = new ProblemsHolder();
    CssElementVisitor visitor = (CssElementVisitor)new CssInvalidMediaFeatureInspection().buildVisitor(holder, true);
    visitor.visitMediaFeature(PsiTreeUtil.findChildOfType(parse("@media (min-width: 1px) {}"), CssMediaFeature.class));
    assertEquals(List.of(), holder.getResults());
    visitor.visitMediaFeature(PsiTreeUtil.findChildOfType(parse("@media (min-wdth: 1px) {}"), CssMediaFeature.class));
    assertEquals(1, holder.getResults().size());
    assertEquals("Unknown media feature", holder.getResults().get(0).getDescriptionTemplate());
  }

  @Test
  void theStandardMediaFeaturesAreKnownAndTheirValuesChecked(@TempDir Path dir) throws IOException {
    // The file is written into the temporary directory and read back, so the media queries of
    // @import rules are checked along with those of @media rules.
    PsiFile file = CSSParserDefinitionTest.read(Files.writeString(dir.resolve("a.css"),
      "@import \"dark.css\" screen and (prefers-color-scheme: dark);\n@import url(wide.css) (min-width: 800px);\n" +
      "@media (max-height: 40em) and (aspect-ratio: 16/9) and (min-resolution: 2dppx) and (hover: hover)" +
      " and (prefers-color-scheme: dark) {}\n@media (prefers-color-scheme: blue) {}"));
    List<ProblemDescriptor> problems = CSSParserDefinitionTest.inspect(file, new CssInvalidMediaFeatureInspection());
    // The other features and values are all accepted; the single report is for "blue", and its
    // message lists the allowed values.
    assertEquals(1, problems.size());
    assertTrue(problems.get(0).getDescriptionTemplate().contains("light | dark"), problems.get(0).getDescriptionTemplate());
  }

  @Test
  void aPropertyAllowedOnlyInAnAtRuleIsReportedOutsideIt() {
    // The scheme allows "size" in @page only.
    CssDeclaration declaration = declaration("size", "a4");
    ProblemsHolder holder = new ProblemsHolder();
    // The filter returns no descriptors when none fits this place and writes its report into the
    // holder, using the declaration's first child as the anchor.
    assertTrue(com.intellij.psi.css.inspections.CssInspectionsUtil
                 .filterDescriptorsByContextAndCheck(declaration.getDescriptors(), declaration.getFirstChild(), holder).isEmpty());
    // The message wraps the property name in code tags and names the at-rule it belongs to.
    assertEquals("property <code>size</code> is not allowed in page", holder.getResults().get(0).getDescriptionTemplate());
  }
}
