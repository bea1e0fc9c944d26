/*
 * Reports JPA entities that have no identifier attribute, and offers a fix that adds one.
 * checkClass passes only ENTITY roles with a persistent object to the check. The check walks the
 * entity's attributes through a model browser built from the role's facet and persistence unit,
 * and stops at the first id attribute. The fix runs outside a write action. It asks
 * DefaultUserResponse for the new attribute's details, or takes a preset response in unit test
 * mode, then generates an annotated property in the selected editor.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.jpa.model.manipulators.DefaultUserResponse;
import com.intellij.jpa.util.JpaCodeGenerationUtil;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.CommonProcessors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclarationKt;

public final class JpaMissingIdInspection extends AbstractUastJpaInspection {
  @Override
  protected void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly) {
    final PersistentObject object = role.getPersistentObject();
    // The cast below depends on an ENTITY role holding a PersistentEntity.
    if (object != null && role.getType() == PersistenceClassRoleEnum.ENTITY) {
      checkObjectHasId(aClass, (PersistentEntity)object, role, holder);
    }
  }

  private static void checkObjectHasId(UClass uClass, PersistentEntity object, PersistenceClassRole role, ProblemsHolder holder) {
    PsiElement sourcePsi = UDeclarationKt.getAnchorPsi(uClass);
    if (sourcePsi == null) return;
    PersistenceModelBrowser browser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(role.getFacet(), role.getPersistenceUnit(), null);
    // FindProcessor stops the iteration at the first accepted attribute, after which isFound
    // returns true.
    CommonProcessors.FindProcessor<PersistentAttribute> idSearcher = new CommonProcessors.FindProcessor<PersistentAttribute>() {
      @Override
      protected boolean accept(PersistentAttribute persistentAttribute) {
        return persistentAttribute.getAttributeModelHelper().isIdAttribute();
      }
    };
    browser.queryAttributes(object).forEach(idSearcher);
    // A single id attribute is enough to suppress the warning.
    if (idSearcher.isFound()) return;

    holder.registerProblem(sourcePsi, JpaHighlightingMessages.message("persistent.entity.0.should.have.id", object.getName().getValue()),
                           createIdFix(role, uClass));
  }

  private static LocalQuickFix createIdFix(PersistenceClassRole role, UClass uClass) {
    return new IntentionAndQuickFixAction() {
      @Override
      public @NotNull String getName() {
        return getFamilyName();
      }

      @Override
      public @IntentionFamilyName @NotNull String getFamilyName() {
        return JpaHighlightingMessages.message("quick.fix.name.add.id.attribute");
      }

      @Override
      public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
        addIdAttribute(role, uClass);
      }

      // Returning false starts the fix outside a write action, so addIdAttribute can ask the user
      // for input before any change is made.
      @Override
      public boolean startInWriteAction() {
        return false;
      }
    };
  }

  private static void addIdAttribute(PersistenceClassRole role, UClass uClass) {
    final PersistentObject persistentObject = role.getPersistentObject();
    // The persistent object is read again when the fix is applied; if it is no longer valid,
    // nothing is changed.
    if(!persistentObject.isValid()) return;
    final UserResponse.AttributeInfo attributeInfo;
    // In unit test mode a preset response replaces the interactive prompt.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      attributeInfo = JpaUtil.getTestUserResponse();
    } else {
      // Asks for an ID attribute with "id" as the suggested name, validated by the model validator
      // for the role's persistence unit.
      attributeInfo = new DefaultUserResponse().getAttributeName(role.getPersistentObject(),
                                                                 JpaAttributeType.ID, null,
                                                                 role.getFacet().getModelValidator(role.getPersistenceUnit()),
                                                                 JpaHighlightingMessages.message("quick.fix.name.add.id.attribute"),
                                                                 "id");
    }
    // A null response ends the fix without changes.
    if (attributeInfo == null) return;

    Project project = uClass.getJavaPsi().getProject();
    // Uses the currently selected text editor rather than one passed by applyFix; if none is
    // selected, no property is generated.
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor == null) return;
    // The chosen name, type, field-access flag and generated flag drive the property that is
    // created on the class.
    JpaCodeGenerationUtil.createAnnotatedProperty(attributeInfo.name, attributeInfo.type, attributeInfo.fieldAccess, attributeInfo.generated, uClass, project, editor);
  }
}
