/*
 * Reports entity listener classes that declare no lifecycle callback method, and offers a fix that
 * generates the callbacks. The check asks JpaUastInspectionUtil for any listener method and
 * registers a problem on the class anchor when none is found. The fix works in two passes. First
 * it creates a public void one-parameter method for each EntityListenerMethodType whose name is
 * still free. Then it rebuilds the UClass and adds the lifecycle annotation to each matching
 * method that lacks it. Every edit goes through runAction, which commits the document so that
 * later lookups see the new code.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.jpa.highlighting.JpaUastInspectionUtil;
import com.intellij.jpa.requests.SimpleAnnotatedMethodRequest;
import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.actions.AnnotationRequest;
import com.intellij.lang.jvm.actions.AnnotationRequestsKt;
import com.intellij.lang.jvm.actions.ExpectedParameter;
import com.intellij.lang.jvm.actions.JvmElementActionFactories;
import com.intellij.lang.jvm.actions.ParametersKt;
import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJvmSubstitutor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import kotlin.Pair;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclarationKt;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

public final class JpaEntityListenerWarningsInspection extends AbstractUastJpaInspection {
  @Override
  protected void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly) {
    // Only classes acting as an entity listener are checked; any other role returns without a
    // report.
    if (role.getEntityListener() == null) return;
    checkNoListenerMethodsDefinedWarning(aClass, holder);
  }

  private static void checkNoListenerMethodsDefinedWarning(UClass aClass, ProblemsHolder holder) {
    // findAny is enough here: one annotated callback of any type means the class defines listener
    // methods, so no warning is raised.
    Optional<Pair<EntityListenerMethodType, UMethod>> anyAnnotatedMethod = JpaUastInspectionUtil.findEntityListenerMethods(aClass).findAny();
    if (anyAnnotatedMethod.isPresent()) return;

    // Without an anchor element there is nothing to highlight, so no problem is reported.
    PsiElement sourcePsi = UDeclarationKt.getAnchorPsi(aClass);
    if (sourcePsi == null) return;
    holder.registerProblem(sourcePsi,
                           JpaHighlightingMessages.message("entity.listener.class.has.no.annotated.methods", aClass.getName()),
                           createMethodsFix(aClass));
  }

  private static LocalQuickFix createMethodsFix(UClass aClass) {
    // Name and family name share one message, so the fix shows the same label in both places.
    return new IntentionAndQuickFixAction() {
      @Override
      public @NotNull String getName() {
        return getFamilyName();
      }

      @Override
      public @IntentionFamilyName @NotNull String getFamilyName() {
        return JpaHighlightingMessages.message("intention.family.generate.entity.listener.methods");
      }

      @Override
      public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
        createEntityListenerMethods(aClass, project, file, editor);
      }
    };
  }

  private static void createEntityListenerMethods(UClass aClass, Project project, PsiFile file, Editor editor) {
    // Generation and document commits need a file and an editor, so a fix invoked without either
    // does nothing.
    if (file == null || editor == null) return;
    PsiClassType objectType = PsiType.getJavaLangObject(aClass.getJavaPsi().getManager(), aClass.getJavaPsi().getResolveScope());
    // A name present in this map counts as taken, so no method is generated for it, even when the
    // existing method is unannotated.
    final Map<String, UMethod> vacantMethods = findExistingListenerMethods(aClass, objectType);

    for (EntityListenerMethodType type : EntityListenerMethodType.values()) {
      // For example, if getTypeName returns PrePersist, the expected name is prePersist, and a
      // method is generated only when the class has no single-parameter prePersist.
      if (vacantMethods.get(StringUtil.decapitalize(type.getTypeName())) == null) {
        // Only the first offered action is run; when the factory offers none, runAction receives
        // null and skips it.
        runAction(ContainerUtil.getFirstItem(createMethodAction(aClass, type, objectType)), project, editor, file);
      }
    }

    // The UClass captured before the edits does not reflect the generated methods, so it is
    // rebuilt from its source PSI. If that fails, an error is logged with the file text and the
    // old class is used.
    UClass updatedUClass = UastContextKt.toUElement(aClass.getSourcePsi(), UClass.class);
    if (updatedUClass != null) {
      aClass = updatedUClass;
    } else {
      Logger.getInstance(JpaEntityListenerWarningsInspection.class)
        .error("Wasn't able to update uClass", new Attachment(file.getName(), file.getText()));
    }

    // This second lookup includes both the pre-existing methods and those just generated.
    Map<String, UMethod> allMethods = findExistingListenerMethods(aClass, objectType);
    // The annotation's qualified name depends on the persistence version discovered for this file.
    JavaeeType facetVersion = JavaeeType.discover(file, JpaAnnotationConstants.ENTITY_ANNO);
    for (EntityListenerMethodType type : EntityListenerMethodType.values()) {
      UMethod method = allMethods.get(StringUtil.decapitalize(type.getTypeName()));
      if (method != null) {
        String fqn = type.getMethodAnnotation().fqn(facetVersion);
        // Methods that already carry the annotation are skipped, so the fix never adds it twice.
        if (method.findAnnotation(fqn) == null) {
          // Add-annotation actions operate on a Java PsiMethod; a UAST method without one is left
          // unannotated.
          PsiMethod psiMethod = UElementKt.getAsJavaPsiElement(method, PsiMethod.class);
          if (psiMethod != null) {
            AnnotationRequest annotationRequest = AnnotationRequestsKt.annotationRequest(fqn);
            List<IntentionAction> actions = JvmElementActionFactories.createAddAnnotationActions(psiMethod, annotationRequest);
            runAction(ContainerUtil.getFirstItem(actions), project, editor, file);
          }
        }
      }
    }
  }

  /**
   * Collects methods with exactly one parameter whose type is assignable to Object, that is, any
   * reference type, keyed by name. When overloads share a name, the merge function keeps the first
   * one in getMethods order.
   */
  private static Map<String, UMethod> findExistingListenerMethods(UClass aClass, PsiClassType objectType) {
    return StreamEx.of(aClass.getMethods())
      .filter(m -> m.getUastParameters().size() == 1
                   && TypeConversionUtil.isAssignable(objectType, m.getUastParameters().get(0).getType()))
      .toMap(m -> m.getName(), Function.identity(), (first, second) -> first);
  }

  private static void runAction(IntentionAction action, Project project, Editor editor, PsiFile file) {
    if (action == null) return;
    // The action runs inside a write action. If it started a live template, gotoEnd finishes the
    // template so that the next action does not run inside it. The commit then syncs PSI with the
    // document for the following steps.
    ApplicationManager.getApplication().runWriteAction(() -> {
      action.invoke(project, editor, file);
      TemplateState templateState = TemplateManagerImpl.getTemplateState(editor);
      if (templateState != null) {
        templateState.gotoEnd(false);
      }
      PsiDocumentManager.getInstance(project).commitDocument(PsiDocumentManager.getInstance(project).getDocument(file));
    });
  }

  /**
   * Builds a request for a public void method named after the lifecycle type, taking one Object
   * parameter named o and carrying the lifecycle annotation. Here the annotation name is resolved
   * against the class PSI, not the file.
   */
  private static List<IntentionAction> createMethodAction(UClass aClass, EntityListenerMethodType type, PsiClassType objectType) {

    String name = StringUtil.decapitalize(type.getTypeName());
    String annoFQN = type.getMethodAnnotation().fqn(aClass.getPsi());
    AnnotationRequest annotationRequest = AnnotationRequestsKt.annotationRequest(annoFQN);
    ExpectedParameter objectParam = ParametersKt.expectedParameter(objectType, "o");
    // An empty substitutor is used, so the Object parameter type is passed through unchanged.
    JvmSubstitutor substitutor = new PsiJvmSubstitutor(aClass.getJavaPsi().getProject(), PsiSubstitutor.EMPTY);
    return JvmElementActionFactories.createMethodActions(aClass.getJavaPsi(),
                               new SimpleAnnotatedMethodRequest(name, Collections.singletonList(JvmModifier.PUBLIC),
                                                                PsiType.VOID, annotationRequest, objectParam, substitutor));
  }
}
