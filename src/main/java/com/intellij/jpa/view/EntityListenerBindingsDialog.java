/*
 * Builds a dialog with one check box per JPA entity class found in the facet's persistence units
 * and, on OK, adds the listener class to the @EntityListeners annotation of each checked entity.
 * The constructor fills the entity map before init(), because init() builds the panel from it.
 * doOKAction then reads the check boxes back from the same map inside one write command.
 */
package com.intellij.jpa.view;

import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user choose the entities of the facet's units that a listener class listens to; on OK each chosen entity
 * gets an @EntityListeners annotation naming the listener.
 */
public class EntityListenerBindingsDialog extends DialogWrapper {
  private final Project myProject;
  private final String myListenerClassName;
  /**
   * Insertion order keeps the check boxes in the order the entities were first met; a PsiClass
   * mapped by several units appears once.
   */
  private final Map<PsiClass, JCheckBox> myEntities = new LinkedHashMap<>();

  public EntityListenerBindingsDialog(Project project, String listenerClassName, PersistenceFacet facet) {
    super(project);
    myProject = project;
    myListenerClassName = listenerClassName;
    for (PersistencePackage unit : facet.getPersistenceUnits()) {
      final PersistenceMappings mappings = facet.getEntityMappings(unit);
      // A unit without entity mappings adds no entities.
      if (mappings == null) continue;
      for (PersistentObject object : JpaUtil.getPersistentObjects(mappings)) {
        // Only entities whose class resolves get a box; other persistent objects give null and are
        // skipped.
        final PsiClass psiClass = object instanceof PersistentEntity ? object.getClazz().getValue() : null;
        if (psiClass != null && !myEntities.containsKey(psiClass)) {
          myEntities.put(psiClass, new JCheckBox(psiClass.getQualifiedName()));
        }
      }
    }
    setTitle(JpaMessages.message("dialog.title.entity.listener.bindings", listenerClassName));
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    // GridLayout(0, 1) makes one column with as many rows as needed: the label, then one box per
    // entity.
    final JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(JpaMessages.message("label.entities.listened.to")));
    myEntities.values().forEach(panel::add);
    return panel;
  }

  /** Annotates each chosen entity with the listener. */
  @Override
  protected void doOKAction() {
    // One write command, titled like the dialog, wraps all edits, so they are undone together.
    WriteCommandAction.runWriteCommandAction(myProject, getTitle(), null, () -> {
      for (Map.Entry<PsiClass, JCheckBox> entry : myEntities.entrySet()) {
        final PsiModifierList modifierList = entry.getKey().getModifierList();
        // Unchecked entities and classes without a modifier list are left unchanged.
        if (!entry.getValue().isSelected() || modifierList == null) continue;
        final String fqn = JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.fqn(entry.getKey());
        final PsiAnnotation existing = modifierList.findAnnotation(fqn);
        final PsiAnnotationMemberValue value = existing == null ? null : existing.findDeclaredAttributeValue("value");
        // Builds the value text. With listener com.x.L and an existing value {A.class, B.class},
        // the result is {A.class, B.class, com.x.L.class}. A single A.class becomes {A.class,
        // com.x.L.class}. No value, or an empty array, gives com.x.L.class alone.
        String listeners = myListenerClassName + ".class";
        if (value instanceof PsiArrayInitializerMemberValue) {
          final PsiAnnotationMemberValue[] initializers = ((PsiArrayInitializerMemberValue)value).getInitializers();
          if (initializers.length > 0) {
            listeners = "{" + Arrays.stream(initializers).map(PsiElement::getText).collect(Collectors.joining(", ")) + ", " + listeners + "}";
          }
        }
        else if (value != null) {
          listeners = "{" + value.getText() + ", " + listeners + "}";
        }
        final String annotation = "@" + fqn + "(" + listeners + ")";
        // The annotation is parsed with the entity as context, then it replaces the existing one
        // or goes first in the modifier list.
        final PsiAnnotation created = JavaPsiFacade.getElementFactory(myProject).createAnnotationFromText(annotation, entry.getKey());
        if (existing != null) {
          existing.replace(created);
        }
        else {
          modifierList.addBefore(created, modifierList.getFirstChild());
        }
      }
    });
    // Closes the dialog only after the write command has run.
    super.doOKAction();
  }
}
