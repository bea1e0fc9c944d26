/*
 * Finds the class at the caret, drops the callback types hasCallback already finds in it, asks
 * through a checkbox dialog, then writes the chosen methods in one write command.
 */
package com.intellij.jpa.actions;

import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.GridLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Generates entity listener callbacks (@PrePersist, @PostLoad, ...) in the class at the caret: the user chooses the
 * callback types the class does not have yet, and each chosen one becomes a method taking the entity.
 */
public class GenerateEntityListenerMethods {
  public void actionPerformedImpl(Project project, Editor editor) {
    final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // Takes the innermost class around the caret; with no file or no class, the action ends
    // silently.
    final PsiClass psiClass = file == null ? null
                                           : PsiTreeUtil.getParentOfType(file.findElementAt(editor.getCaretModel().getOffset()), PsiClass.class);
    if (psiClass == null) return;

    // EnumMap keeps the enum's declaration order, so the checkboxes and the generated methods
    // follow it. The map also ties each box back to its type after the dialog closes.
    final Map<EntityListenerMethodType, JCheckBox> types = new EnumMap<>(EntityListenerMethodType.class);
    for (EntityListenerMethodType type : EntityListenerMethodType.values()) {
      if (!hasCallback(psiClass, type)) types.put(type, new JCheckBox("@" + type.getTypeName()));
    }
    // When the class already has every callback, no dialog appears.
    if (types.isEmpty()) return;

    final DialogWrapper dialog = new DialogWrapper(project) {
      {
        setTitle(JpaMessages.message("dialog.title.generate.entity.listener.methods"));
        // init() must run in the initializer for the dialog to build its center panel.
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        types.values().forEach(panel::add);
        return panel;
      }
    };
    dialog.show();
    if (!dialog.isOK()) return;

    // The edits run as one write command named after the dialog, so they can be undone together.
    WriteCommandAction.runWriteCommandAction(project, JpaMessages.message("dialog.title.generate.entity.listener.methods"), null, () -> {
      for (Map.Entry<EntityListenerMethodType, JCheckBox> entry : types.entrySet()) {
        if (!entry.getValue().isSelected()) continue;
        final EntityListenerMethodType type = entry.getKey();
        // For example, a type named "PrePersist" yields public void prePersist(Object entity) with
        // an empty body, annotated by the name fqn gives for this class.
        final String text = "@" + type.getMethodAnnotation().fqn(psiClass) + "\npublic void " +
                            StringUtil.decapitalize(type.getTypeName()) + "(Object entity) {\n}";
        psiClass.add(JavaPsiFacade.getElementFactory(project).createMethodFromText(text, psiClass));
      }
    });
  }

  /**
   * Checks only the methods declared in the class itself, under each name the callback annotation
   * goes by; inherited callbacks do not count.
   */
  private static boolean hasCallback(PsiClass psiClass, EntityListenerMethodType type) {
    for (String fqn : type.getMethodAnnotation().all()) {
      for (var method : psiClass.getMethods()) {
        if (method.getAnnotation(fqn) != null) return true;
      }
    }
    return false;
  }
}
