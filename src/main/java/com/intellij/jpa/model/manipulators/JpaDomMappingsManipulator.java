/*
 * Manipulates an XML entity-mappings file: it offers the create actions shown for it and adds
 * entities, mapped superclasses and embeddables to it. The add methods pass the target class to
 * the inherited addPersistentObject with null for the JAM class meta. getOrCreateModelObject
 * creates the matching XML element, binds it to the Java class and asks the persistence unit's
 * manipulator to include this mappings file. Entity listeners are offered as an action but no
 * model object is created for them here.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityListener;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.JavaeeIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaDomMappingsManipulator extends JpaMappingsManipulatorBase<EntityMappings> {
  public JpaDomMappingsManipulator(final EntityMappings target) {
    super(target);
  }

  /**
   * Four actions in fixed order: entity, mapped superclass, embeddable, then entity listener; the
   * first three share MyObjectAction while the listener uses MyListenerAction, and each gets null
   * as its fifth argument. Arrays.asList gives a fixed-size list, so callers cannot add or remove
   * actions.
   */
  public List<PersistenceAction> getCreateActions() {
    return Arrays.asList(
      new MyObjectAction<Entity>(this,
                           JpaMessages.message("action.name.create.persistent.entity"),
                           JavaeeIcons.ENTITY_ICON,
                           Entity.class,
                           null,
                           JpaMessages.message("persistence.entity.type")
                           ),
      new MyObjectAction<MappedSuperclass>(this,
                                 JpaMessages.message("action.name.create.mappedsuperclass"),
                                 JavaeeIcons.MAPPED_SUPERCLASS_ICON,
                                 MappedSuperclass.class,
                                 null,
                                 JpaMessages.message("persistence.mappedsuperclass.type")
                                 ),
      new MyObjectAction<Embeddable>(this,
                           JpaMessages.message("action.name.create.embeddable"),
                           JavaeeIcons.EMBEDDABLE_ICON,
                           Embeddable.class,
                           null,
                           JpaMessages.message("persistence.embeddable.type")
                           ),
      new MyListenerAction<EntityListener>(this,
                                 JpaMessages.message("action.name.create.entity.listener"),
                                 JavaeeIcons.ENTITY_LISTENER_ICON,
                                 EntityListener.class,
                                 null,
                                 JpaMessages.message("persistence.entity.listener.type")
                                 )
    );
  }

  @Nullable
  public Entity addEntity(@NotNull final Module module,
                             PsiDirectory directory,
                             final PersistencePackage unit,
                             final String shortClassName,
                             String entityName) throws IncorrectOperationException {
    // Delegates to the inherited addPersistentObject with the Entity class and null for the JAM
    // class meta, as the other add methods do; the result may be null.
    return addPersistentObject(directory, unit, Entity.class, null, shortClassName, null);
  }

  @Nullable
  public MappedSuperclass addSuperclass(PsiDirectory directory,
                                        final PersistencePackage unit,
                                        final String shortClassName) throws IncorrectOperationException {
    return addPersistentObject(directory, unit, MappedSuperclass.class, null, shortClassName, null);
  }

  @Nullable
  public Embeddable addEmbeddable(PsiDirectory directory, final PersistencePackage unit, final String shortClassName)
    throws IncorrectOperationException {
    return addPersistentObject(directory, unit, Embeddable.class, null, shortClassName, null);
  }

  /**
   * Adds a new XML element whose kind follows aClass. Returns null for EntityListener, so no
   * listener element is created here, and throws AssertionError for any class other than the four
   * handled.
   */
  protected <T> T getOrCreateModelObject(final PersistencePackage unit, final Class<T> aClass, final JamClassMeta<?> jamClass, final PsiClass psiClass) {
    final PersistentObjectBase obj;
    if (aClass == Entity.class) {
      obj = getManipulatorTarget().addEntity();
    } else if (aClass == MappedSuperclass.class) {
      obj = getManipulatorTarget().addMappedSuperclass();
    } else if (aClass == Embeddable.class) {
      obj = getManipulatorTarget().addEmbeddable();
    } else if (aClass == EntityListener.class) {
      return null;
    } else {
      throw new AssertionError("invalid class " + aClass);
    }
    // Points the new element's class attribute at psiClass, which ties the XML entry to the Java
    // class.
    obj.getClazz().setValue(psiClass);
    // With a unit and a registered unit manipulator, that manipulator is asked to ensure this
    // mappings file is included; without either, the object is still created and the unit is left
    // as is.
    if (unit != null) {
      final PersistenceUnitManipulator manipulator = PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(unit, PersistenceUnitManipulator.class);
      if (manipulator != null) {
        // The cast requires the EntityMappings target to also be a PersistenceMappings.
        manipulator.ensureMappingIncluded((PersistenceMappings)getManipulatorTarget());
      }
    }
    //noinspection unchecked
    return (T)obj;
  }
}
