/*
 * Moves selected CSS rulesets from a source file into another stylesheet that the user picks in a
 * refactoring dialog. The target field's history is filled with stylesheet paths related to the
 * source file. When the user confirms, the typed path is checked and a missing stylesheet file can
 * be created on request. The rulesets are then moved inside one undoable command, a link to the
 * target is added to the source where needed, and the editor can jump to the first moved ruleset.
 * The constructor must assign the source file and element list before building the field, because
 * the field reads both, and must call init() last.
 */
package com.intellij.lang.css.refactoring.moveRuleset;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.actions.ruleset.ExistingFileStyleCreator;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.FormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssMoveRulesetDialog extends RefactoringDialog {
  /**
   * Passed as the command group id to both the file-creation command and the move command.
   */
  private static final String MOVE_RULESET_GROUP_ID = "moveCssRulesetRefactoring";
  /**
   * Returned from getRefactoringId.
   */
  private static final String MOVE_RULESET = "MoveRuleset";

  private final TextFieldWithHistoryWithBrowseButton myTargetFileField;
  /**
   * The file the rulesets come from. It is left out of every suggestion source and rejected as a
   * target during validation.
   */
  @NotNull private final VirtualFile myContextFile;
  /**
   * Moved in list order. Each element is added to the target's ruleset list and then deleted from
   * the source.
   */
  @NotNull private final List<PsiElement> myElementsToMove;

  CssMoveRulesetDialog(@NotNull Project project, @NotNull VirtualFile contextFile, @NotNull List<PsiElement> elementsToMove) {
    super(project, true, true);
    myContextFile = contextFile;
    myElementsToMove = elementsToMove;
    // Built before init(), because createCenterPanel places this field in the form.
    myTargetFileField = createTargetFileField();
    setTitle(CssBundle.message("title.move.0.rulesets", elementsToMove.size()));
    init();
  }

  @Override
  protected @NotNull String getRefactoringId() {
    return MOVE_RULESET;
  }

  @Override
  protected boolean hasPreviewButton() {
    return false;
  }

  /**
   * Suggestions go into a LinkedHashSet, so a path found by several sources is listed once, in the
   * order it was first found. The browse chooser accepts a single local file whose language is a
   * kind of CSS, shown under the project's content roots.
   */
  private TextFieldWithHistoryWithBrowseButton createTargetFileField() {
    TextFieldWithHistoryWithBrowseButton field = new TextFieldWithHistoryWithBrowseButton();
    Set<String> items = new LinkedHashSet<>();
    appendPossibleTargetFiles(items, myContextFile);
    field.getChildComponent().setModel(new DefaultComboBoxModel<>(items.toArray()));

    String title = CssBundle.message("title.move.0.rulesets.to", myElementsToMove.size());

    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleLocalFileDescriptor()
      .withFileFilter(file ->
                        file.getFileType() instanceof LanguageFileType &&
                        ((LanguageFileType)file.getFileType()).getLanguage().isKindOf(CSSLanguage.INSTANCE))
      .withRoots(ProjectRootManager.getInstance(myProject).getContentRoots())
      .withTreeRootVisible(true)
      .withTitle(title);

    // The whole-text accessor makes a chosen file replace the entire field text rather than append
    // to it.
    field.addBrowseFolderListener(title, null, myProject, descriptor, TextComponentAccessor.TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT);

    final String initialPath = myContextFile.getPresentableUrl();
    // For "/p/styles/main.css" the last separator is the one before "main.css", so only the file
    // name is selected and typing replaces just the name. If there is no separator, lastSlash is
    // -1 and the selection starts at 0, covering the whole path.
    final int lastSlash = initialPath.lastIndexOf(File.separatorChar);
    field.setText(initialPath);
    field.getChildComponent().getTextEditor().select(lastSlash + 1, initialPath.length());
    return field;
  }

  /**
   * Gathers candidates from four sources in order: the stylesheet's own imports, stylesheets
   * linked from markup, open CSS editors and recently changed CSS files. Files without a virtual
   * file are skipped, and so is the source file itself.
   */
  private void appendPossibleTargetFiles(Set<String> items, VirtualFile contextFile) {
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(contextFile);
    if (psiFile instanceof StylesheetFile) {
      for (CssImport anImport : ((StylesheetFile)psiFile).getStylesheet().getImports(false)) {
        // One import can resolve to several files. Only those that are stylesheets are offered.
        for (PsiFile importedFile : anImport.resolve()) {
          if (importedFile instanceof StylesheetFile) {
            VirtualFile vFile = importedFile.getVirtualFile();
            if (vFile != null && !contextFile.equals(vFile)) {
              items.add(vFile.getPresentableUrl());
            }
          }
        }
      }
    }

    if (psiFile instanceof XmlFile) {
      // A fresh resolver is set to strict mode and told not to use the agent stylesheet, so the
      // built-in user-agent stylesheet is not offered as a target.
      CssResolver resolver = CssResolveManager.getInstance().getNewResolver();
      resolver.setStrictResolveMode(true);
      resolver.setUseAgentStylesheet(false);

      for (StylesheetFile linkedFile : resolver.resolveStyleSheets((XmlFile)psiFile, null)) {
        VirtualFile vFile = linkedFile.getVirtualFile();
        if (vFile != null && !contextFile.equals(vFile)) {
          items.add(vFile.getPresentableUrl());
        }
      }
    }

    // Open editors are filtered by language kind rather than by class, so dialects whose language
    // is a kind of CSS also qualify.
    for (VirtualFile openFile : FileEditorManager.getInstance(myProject).getOpenFiles()) {
      if (!contextFile.equals(openFile) &&
          openFile.getFileType() instanceof LanguageFileType &&
          ((LanguageFileType)openFile.getFileType()).getLanguage().isKindOf(CSSLanguage.INSTANCE)) {

        items.add(openFile.getPresentableUrl());
      }
    }

    // Files changed in the editor history go through the same CSS-kind filter as open files.
    for (VirtualFile recentFile : IdeDocumentHistory.getInstance(myProject).getChangedFiles()) {
      if (!contextFile.equals(recentFile) &&
          recentFile.getFileType() instanceof LanguageFileType &&
          ((LanguageFileType)recentFile.getFileType()).getLanguage().isKindOf(CSSLanguage.INSTANCE)) {
        items.add(recentFile.getPresentableUrl());
      }
    }
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    return myTargetFileField;
  }

  @Override
  protected boolean hasHelpAction() {
    return false;
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    // The completion shortcut is looked up from the keymap, so the tooltip names the user's actual
    // binding for path completion.
    String shortcutText = KeymapUtil.getFirstKeyboardShortcutText(ActionManager.getInstance().getAction(IdeActions.ACTION_CODE_COMPLETION));
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(CssBundle.message("label.text.to"), myTargetFileField)
      .addTooltip(RefactoringBundle.message("path.completion.shortcut", shortcutText))
      .addVerticalGap(4)
      .getPanel();
  }

  @Override
  protected void doAction() {
    // A null result means an error was shown or creation was declined. The dialog then stays open
    // so the path can be corrected.
    StylesheetFile targetFile = validateInputAndGetFile(myTargetFileField.getChildComponent().getText());
    if (targetFile != null) {
      moveRulesetListChildren(myContextFile, targetFile, myElementsToMove, isOpenInEditor());
      closeOKAction();
    }
  }

  /**
   * Resolves the typed path to a stylesheet. An existing file must differ from the source and
   * parse as a stylesheet. A missing file is created only when its name maps to a CSS-kind file
   * type and the user agrees. Every failure shows an error or follows a "No" answer, and returns
   * null.
   */
  private @Nullable StylesheetFile validateInputAndGetFile(String inputPath) {
    if (StringUtil.isEmptyOrSpaces(inputPath)) {
      CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle.message("dialog.message.target.file.not.specified"), null, myProject);
      return null;
    }

    // Backslashes become '/', the separator form LocalFileSystem lookups use.
    String path = FileUtil.toSystemIndependentName(inputPath);
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);

    if (file != null) {
      // Moving rulesets into the file they come from is refused before any PSI lookup.
      if (file.equals(myContextFile)) {
        CommonRefactoringUtil.showErrorMessage(getTitle(),
                                               CssBundle.message("dialog.message.source.target.files.should.be.different"),
                                               null,
                                               myProject);
        return null;
      }

      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile instanceof StylesheetFile) {
        return (StylesheetFile)psiFile;
      }
      else {
        CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle.message("dialog.message.target.file.not.stylesheet.file"),
                                               null, myProject);
        return null;
      }
    }
    else {
      // create target file on confirmation
      String fileName = PathUtil.getFileName(path);
      // The name is empty when the path ends with a separator, for example "/p/styles/", so no
      // file could be created.
      if (fileName.isEmpty()) {
        CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle.message("dialog.message.target.file.not.stylesheet.file"),
                                               null, myProject);
        return null;
      }

      // The type is judged from the name alone: "new.css" passes, while "new.txt" is rejected
      // without asking.
      FileType fileType = FileTypeManager.getInstance().getFileTypeByFileName(fileName);
      if (fileType instanceof LanguageFileType &&
          ((LanguageFileType)fileType).getLanguage().isKindOf(CSSLanguage.INSTANCE)) {

        int answer = Messages.showYesNoDialog(myProject,
                                              CssBundle.message("dialog.message.target.file.doesn.t.exist.do.you.want.to.create.it"),
                                              getTitle(),
                                              Messages.getQuestionIcon());
        if (answer != Messages.YES) {
          return null;
        }
      }
      else {
        CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle.message("dialog.message.target.file.not.stylesheet.file"),
                                               null, myProject);
        return null;
      }

      // Carries the created file out of the lambda. It stays null when an IOException is caught,
      // and the check after the command then returns null.
      final Ref<VirtualFile> fileRef = new Ref<>();
      CommandProcessor.getInstance().executeCommand(myProject,
                                                    () -> {
                                                      try {
                                                        WriteAction.run(() -> {
                                                          // Missing parent directories are created along the
                                                          // path before the file itself.
                                                          VirtualFile parentDir = VfsUtil.createDirectories(PathUtil.getParentPath(path));
                                                          fileRef.set(parentDir.createChildData(this, fileName));
                                                        });
                                                      }
                                                      catch (IOException e) {
                                                        CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle
                                                                                                 .message(
                                                                                                   "dialog.message.error.creating.file",
                                                                                                   e.getMessage()), null, myProject);
                                                      }
                                                    },
                                                    CssBundle.message("command.name.create.file.0", fileName),
                                                    MOVE_RULESET_GROUP_ID);
      if (fileRef.isNull()) return null;
      file = fileRef.get();

      // The new file is checked again, since a CSS-kind name alone does not guarantee the PSI is a
      // StylesheetFile.
      PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
      if (psiFile instanceof StylesheetFile) {
        return (StylesheetFile)psiFile;
      }
      else {
        CommonRefactoringUtil.showErrorMessage(getTitle(), CssBundle.message("dialog.message.target.file.not.stylesheet.file"),
                                               null, myProject);
        return null;
      }
    }
  }

  /**
   * The command runs with a request-confirmation undo policy. Nothing is changed if the source has
   * no PSI file or if either file cannot be made writable.
   */
  static void moveRulesetListChildren(@NotNull VirtualFile contextFile,
                                      @NotNull StylesheetFile targetFile,
                                      @NotNull List<PsiElement> elementsToMove,
                                      boolean openTargetInEditor) {
    Runnable runnable = () -> {
      PsiFile contextPsiFile = targetFile.getManager().findFile(contextFile);
      if (contextPsiFile != null &&
          FileModificationService.getInstance().preparePsiElementsForWrite(
            new PsiElement[]{contextPsiFile, targetFile}
          )) {
        CssRulesetList rulesetList = targetFile.getStylesheet().getRulesetList();
        // A smart pointer to the current last child, or to the list when it is empty, stays valid
        // while the list changes. It therefore marks where the moved rulesets begin.
        PsiElement lastChild = rulesetList.getLastChild();
        // remember the current end of the list so the first moved ruleset can be navigated to
        SmartPsiElementPointer<PsiElement> anchorPointer =
          SmartPointerManager.getInstance(targetFile.getProject())
            .createSmartPsiElementPointer(lastChild != null ? lastChild : rulesetList);
        WriteAction.run(() -> {
          for (PsiElement element : elementsToMove) {
            // Each element is added before it is deleted, because the source element must still be
            // valid when it is copied into the target.
            rulesetList.add(element);
            element.delete();
          }
          // The link from the source to the target is handled once, after all elements are moved,
          // inside the same write action.
          ExistingFileStyleCreator.addCssLinkToContextFileIfNeeded(contextPsiFile, targetFile);
        });
        if (openTargetInEditor) {
          PsiElement anchor = anchorPointer.getElement();
          // With "a{} b{}" in the target, the anchor is "b{}" and its next sibling is the first
          // element added after it. An empty list, or an anchor that is gone, falls back to
          // opening the whole target file. A non-navigatable result does nothing.
          PsiElement toNavigate =
            anchor == null || anchor instanceof CssRulesetList ? targetFile : anchor.getNextSibling();
          if (toNavigate instanceof Navigatable) {
            ((Navigatable)toNavigate).navigate(true);
          }
        }
      }
    };
    CommandProcessor.getInstance().executeCommand(targetFile.getProject(),
                                                  runnable,
                                                  CssBundle.message("title.move.0.rulesets", elementsToMove.size()),
                                                  MOVE_RULESET_GROUP_ID,
                                                  UndoConfirmationPolicy.REQUEST_CONFIRMATION);
  }
}
