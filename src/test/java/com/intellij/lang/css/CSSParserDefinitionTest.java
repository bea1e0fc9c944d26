/*
 * Tests the CSS parser definition through the PSI it builds, and provides shared helpers that
 * other CSS tests import. parse creates an in-memory stylesheet, read loads a file from disk
 * through a project's PsiManager, and inspect runs a local inspection over a file. The tests check
 * imports, selectors with their specificity, declarations and terms, media and keyframes rules,
 * the error elements produced for broken input, and recovery after an unfinished value.
 */
package com.intellij.lang.css;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.*;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

public class CSSParserDefinitionTest {
  /** A stylesheet file parsed by the parser definition registered for CSS. */
  public static StylesheetFile parse(String text) {
    // Each call creates a fresh anonymous project, so files parsed this way share no project
    // state.
    return (StylesheetFile)PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.css", CSSLanguage.INSTANCE, text);
  }

  /** The file on disk as the host's PSI manager reads it; the project's files are those the test writes. */
  public static PsiFile read(Path path) {
    // All reads through this overload share PROJECT, so files read in one test belong to the same
    // PsiManager.
    return read(PROJECT, path);
  }

  /** The file on disk as the host's PSI manager of the project reads it. */
  public static PsiFile read(Project project, Path path) {
    // The path is looked up in the local file system first. The PSI file is then obtained for that
    // virtual file.
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
  }

  private static final Project PROJECT = new Project() {};

  /** The problems the inspection reports on the elements of the file. */
  public static List<ProblemDescriptor> inspect(PsiFile file, LocalInspectionTool inspection) {
    // The holder collects problems in the order the visitor reports them.
    ProblemsHolder holder = new ProblemsHolder();
    // The visitor is built in on-the-fly mode.
    PsiElementVisitor visitor = inspection.buildVisitor(holder, true);
    // Every descendant of the file is visited, so the inspection sees nested elements as well as
    // top-level ones.
    for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) element.accept(visitor);
    return holder.getResults();
  }

  @Test
  void aStylesheetParsesToItsImportsRulesSelectorsAndValues() {
    String text = "@import url(a.css) print;\n/* c */ a.b:hover, ns|p > #i[lang|=en] { color: -12px red !important; background: url('x.png') rgb(1, 2, 3) }\n" +
                  "@media screen and (min-width: 100px) { p { margin: 0 } }\n@keyframes spin { 50% { opacity: 1 } }";
    StylesheetFile file = parse(text);
    // The parse keeps every character, comments and whitespace included, so the file text equals
    // the input.
    assertEquals(text, file.getText());
    CssStylesheet sheet = file.getStylesheet();
    CssImport cssImport = sheet.getImports().get(0);
    assertArrayEquals(new String[]{"a.css"}, cssImport.getUriStrings());
    // The import's media list is print, so isScreen is false.
    assertFalse(cssImport.isScreen());

    CssRuleset rule = PsiTreeUtil.findChildOfType(sheet.getRulesetList(), CssRuleset.class);
    assertEquals("a.b:hover, ns|p > #i[lang|=en]", rule.getPresentableText());
    CssSelector[] selectors = PsiTreeUtil.findChildOfType(rule, CssSelectorList.class).getSelectors();
    // For a.b:hover the expected specificity is 0 ids, 2 for the class and the pseudo-class, and 1
    // element.
    assertEquals(new SelectorSpecificity(0, 2, 1), selectors[0].getSpecificity());
    CssSimpleSelector[] simple = selectors[1].getSimpleSelectors();
    // The second simple selector, #i[lang|=en], has no element name, so its name is "".
    assertEquals(List.of("ns", "p", ""), List.of(simple[0].getNamespaceName(), simple[0].getElementName(), simple[1].getElementName()));
    // For ns|p > #i[lang|=en] the expected specificity is 1 id, 1 attribute and 1 element, and the
    // namespace adds nothing.
    assertEquals(new SelectorSpecificity(1, 1, 1), selectors[1].getSpecificity());

    CssDeclaration[] declarations = rule.getBlock().getDeclarations();
    assertEquals("color", declarations[0].getPropertyName());
    assertTrue(declarations[0].isImportant());
    assertEquals(List.of(CssTermTypes.NEGATIVE_LENGTH, CssTermTypes.COLOR),
                 List.of(declarations[0].getValue().getTerms()).stream().map(CssTerm::getTermType).toList());
    assertEquals("x.png", PsiTreeUtil.findChildOfType(declarations[1], CssUri.class).getValue());
    assertEquals("rgb", PsiTreeUtil.findChildOfType(declarations[1], CssFunction.class).getName());
    assertInstanceOf(CssTokenImpl.class, declarations[1].getFirstChild());
    // The declaration starts with a token for the property name, then the colon, then whitespace,
    // so whitespace is kept as its own PSI element.
    assertInstanceOf(PsiWhiteSpace.class, declarations[1].getFirstChild().getNextSibling().getNextSibling());

    CssMedia media = PsiTreeUtil.findChildOfType(sheet, CssMedia.class);
    assertEquals("media", media.getName());
    // Only screen is a media type; the min-width condition is parsed as a separate media feature.
    assertEquals(Set.of(com.intellij.psi.css.descriptor.CssMediaType.SCREEN), PsiTreeUtil.findChildOfType(media, CssMediumList.class).getTypes());
    assertEquals("100px", PsiTreeUtil.findChildOfType(media, CssMediaFeature.class).getValue().getText());
    assertEquals("50%", PsiTreeUtil.findChildOfType(sheet, CssKeyframesSelector.class).getText());
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
  }

  @Test
  void errorsAreMarkedAndTheParseGoesOn() {
    StylesheetFile file = parse("a { color red; } } b { top: 1px; color: ; --gap: } @media (min-width:) {}");
    // The four error descriptions are listed in document order, and the stray brace after the
    // first rule is expected to be reported as Unexpected }.
    assertEquals(List.of(": expected", "Unexpected }", "Term expected", "Term expected"), PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream()
      .map(PsiErrorElement::getErrorDescription).toList());
    // Both rulesets survive the errors inside and between them.
    assertEquals(2, PsiTreeUtil.findChildrenOfType(file, CssRuleset.class).size());
    // A media feature is still built even though its value is missing.
    assertNotNull(PsiTreeUtil.findChildOfType(file, CssMediaFeature.class));
  }

  @Test
  void aValueOrRuleCutShortWhileTypingLeavesTheBlocksAroundIt() {
    // A "+" with no number after it, and an @supports with no body inside a media rule.
    StylesheetFile file = parse("a { margin: + } b { top: 1px } @media print { @supports (display: grid) } i { top: 0 }");
    // The rulesets after the broken value and the bodiless @supports are still parsed as rulesets
    // of the stylesheet.
    assertEquals(List.of("a", "b", "i"), PsiTreeUtil.getChildrenOfTypeAsList(file.getStylesheet().getRulesetList(), CssRuleset.class).stream()
      .map(CssRuleset::getPresentableText).toList());
    // Text cut off mid-value is kept as written.
    assertEquals("p { margin: +", parse("p { margin: +").getText());
  }
}
