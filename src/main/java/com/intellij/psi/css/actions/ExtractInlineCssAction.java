/*
 * Moves CSS declarations out of an inline style attribute into a newly created ruleset, then
 * removes them from the attribute. isAvailable accepts only a CSS block whose parent is an XML
 * attribute value, in a file that supports embedded CSS. invoke picks either the declaration at
 * the caret or the whole block, asking through a chooser only when the two would differ.
 * extractDeclarations gets selector candidates from the host tag and hands a callback to a
 * StyleCreator, which the user picks in a popup (unit tests read it from project user data). Once
 * a ruleset exists, the callback deletes the moved declarations and adds the matching class or id
 * to the tag, all in one undoable command.
 */
package com.intellij.psi.css.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.actions.ruleset.CreateStyleCallback;
import com.intellij.psi.css.actions.ruleset.CssSelectTargetPopupFactory;
import com.intellij.psi.css.actions.ruleset.StyleCreator;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.util.AbstractTagUtil;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.BaseRefactoringIntentionAction;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.StringTokenizer;
import com.intellij.xml.util.HtmlUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExtractInlineCssAction extends BaseRefactoringIntentionAction {
  /**
   * Project user-data key that is read only in unit-test mode; it overrides the default selector
   * taken from the host tag.
   */
  public static final Key<String> EXPLICITLY_CHOSEN_SELECTOR = new Key<>("EXPLICITLY_CHOSEN_SELECTOR");
  private static final Logger LOG = Logger.getInstance(ExtractInlineCssAction.class);
  private static final String EXTRACT_INLINE_CSS_ID_STRING = "extractInlineCss";

  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    PsiFile containingFile = element.getContainingFile();
    if (!CssSupportLoader.isInFileThatSupportsEmbeddedCss(containingFile)) return false;
    final CssBlock cssBlock = PsiTreeUtil.getParentOfType(element, CssBlock.class);
    // Requires the block to sit directly inside an attribute value, so only inline style
    // attributes qualify and style elements do not.
    return cssBlock != null && cssBlock.getParent() instanceof XmlAttributeValue;
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    final PsiFile file = element.getContainingFile();

    CssDeclaration declarationAtCaret = PsiTreeUtil.getNonStrictParentOfType(element, CssDeclaration.class);
    final CssBlock block = PsiTreeUtil.getNonStrictParentOfType(element, CssBlock.class);
    // The chooser is skipped in tests, when the caret is outside any declaration, or when the
    // block has one declaration, because both choices would then move the same declarations.
    // Without a block there is nothing to extract, so an error hint is shown.
    if (ApplicationManager.getApplication().isUnitTestMode() || declarationAtCaret == null || block == null || block.getDeclarations().length <= 1) {
      if (block != null) {
        extractDeclarations(project, editor, file, block, block.getDeclarations());
      }
      else {
        showExtractErrorMessage(project, editor);
      }
      return;
    }

    // Each candidate is listed by its text; picking the block moves all its declarations, while
    // picking the declaration moves it alone as a one-element array.
    IntroduceTargetChooser.showChooser(editor, Arrays.<CssElement>asList(declarationAtCaret, block), new Pass<CssElement>() {
                                         @Override
                                         public void pass(final CssElement expression) {
                                           extractDeclarations(project, editor, file, block,
                                                               expression instanceof CssBlock ? ((CssBlock)expression).getDeclarations()
                                                                                              : new CssDeclaration[]{(CssDeclaration)expression});
                                         }
                                       }, candidate -> candidate.getText());
  }


  private static void extractDeclarations(@NotNull final Project project, @NotNull final Editor editor,
                                          @NotNull final PsiFile file, @NotNull final CssBlock ownerBlock,
                                          final CssDeclaration @NotNull [] declarations) {
    // An empty array returns before any popup or selector lookup.
    if (declarations.length == 0) return;
    List<String> selectorNameCandidates =
      AbstractTagUtil.getPossibleSelectorsForTag(AbstractTagUtil.findInjectionHostTagByCssElement(ownerBlock));
    // Falls back to ".class" when the host tag yields no candidate selector.
    final String defaultSelectorValue = ContainerUtil.getFirstItem(selectorNameCandidates, ".class");

    // The owning attribute is captured now because the callback later cleans it up or removes it.
    final XmlAttribute styleAttribute = PsiTreeUtil.getParentOfType(ownerBlock, XmlAttribute.class);
    if (styleAttribute == null) {
      showExtractErrorMessage(project, editor);
      return;
    }

    final CreateStyleCallback createStyleCallback = new ExtractInlineCssCallback(project, ownerBlock, declarations, styleAttribute, editor);
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      StyleCreator styleCreator = project.getUserData(StyleCreator.EXPLICITLY_CHOSEN_STYLE_CREATOR);
      final String selector = StringUtil.notNullize(project.getUserData(EXPLICITLY_CHOSEN_SELECTOR), defaultSelectorValue);
      // Tests must put a StyleCreator into project user data before invoking, or this assertion
      // fails.
      assert styleCreator != null;
      styleCreator.createStyleDeclarationInteractively(editor, selector, Collections.singletonList(selector), createStyleCallback, declarations);
      return;
    }

    // The popup runs outside a write action (see startInWriteAction), and the chosen creator runs
    // inside a command bound to the editor's document so the step can be undone.
    CssSelectTargetPopupFactory.createSelectTargetPopup(CssBundle.message("extract.inline.css.title"), file, true, new Pass<StyleCreator>() {
      @Override
      public void pass(@Nullable final StyleCreator styleCreator) {
        CommandProcessor.getInstance().executeCommand(project, () -> {
          LOG.assertTrue(styleCreator != null);
          styleCreator.createStyleDeclarationInteractively(editor, defaultSelectorValue, selectorNameCandidates, createStyleCallback, declarations);
        }, CssBundle.message("extract.inline.css.title"), EXTRACT_INLINE_CSS_ID_STRING, editor.getDocument());
      }
    }).showInBestPositionFor(editor);
  }

  @Override
  @NotNull
  public String getText() {
    return CssBundle.message("extract.inline.css.action");
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return CssBundle.message("extract.inline.css.action");
  }

  private static void deleteSourceDeclarations(@NotNull final CssBlock ownerBlock, final CssDeclaration @NotNull ... declarations) {
    // need to delete semicolon too
    for (CssDeclaration declaration : declarations) {
      // nextVisibleLeaf skips whitespace, so deleting from the declaration through its semicolon
      // also removes the whitespace between them. A declaration with no trailing semicolon, such
      // as the last one in "color: red", is deleted alone.
      final PsiElement semicolon = PsiTreeUtil.nextVisibleLeaf(declaration);
      if (semicolon != null && semicolon.getNode().getElementType() == CssElementTypes.CSS_SEMICOLON) {
        ownerBlock.deleteChildRange(declaration, semicolon);
      }
      else {
        declaration.delete();
      }
    }
  }

  private static void cleanUpXmlAfterExtracting(@NotNull final String selectorText, @NotNull final XmlAttribute attribute) {
    final XmlTag tag = attribute.getParent();
    if (tag == null) return;
    appendMissingIdOrClassDeclarations(tag, selectorText);

    final String value = attribute.getValue();
    // A non-blank remaining value is only marked for reformatting. A blank attribute is removed
    // together with the whitespace before it, so the tag keeps no stray space.
    if (value != null && !value.trim().isEmpty()) {
      CodeEditUtil.markToReformat(attribute.getNode(), true);
    }
    else {
      final PsiElement prevSibling = attribute.getPrevSibling();
      if (prevSibling instanceof PsiWhiteSpace) {
        tag.deleteChildRange(prevSibling, attribute);
      }
      else {
        attribute.delete();
      }
    }
  }

  private static void appendMissingIdOrClassDeclarations(@NotNull final XmlTag parent, final String newSelectorName) {
    // Delimiters are returned as tokens, so ".btn.big#main" yields ".", "btn", ".", "big", "#",
    // "main". Each one-character token switches between class and id mode, and later tokens are
    // applied in that mode. Text before the first delimiter, like "div" in "div.btn", is skipped
    // because both flags start false.
    final StringTokenizer st = new StringTokenizer(newSelectorName, "#.", true);
    boolean _class = false;
    boolean _id = false;
    while (st.hasMoreTokens()) {
      final String s = st.nextToken();
      if (s.length() == 1) {
        if (s.charAt(0) == '.') {
          _class = true;
          _id = false;
        }
        else {
          _id = true;
          _class = false;
        }
        continue;
      }

      if (_class) {
        final XmlAttribute classAttribute = parent.getAttribute("class");
        if (classAttribute == null) {
          parent.setAttribute("class", s);
        }
        else {
          final String classes = Strings.notNullize(classAttribute.getValue());
          // A class is appended only if it is not already among the space-separated names. An
          // empty value is replaced by the new name, so no leading space appears.
          if (!ContainerUtil.newHashSet(HtmlUtil.splitClassNames(classes)).contains(s)) {
            parent.setAttribute("class", classes.isEmpty() ? s : classes + " " + s);
          }
        }
      }
      else if (_id) {
        final String idAttribute = parent.getAttributeValue("id");
        // An existing, different id is overwritten, so with several id parts the last one wins.
        if (idAttribute == null || !idAttribute.equals(s)) {
          parent.setAttribute("id", s);
        }
      }
    }
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  private static void showExtractErrorMessage(@NotNull final Project project, @Nullable final Editor editor) {
    CommonRefactoringUtil.showErrorHint(project, editor, RefactoringBundle.message("introduce.selection.error"),
                                        CssBundle.message("extract.inline.css.title"), null);
  }

  /**
   * Holds the source block, declarations and attribute until the StyleCreator reports back, so the
   * source is edited only after the ruleset exists.
   */
  private static class ExtractInlineCssCallback implements CreateStyleCallback {
    private final Project myProject;
    private final CssBlock myOwnerBlock;
    private final CssDeclaration[] myDeclarations;
    private final XmlAttribute myStyleAttribute;
    private final Editor myEditor;

    ExtractInlineCssCallback(Project project, CssBlock ownerBlock, CssDeclaration[] declarations, XmlAttribute styleAttribute, Editor editor) {
      myProject = project;
      myOwnerBlock = ownerBlock;
      myDeclarations = declarations;
      myStyleAttribute = styleAttribute;
      myEditor = editor;
    }

    @Override
    public void after(@NotNull final String newSelector, @Nullable final CssRuleset createdRuleset) {
      // A null ruleset means creation failed; the inline style is left untouched and an error hint
      // is shown instead.
      if (createdRuleset != null) {
        CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
          deleteSourceDeclarations(myOwnerBlock, myDeclarations);
          cleanUpXmlAfterExtracting(newSelector, myStyleAttribute);
        }), CssBundle.message("extract.inline.css.title"), EXTRACT_INLINE_CSS_ID_STRING, myEditor.getDocument());
      }
      else {
        showExtractErrorMessage(myProject, myEditor);
      }
    }
  }
}
