/*
 * Creates or reuses a Java class in a chosen directory, puts the first root annotation of a JAM
 * class meta on it (or a given annotation), and registers a matching model object through the
 * subclass hook getOrCreateModelObject. Actions built on MyActionBase run in order: update reads
 * the facet and unit from the event, preInvoke asks for a directory and class name,
 * addAffectedElements lists what will change, and invokeAction creates the class and model object.
 * MyObjectAction and MyListenerAction differ in group id, target element and, for listeners, a
 * follow-up setup prompt.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.generation.ORMToAnnotationsConverter;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.manipulators.AbstractPersistenceAction;
import com.intellij.persistence.model.manipulators.AbstractPersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceMappingsManipulator;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValueUtil;

import java.util.Collection;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MappingsManipulatorBase<T extends PersistenceMappings> extends AbstractPersistenceManipulator<T>
  implements PersistenceMappingsManipulator<T>{

  public MappingsManipulatorBase(final T target) {
    super(target);
  }

  /**
   * Reuses a same-named class from the directory's matching file or creates one, then applies the
   * annotation text if given. Fully qualified references are shortened and postponed formatting is
   * run before the class is returned. IncorrectOperationException is rethrown wrapped in a
   * RuntimeException.
   */
  static PsiClass getOrCreateAnnotatedClass(@NotNull String className, @NotNull PsiDirectory targetDirectory, @Nullable final String annotation) {
    // Marks the current editor place as a change place in the document history before anything is
    // edited.
    IdeDocumentHistory.getInstance(targetDirectory.getProject()).includeCurrentPlaceAsChangePlace();
    try {
      PsiClass psiClass = getExistingClass(className, targetDirectory);
      if (psiClass == null) {
        psiClass = JavaDirectoryService.getInstance().createClass(targetDirectory, className);
      }
      final PsiModifierList modifierList = psiClass.getModifierList();
      if (modifierList != null && annotation != null) {
        final PsiAnnotation newAnnotation = JavaPsiFacade.getInstance(psiClass.getProject()).getElementFactory().createAnnotationFromText(annotation, null);
        // An existing annotation is looked up only when the new annotation's qualified name is
        // known; otherwise the new one is simply added.
        final PsiAnnotation oldAnnotation = newAnnotation.getQualifiedName() != null ? modifierList.findAnnotation(newAnnotation.getQualifiedName()) : null;
        if (oldAnnotation != null) {
          oldAnnotation.replace(newAnnotation);
        } else {
          // A null anchor inserts the annotation as the first element of the modifier list.
          modifierList.addAfter(newAnnotation, null);
        }
      }
      // shortenClassReferences returns the resulting element, so the variable is reassigned to it.
      psiClass = (PsiClass)JavaCodeStyleManager.getInstance(psiClass.getProject()).shortenClassReferences(psiClass);
      PostprocessReformattingAspect.getInstance(psiClass.getProject()).doPostponedFormatting();
      return psiClass;
    } catch (IncorrectOperationException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Nullable
  static PsiClass getExistingClass(final String className, final PsiDirectory targetDirectory) {
    // Looks only in the file named after the class, e.g. "Order" gives "Order.java"; a missing
    // file, a non-plain Java file or no class with exactly that name yields null.
    final PsiFile file = targetDirectory.findFile(className + "." + JavaFileType.INSTANCE.getDefaultExtension());
    if (JamCommonUtil.isPlainJavaFile(file)) {
      for (final PsiClass curClass : ((PsiJavaFile)file).getClasses()) {
        if (Objects.equals(curClass.getName(), className)) {
          return curClass;
        }
      }
    }
    return null;
  }

  @NotNull
  protected <T extends PersistentObject> Pair<T,PsiClass> addPersistentObject(PersistencePackage unit, Class<T> clazz, JamClassMeta<?> meta, Pair<PsiDirectory,String> pair, @Nullable String rootAnnotation) {
    // A null or empty annotation falls back to the meta's first root annotation; if that is null
    // too, the class gets no annotation.
    if (!StringUtil.isNotEmpty(rootAnnotation)) {
      rootAnnotation = JamCommonUtil.getFirstRootAnnotation(meta);
    }
    // Annotation names are stored without "@", so it is prepended to form annotation text, e.g.
    // "Entity" becomes "@Entity".
    final PsiClass aClass = getOrCreateAnnotatedClass(pair.getSecond(), pair.getFirst(), rootAnnotation == null ? null : ("@" + rootAnnotation));
    return Pair.create(getOrCreateModelObject(unit, clazz, meta, aClass), aClass);
  }

  @NotNull
  protected <T extends PersistenceListener> Pair<T,PsiClass> addPersistenceListener(PersistencePackage unit, Class<T> clazz, JamClassMeta<?> meta, Pair<PsiDirectory,String> pair) {
    // Listeners always take the meta's first root annotation; no caller override is accepted.
    String rootAnnotation = JamCommonUtil.getFirstRootAnnotation(meta);
    final PsiClass aClass = getOrCreateAnnotatedClass(pair.getSecond(), pair.getFirst(), rootAnnotation == null ? null : ("@" + rootAnnotation));
    return Pair.create(getOrCreateModelObject(unit, clazz, meta, aClass), aClass);
  }

  /**
   * Convenience overload that pairs the directory with the class name and returns only the model
   * object, dropping the class.
   */
  protected <T extends PersistentObject> T addPersistentObject(PsiDirectory targetDirectory, PersistencePackage unit, Class<T> clazz, JamClassMeta<?> jamMeta, String className, @Nullable final String annotation) throws IncorrectOperationException {
    return addPersistentObject(unit, clazz, jamMeta, Pair.create(targetDirectory, className), annotation).getFirst();
  }

  /**
   * Subclass hook binding a model object of the given type to the class within the unit; a null
   * result makes invokeAction record only the class.
   */
  @Nullable
  protected abstract <T> T getOrCreateModelObject(PersistencePackage unit, Class<T> clazz, JamClassMeta<?> jamMeta, PsiClass aClass);

  protected static class MyObjectAction<V extends PersistentObject> extends MyActionBase<V> {
    protected final Class<V> myClazz;
    protected final JamClassMeta<?> myJamMeta;

    /**
     * Object actions use group id 40, pass no annotation so the meta's root annotation applies,
     * and target the mappings' identifying element.
     */
    public MyObjectAction(MappingsManipulatorBase manipulator, String text, Icon icon, Class<V> clazz, JamClassMeta<?> jamMeta, @Nls String objectName) {
      super(manipulator, text, icon, objectName);
      myClazz = clazz;
      myJamMeta = jamMeta;
    }

    protected Pair<V,PsiClass> createClassAndModelObject() {
      return ((MappingsManipulatorBase)getManipulator()).addPersistentObject(myUnit, myClazz, myJamMeta, myPair, null);
    }

    protected PsiElement getTargetElement() {
      return ((PersistenceMappings) ((MappingsManipulatorBase)getManipulator()).getManipulatorTarget()).getIdentifyingPsiElement();
    }

    public int getGroupId() {
      return 40;
    }
  }

  protected static class MyListenerAction<V extends PersistenceListener> extends MyActionBase<V> {
    protected final Class<V> myClazz;
    protected final JamClassMeta<?> myJamMeta;
    /**
     * Set by createClassAndModelObject and read by postInvoke, so postInvoke must follow
     * invokeAction.
     */
    protected PsiClass myNewClass;

    public MyListenerAction(MappingsManipulatorBase manipulator, String text, Icon icon, Class<V> clazz, JamClassMeta<?> jamMeta, @Nls String objectName) {
      super(manipulator, text, icon, objectName);
      myClazz = clazz;
      myJamMeta = jamMeta;
    }

    protected Pair<V,PsiClass> createClassAndModelObject() {
      final Pair<V,PsiClass> pair = ((MappingsManipulatorBase)getManipulator()).addPersistenceListener(myUnit, myClazz, myJamMeta, myPair);
      myNewClass = pair.getSecond();
      return pair;
    }

    public int getGroupId() {
      return 30;
    }

    public boolean postInvoke(final PersistenceAction action, final UserResponse response) {
      // Hands the created class and the facet captured in update to the user prompt for listener
      // setup.
      response.askUserToSetupListener(action, myFacet, myNewClass);
      return true;
    }

    protected PsiElement getTargetElement() {
      // Listener actions have no target element, unlike object actions.
      return null;
    }
  }

  protected static abstract class MyActionBase<V extends CommonModelElement> extends AbstractPersistenceAction<MappingsManipulatorBase<? extends PersistenceMappings>> {
    /**
     * Captured from the action event on each update and used later by the listener prompt.
     */
    protected PersistenceFacet myFacet;
    protected PersistencePackage myUnit;
    /**
     * Directory and class name chosen in preInvoke; null until preInvoke succeeds, and both
     * addAffectedElements and createClassAndModelObject dereference it.
     */
    protected Pair<PsiDirectory, String> myPair;

    public MyActionBase(MappingsManipulatorBase<?> manipulator, String text, Icon icon, @Nls String objectName) {
      super((PersistenceManipulator) manipulator, text, objectName, icon);
    }

    public void update(final AnActionEvent e) {
      super.update(e);
      myFacet = e.getData(PersistenceDataKeys.PERSISTENCE_FACET);
      myUnit = e.getData(PersistenceDataKeys.PERSISTENCE_UNIT);
      // Enabled only when the event carries a unit and that unit is not inside a library.
      getPresentation().setEnabled(myUnit != null && !JamCommonUtil.isInLibrary(myUnit));
    }

    public boolean preInvoke(final UserResponse response) {
      final Module module = ((PersistenceMappings)((MappingsManipulatorBase)getManipulator()).getManipulatorTarget()).getModule();
      // The mappings are expected to belong to a module, since the class dialog and the library
      // check both need one.
      assert module != null;
      myPair = response.getClassName(module, JpaMessages.message("dialog.title.new.typename", getPresentation().getText()), "newEJBpersistence_create");
      // A null pair or a null directory means the dialog was cancelled, so false aborts the action
      // before the JPA API library is touched.
      if (myPair == null || myPair.getFirst() == null) return false;
      // Runs only after a valid choice, so the library is added only when a class will actually be
      // created.
      ORMToAnnotationsConverter.ensureJpaApiLibraryExists(module);
      return true;
    }

    public void addAffectedElements(@NotNull Collection<PsiElement> elements) {
      final PersistenceMappings mappings = ((PersistenceMappings)((MappingsManipulatorBase)getManipulator()).getManipulatorTarget());
      ContainerUtil.addIfNotNull(elements, mappings.getIdentifyingPsiElement());
      // An already existing class of the chosen name is listed because it will be edited rather
      // than created.
      ContainerUtil.addIfNotNull(elements, MappingsManipulatorBase.getExistingClass(myPair.getSecond(), myPair.getFirst()));

      boolean domMode = mappings instanceof DomElement;
      // The unit's own element is added when the mappings are not DOM-based, or are DOM-based but
      // not among the unit's mapping files.
      if (!domMode || !GenericValueUtil.containsValue(myUnit.getModelHelper().getMappingFiles(PersistenceMappings.class), mappings)) {
        ContainerUtil.addIfNotNull(elements, myUnit.getIdentifyingPsiElement());
      }
    }

    public void invokeAction(@NotNull Collection<PsiElement> modifiedElements) {
      final Pair<V, PsiClass> result = createClassAndModelObject();
      // The model element is recorded only when the hook returned an object; the class itself is
      // always recorded.
      if (result.getFirst() != null)
        modifiedElements.add(result.getFirst().getIdentifyingPsiElement());
      modifiedElements.add(result.getSecond());
    }

    protected abstract Pair<V, PsiClass> createClassAndModelObject();
  }
}
