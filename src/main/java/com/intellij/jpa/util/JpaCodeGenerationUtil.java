/*
 * Adds an identifier property to an entity class. It runs the platform's create-bean-property
 * action, finds the generated field or getter by name, and annotates that member with @Id and,
 * optionally, @GeneratedValue. Every action runs through invokeAction inside one undoable write
 * command. That command also ends any live template the action started, so each later step works
 * on finished code.
 */
package com.intellij.jpa.util;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.jpa.inspections.JpaMissingIdInspection;
import com.intellij.lang.java.beans.PropertyKind;
import com.intellij.lang.jvm.actions.AnnotationRequestsKt;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJvmMember;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.beanProperties.CreateBeanPropertyRequest;
import com.intellij.psi.util.PropertyUtilBase;

import java.util.Optional;

import one.util.streamex.StreamEx;

import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElementKt;

public class JpaCodeGenerationUtil {
  public static void createAnnotatedProperty(String propertyName,
                                             PsiType propertyType,
                                             boolean isFieldIdAttribute,
                                             boolean addGeneratedValueAnnotation,
                                             UClass clazz,
                                             Project project,
                                             Editor editor) {
    final PsiFile containingFile = clazz.getJavaPsi().getContainingFile();
    // Takes the first setter-creation action whose text contains "property". If none matches,
    // nothing is generated, and the member lookup below fails and logs a warning.
    JvmElementActionFactories.createMethodActions(clazz.getJavaPsi(),
                                                  new CreateBeanPropertyRequest(project, propertyName, PropertyKind.SETTER, propertyType))
      .stream()
      .filter(it -> it.getText().contains("property"))
      .findFirst()
      .ifPresent(action -> invokeAction(action, project, editor, containingFile));

    // Field access looks for the field named propertyName; otherwise it looks for the getter,
    // which must be matched after the action above has created it.
    Optional<UDeclaration> declaration = StreamEx.<UDeclaration>of(isFieldIdAttribute ? clazz.getFields() : clazz.getMethods())
      .filter(it -> {
        final PsiMember element = (PsiMember)it.getJavaPsi();
        return element != null && createMemberName(isFieldIdAttribute, propertyName).equals(element.getName());
      })
      .findFirst();

    // A missing member is logged and skipped rather than thrown, so no annotation is added at all.
    if (declaration.isEmpty()) {
      Logger.getInstance(JpaMissingIdInspection.class).warn(
        "Unable to add annotations for generated declaration because declaring PsiMember was not found");
      return;
    }

    PsiMember psiElement = UElementKt.getAsJavaPsiElement(declaration.get(), PsiMember.class);
    if (psiElement == null) return;

    if (addGeneratedValueAnnotation) {
      // @GeneratedValue is added before @Id; each annotation's qualified name is resolved against
      // the member itself.
      annotateMember(psiElement, project, editor, containingFile, JpaAnnotationConstants.GENERATED_VALUE_ANNO.fqn(psiElement));
    }
    annotateMember(psiElement, project, editor, containingFile, JpaAnnotationConstants.ID_ANNO.fqn(psiElement));
  }

  /**
   * Annotate element with specific annotation by its fqn
   */
  public static void annotateMember(PsiMember psiMember, Project project, Editor editor, PsiFile containingFile, String fqn) {
    // Only the first add-annotation action offered is run; when none is offered, the member is
    // left unchanged.
    JvmElementActionFactories.createAddAnnotationActions((PsiJvmMember)psiMember, AnnotationRequestsKt.annotationRequest(fqn))
      .stream()
      .findFirst()
      .ifPresent(action -> invokeAction(action, project, editor, containingFile));
  }

  private static void invokeAction(IntentionAction action, Project project, Editor editor, PsiFile containingFile) {
    WriteCommandAction.runWriteCommandAction(
      project,
      JpaHighlightingMessages.message("quick.fix.name.add.id.attribute"),
      null,
      () -> {
        action.invoke(project, editor, containingFile);

        // Callers may pass a null editor, in which case the editor currently selected in the
        // project is used.
        final Editor realEditor = editor != null ? editor : FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (realEditor == null) return;

        final TemplateState templateState = TemplateManagerImpl.getTemplateState(realEditor);
        // Ending the template with gotoEnd(false) finishes any editing session the action left
        // open, before the next action or member lookup runs.
        if (templateState != null) templateState.gotoEnd(false);
      }
    );
  }

  private static String createMemberName(boolean isField, String propertyName) {
    // For a getter, the name is built from the property name, e.g. "id" gives "getId".
    return isField ? propertyName : PropertyUtilBase.getAccessorName(propertyName, PropertyKind.GETTER);
  }
}
