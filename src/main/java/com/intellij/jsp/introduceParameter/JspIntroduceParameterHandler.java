package com.intellij.jsp.introduceParameter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.RefactoringActionHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Introduce parameter in a tag file: the text selected in the editor becomes an attribute of the tag. The selection
 * is replaced by an EL reference to the new attribute and an attribute directive declaring it goes first in the file.
 */
public class JspIntroduceParameterHandler implements RefactoringActionHandler {
  private static final String PARAMETER_NAME = "param";

  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
    final BaseJspFile jspFile = BaseJspUtil.getJspFile(file);
    // Only tag files have attributes to introduce.
    if (jspFile == null || !jspFile.isTagPage()) return;
    final XmlTag rootTag = jspFile.getRootTag();
    final SelectionModel selection = editor.getSelectionModel();
    if (rootTag == null || !selection.hasSelection()) return;

    // Chosen before the edit, from the directives already in the file.
    final String name = suggestName(jspFile);
    final int start = selection.getSelectionStart();
    // Offsets are read before the write, which replaces the text they bound.
    final int end = selection.getSelectionEnd();
    WriteCommandAction.runWriteCommandAction(project, () -> {
      editor.getDocument().replaceString(start, end, "${" + name + "}");
      // Committed so the tree holds the ${...} text before it is edited further.
      PsiDocumentManager.getInstance(jspFile.getProject()).commitDocument(editor.getDocument());
      // Read again, as the commit may have rebuilt the tree and the earlier tag may be stale.
      final XmlTag tag = jspFile.getRootTag();
      final XmlTag directive = jspFile.createDirective(tag, JspDirectiveKind.ATTRIBUTE);
      directive.setAttribute("name", name);
      // Before the root's first child, so the directive comes first in the file.
      tag.addBefore(directive, tag.getFirstChild());
      return null;
    });
    // The selected text is gone, so the selection is cleared.
    selection.removeSelection();
  }

  @Override
  public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
    // The refactoring works on an editor selection only.
  }

  private static String suggestName(BaseJspFile jspFile) {
    final Set<String> taken = new HashSet<>();
    for (XmlTag attribute : jspFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, false)) {
      taken.add(attribute.getAttributeValue("name"));
    }
    String name = PARAMETER_NAME;
    // param, then param1, param2 and so on: with param and param1 taken this gives param2.
    for (int i = 1; taken.contains(name); i++) {
      name = PARAMETER_NAME + i;
    }
    return name;
  }
}
