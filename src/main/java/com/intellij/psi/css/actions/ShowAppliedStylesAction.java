/*
 * Action that opens a tab showing the styles applied to the XML tag at the caret. update enables
 * and shows it only in files that support embedded CSS, and only while the caret is on a tag's
 * markup rather than inside its value. actionPerformed then finds the enclosing tag in the host
 * file and asks BrowseCssStylesManager to add the tab.
 */
package com.intellij.psi.css.actions;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.browse.BrowseCssStylesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class ShowAppliedStylesAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getRequiredData(CommonDataKeys.PROJECT);
    final PsiFile file = e.getRequiredData(CommonDataKeys.PSI_FILE);
    final Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
    // Looks up the element in the host file, not in injected code, so the tag found is a host XML
    // tag.
    final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    final XmlTag tag = PsiTreeUtil.getParentOfType(element, XmlTag.class);
    final BrowseCssStylesManager browseCssStylesManager = BrowseCssStylesManager.getInstance(project);
    if (browseCssStylesManager != null && tag != null) {
      browseCssStylesManager.addStylesTab(tag);
    }
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final Project project = e.getData(CommonDataKeys.PROJECT);
    final PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    boolean enabled = project != null && file != null && CssSupportLoader.isInFileThatSupportsEmbeddedCss(file);
    if (enabled) {
      enabled = false;
      final Editor editor = e.getData(CommonDataKeys.EDITOR);
      if (editor != null) {
        final int offset = editor.getCaretModel().getOffset();
        // The injected element is tried first; getContextOfType climbs through contexts, so a
        // caret inside injected code can still reach the host tag around it.
        PsiElement element = InjectedLanguageManager.getInstance(project).findInjectedElementAt(file, offset);
        if (element == null) {
          element = file.findElementAt(offset);
        }
        final XmlTag tag = PsiTreeUtil.getContextOfType(element, XmlTag.class, true);
        // Tags whose containing file is not an XmlFile keep the action disabled.
        if (tag != null && tag.getContainingFile() instanceof XmlFile) {
          final TextRange textRange = tag.getValue().getTextRange();
          // The action is enabled only when the caret is outside the tag's value range. In
          // "<p>text</p>", a caret inside "text" disables it, while a caret on "<p>" enables it.
          enabled = !textRange.contains(offset);
        }
      }
    }
    // Visibility follows enabled state, so the action is hidden wherever it cannot run.
    e.getPresentation().setEnabledAndVisible(enabled);
    e.getPresentation().setText(CssBundle.messagePointer("show.applied.styles.for.tag.action.name"));
  }
}
