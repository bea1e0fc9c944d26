/*
 * Creates annotation-based JPA classes (entity, mapped superclass, embeddable, entity listener)
 * and their model objects for a JamEntityMappings target. getCreateActions offers one action per
 * kind; each builds its class and model object through the base class's addPersistentObject, which
 * the add* methods also call directly. getOrCreateModelObject then registers the new class with
 * the persistence unit, except for listeners, and returns its JAM element. MyAnnoObjectAction
 * extends the base object action with the marker annotation to put on the new class and the extra
 * PSI elements the change touches.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.annotations.mapping.MappedSuperclassImpl;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameHelper;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.JavaeeIcons;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaAnnoMappingsManipulator extends JpaMappingsManipulatorBase<JamEntityMappings> {
  public JpaAnnoMappingsManipulator(JamEntityMappings target) {
    super(target);
  }

  @Override
  public List<PersistenceAction> getCreateActions() {
    return Arrays.asList(
      new MyAnnoObjectAction<>(this, JpaMessages.message("action.name.create.persistent.entity"), JavaeeIcons.ENTITY_ICON, EntityImpl.class,
                               EntityImpl.ENTITY_META, JpaAnnotationConstants.ENTITY_ANNO, JpaMessages.message("persistence.entity.type")),
      new MyAnnoObjectAction<>(this, JpaMessages.message("action.name.create.mappedsuperclass"), JavaeeIcons.MAPPED_SUPERCLASS_ICON,
                               MappedSuperclassImpl.class, MappedSuperclassImpl.MAPPED_SUPERCLASS_META, JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO,
                               JpaMessages.message("persistence.mappedsuperclass.type")),
      new MyAnnoObjectAction<>(this, JpaMessages.message("action.name.create.embeddable"), JavaeeIcons.EMBEDDABLE_ICON, EmbeddableImpl.class,
                               EmbeddableImpl.EMBEDDABLE_META, JpaAnnotationConstants.EMBEDDABLE_ANNO, JpaMessages.message("persistence.embeddable.type")),
      new MyListenerAction<>(this, JpaMessages.message("action.name.create.entity.listener"), JavaeeIcons.ENTITY_LISTENER_ICON, EntityListenerImpl.class,
                             EntityListenerImpl.ENTITY_LISTENER_META, JpaMessages.message("persistence.entity.listener.type"))
      );
  }

  @Nullable
  @Override
  public EntityImpl addEntity(@NotNull final Module module,
                              final PsiDirectory directory,
                              final PersistencePackage unit,
                              final String shortClassName,
                              final String entityName) throws IncorrectOperationException {
    // The entity annotation's fully qualified name is resolved for the given module before the
    // class is created.
    final EntityImpl entity = addPersistentObject(
      directory, unit, EntityImpl.class, EntityImpl.ENTITY_META, shortClassName, JpaAnnotationConstants.ENTITY_ANNO.fqn(module)
    );
    // An explicit entity name is written only when it is non-empty and differs from the class's
    // short name: for class "p.Order", the name "Order" writes nothing, while "Orders" is stored.
    if (entity != null && StringUtil.isNotEmpty(entityName) && !Objects.equals(entityName, PsiNameHelper.getShortClassName(shortClassName))) {
      entity.getName().setStringValue(entityName);
    }
    return entity;
  }

  @Nullable
  @Override
  public MappedSuperclassImpl addSuperclass(final PsiDirectory directory,
                                            final PersistencePackage unit,
                                            final String shortClassName) throws IncorrectOperationException {
    return addPersistentObject(
      directory, unit, MappedSuperclassImpl.class, MappedSuperclassImpl.MAPPED_SUPERCLASS_META, shortClassName, null
    );
  }

  @Nullable
  @Override
  public EmbeddableImpl addEmbeddable(final PsiDirectory directory,
                                      final PersistencePackage unit,
                                      final String shortClassName) throws IncorrectOperationException {
    return addPersistentObject(
      directory, unit, EmbeddableImpl.class, EmbeddableImpl.EMBEDDABLE_META, shortClassName, null
    );
  }

  @Nullable
  @Override
  protected <T> T getOrCreateModelObject(final PersistencePackage unit, final Class<T> aClass, final JamClassMeta<?> meta, final PsiClass psiClass) {
    // Classes other than listeners are added to the unit's class list when the unit has a unit
    // manipulator; listeners and calls without a unit skip this step.
    if (unit != null && aClass != EntityListenerImpl.class) {
      final PersistenceUnitManipulator manipulator = PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(unit,
                                                                                                                           PersistenceUnitManipulator.class);
      if(manipulator != null) {
        manipulator.ensureClassIncluded(psiClass);
      }
    }
    // The result is the JAM model element read from the class through the given meta, whatever
    // happened in the registration step.
    return JpaAnnoObjectManipulator.<T>getClassJamElement(meta, psiClass);
  }

  static class MyAnnoObjectAction<V extends PersistentObject> extends MyObjectAction<V> {
    private final JavaeeClass myAnnotation;

    MyAnnoObjectAction(MappingsManipulatorBase manipulator, String actionName, Icon icon, Class<V> clazz, JamClassMeta<?> jamMeta, JavaeeClass annotation, @Nls String objectType) {
      super(manipulator, actionName, icon, clazz, jamMeta, objectType);
      myAnnotation = annotation;
    }

    @Override
    public void addAffectedElements(@NotNull final Collection<PsiElement> affectedElements) {
      super.addAffectedElements(affectedElements);
      if(myUnit instanceof PersistenceUnit) {
        if(JpaUtil.isExcludeUnlistedClasses((PersistenceUnit)myUnit)) {
          affectedElements.add(myUnit.getIdentifyingPsiElement());
        }
      }
    }

    @Override
    protected PsiElement getTargetElement() {
      // An existing class with the requested name is reused; otherwise a detached class with that
      // name is built by the element factory to stand for the change.
      final PsiClass existingClass = JpaAnnoMappingsManipulator.getExistingClass(myPair.getSecond(), myPair.getFirst());
      try {
        return existingClass != null ? existingClass : JavaPsiFacade.getInstance(getManipulator().getManipulatorTarget().getPsiManager().getProject()).getElementFactory().createClass(myPair.getSecond());
      }
      catch (IncorrectOperationException e) {
        // Creating a class from a name the dialog accepted is expected never to fail, so a failure
        // trips an assertion and yields null.
        assert false : e;
        return null;
      }
    }

    @Override
    protected Pair<V, PsiClass> createClassAndModelObject() {
      // The annotation name is resolved against the first element of the chosen pair and is null
      // for actions built without an annotation.
      final String annotationFqn = myAnnotation != null ? myAnnotation.fqn(myPair.getFirst()) : null;
      return ((MappingsManipulatorBase)getManipulator()).addPersistentObject(myUnit, myClazz, myJamMeta, myPair, annotationFqn);
    }

  }
}
