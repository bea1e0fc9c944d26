/*
 * Holds one Swing dialog per question a persistence action can ask: a new unit name, the mapping
 * XML files, a target class, an attribute definition, and listener setup. Each method first checks
 * myStorage under its own key and returns the stored answer if there is one, so a single instance
 * asks each question at most once. A dialog answer is stored after it is shown. Mapping files are
 * stored only when some were chosen, and listener setup stores a marker before it does any work. A
 * caller that needs fresh answers must use a new instance.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.codeInsight.intention.impl.CreateClassDialog;
import com.intellij.ide.TypePresentationService;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.actions.GenerateEntityListenerMethods;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.EntityListenerBindingsDialog;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultUserResponse implements UserResponse {
  /**
   * Answers already given, keyed by a per-method string; null answers are stored too, so
   * containsKey rather than get decides whether a dialog is skipped.
   */
  private final Map<String, Object> myStorage = new HashMap<>();

  @Override
  public String getPersistenceUnitName(@NotNull PersistenceFacet facet) {
    final String myKey = "getPersistenceUnitName";
    if (myStorage.containsKey("getPersistenceUnitName")) {
      return (String)myStorage.get(myKey);
    }
    // The unit list is read once and captured by the condition below, so names are checked against
    // the units existing when the method starts.
    final List<? extends PersistencePackage> list = facet.getPersistenceUnits();
    // The type's display name with spaces removed, for example "A B" becomes "AB", is used both in
    // the dialog title and as the base of the suggested name.
    final String typeName = TypePresentationService.getService().getTypePresentableName(facet.getPersistenceUnitClass()).replace(" ", "");
    // A name is acceptable only when it is non-empty and equals the name of no existing unit; the
    // same check feeds name generation and the dialog validator.
    final Condition<String> condition = value -> {
      if (StringUtil.isEmpty(value)) return false;
      for (PersistencePackage unit : list) {
        if (Objects.equals(unit.getName().getValue(), value)) {
          return false;
        }
      }
      return true;
    };
    // The suggestion starts from the decapitalized type name, so "AB" yields "aB", and the
    // generator alters it until the condition accepts it.
    final String text = UniqueNameGenerator.generateUniqueName(StringUtil.decapitalize(typeName), condition);
    final String result = Messages.showInputDialog(
      facet.getModule().getProject(), JpaMessages.message("prompt.enter.a.name"), JpaMessages.message("title.new.persistence.unit", typeName),
      Messages.getQuestionIcon(), text, new InputValidator() {
        @Override
        public boolean checkInput(final String inputString) {
          return condition.value(inputString);
        }

        @Override
        public boolean canClose(final String inputString) {
          // Closing with OK runs the same check as live validation, so an empty or duplicate name
          // cannot be confirmed.
          return checkInput(inputString);
        }
      }
    );
    // Whatever the dialog returned is stored, so a cancelled prompt is not shown again by this
    // instance.
    myStorage.put(myKey, result);
    return result;
  }

  @Override
  public VirtualFile @NotNull [] getPersistenceMappingFiles(@NotNull PersistenceFacet facet,
                                                            String defaultFileName,
                                                            Class<? extends PersistenceMappings> mappingsClass) {
    final String myKey = "getPersistenceMappingsName";
    if (myStorage.containsKey(myKey)) {
      return (VirtualFile[])myStorage.get(myKey);
    }
    // Files already registered as facet descriptors are gathered into a set, dropping null files
    // and duplicates, and handed to the chooser.
    Set<VirtualFile> files = new HashSet<>();
    for (ConfigFile model : facet.getDescriptors()) {
      ContainerUtil.addIfNotNull(files, model.getVirtualFile());
    }

    final VirtualFile[] result = JpaUtil.chooseXmlFiles(
      facet.getModule(), defaultFileName, mappingsClass, JpaMessages.message("title.new.persistence.mappings"), files, true
    );
    // An empty choice is not stored, so a later call opens the chooser again instead of returning
    // an empty array.
    if (result.length > 0) {
      myStorage.put(myKey, result);
    }
    return result;
  }

  @Override
  @Nullable
  public Pair<PsiDirectory, String> getClassName(@NotNull final Module module, @Nls final String title, final String helpID) {
    final String myKey = "getClassName";
    if (myStorage.containsKey(myKey)) {
      return (Pair<PsiDirectory, String>)myStorage.get(myKey);
    }
    final Pair<PsiDirectory, String> result;
    CreateClassDialog dialog = new CreateClassDialog(module.getProject(), title, "", "", CreateClassKind.CLASS, true, module) {
      @Override
      protected String getHelpId() {
        return helpID;
      }
    };
    dialog.show();
    // A result exists only when the dialog was confirmed and a target directory was picked;
    // otherwise null is stored and returned on later calls.
    result = (dialog.isOK() && dialog.getTargetDirectory() != null) ? Pair.create(dialog.getTargetDirectory(), dialog.getClassName()) : null;
    myStorage.put(myKey, result);
    return result;
  }


  @Override
  public void askUserToSetupListener(PersistenceAction action, PersistenceFacet facet, PsiClass psiClass) {
    final String myKey = "askUserToSetupListener";
    if (myStorage.containsKey(myKey)) {
      return;
    }
    // The marker is stored before the editor and dialog steps, so later calls return at once even
    // if this run finds no editor.
    myStorage.put(myKey, Boolean.TRUE);
    Project project = facet.getModule().getProject();
    PsiFile file = psiClass.getContainingFile();
    // The cursor is put at the class's opening brace so the generate action inserts the listener
    // methods into that class; with no editor the generation step is skipped, but the bindings
    // dialog still opens.
    Editor editor = CodeInsightUtil.positionCursorAtLBrace(project, file, psiClass);
    if (editor != null) {
      new GenerateEntityListenerMethods().actionPerformedImpl(project, editor);
    }


    EntityListenerBindingsDialog entityListenerBindingsDialog =
      new EntityListenerBindingsDialog(project, psiClass.getQualifiedName(), facet);
    entityListenerBindingsDialog.show();
  }

  @Override
  @Nullable
  public AttributeInfo getAttributeName(PersistentObject entity,
                                        final PersistentAttributeType _type,
                                        RelationshipType relationshipType, final ModelValidator typeValidator,
                                        @Nls final String title,
                                        final String defaultName) {
    final String myKey = "getAttributeName";
    if (myStorage.containsKey(myKey)) {
      return (AttributeInfo)myStorage.get(myKey);
    }

    // The type check done while the dialog is open skips transient attributes by reporting no
    // problem; other attribute types go through the given validator.
    final AttributeNameDialog dialog = new AttributeNameDialog(entity, _type, relationshipType, typeArgument -> {
      PsiType type = typeArgument;
      if (_type == JpaAttributeType.TRANSIENT) return null;
      return typeValidator.getAttributeTypeProblem(PersistenceCommonUtil.getTypeInfo(type), _type, false);
    }, title, defaultName);
    dialog.show();
    AttributeInfo result;
    if (!dialog.isOK()) {
      result = null;
    }
    else if (relationshipType != null) {
      result = new AttributeInfo(dialog.getAttributeName(), dialog.getAttributeType(), dialog.isFieldAccess(), dialog.getTargetAttributeName(), dialog.isInverse());
    }
    else {
      result = new AttributeInfo(dialog.getAttributeName(), dialog.getAttributeType(), dialog.isFieldAccess(), dialog.isGenerated());
    }
    myStorage.put(myKey, result);
    return result;
  }
}
