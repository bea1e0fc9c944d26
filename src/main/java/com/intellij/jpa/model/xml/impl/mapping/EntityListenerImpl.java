/*
 * Implements an entity listener element from the XML mapping file and reports what it is bound to
 * and which lifecycle methods it declares. processEntityListenerBindings binds the listener to the
 * closest enclosing entity base, or to every class when it sits under the persistence unit
 * defaults. processEntityListenerMethods checks the seven callback kinds in a fixed order,
 * resolving each callback's method name against the listener class. Each found method is wrapped
 * in MyEntityListenerMethod, which can delete its defining callback element.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerBinding;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.javaee.model.xml.persistence.mapping.EntityBase;
import com.intellij.javaee.model.xml.persistence.mapping.EntityListener;
import com.intellij.javaee.model.xml.persistence.mapping.LifecycleCallback;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;

import org.jetbrains.annotations.Nullable;

public abstract class EntityListenerImpl extends BaseImpl implements EntityListener {

  public void processEntityListenerBindings(Processor<EntityListenerBinding> processor) {
    // The enclosing entity base is checked first, so a listener nested under an entity never gets
    // the wildcard binding.
    final EntityBase entityBase = getParentOfType(EntityBase.class, true);
    if (entityBase != null) {
      processor.process(new EntityListenerBinding() {
        @Nullable
        public String getEntityBaseClassName() {
          return entityBase.getClazz().getStringValue();
        }

        public PersistentEntityBase getTargetObject() {
          return entityBase;
        }

        public void delete() {
          // Deleting a binding removes this listener element itself from the XML.
          EntityListenerImpl.this.undefine();
        }
      });
    }
    else {
      // A listener under the persistence unit defaults applies to all entities, hence the "*"
      // class name and the null target below; with neither parent the processor is never called.
      final PersistenceUnitDefaults unitDefaults = getParentOfType(PersistenceUnitDefaults.class, true);
      if (unitDefaults != null) {
        processor.process(new EntityListenerBinding() {

          @Nullable
          public String getEntityBaseClassName() {
            return "*";
          }

          public PersistentEntityBase getTargetObject() {
            return null;
          }

          public void delete() {
            EntityListenerImpl.this.undefine();
          }
        });
      }

    }

  }

  public void processEntityListenerMethods(@Nullable PsiClass currentClass, Processor<EntityListenerMethod> processor) {
    // The listener's own class is the root for every callback, and each step returns early once
    // the processor asks to stop, so later callback kinds are then skipped.
    if (!processLifecycleCallback(getClazz().getValue(), getPostLoad(),
                                  EntityListenerMethodType.POST_LOAD, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPostPersist(),
                                  EntityListenerMethodType.POST_PERSIST, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPostRemove(),
                                  EntityListenerMethodType.POST_REMOVE, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPostUpdate(),
                                  EntityListenerMethodType.POST_UPDATE, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPrePersist(),
                                  EntityListenerMethodType.PRE_PERSIST, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPreRemove(),
                                  EntityListenerMethodType.PRE_REMOVE, currentClass, processor)){
      return;
    }
    if (!processLifecycleCallback(getClazz().getValue(), getPreUpdate(),
                                  EntityListenerMethodType.PRE_UPDATE, currentClass, processor)){
      return;
    }
  }

  /**
   * Returns false only when the processor stops the iteration. With no current class, the root
   * class is searched including inherited methods; with a current class, methods are searched only
   * when it is the root class or the root is unresolved, and then without inherited ones. For
   * example, root Foo and current Bar yields true without calling the processor.
   */
  static boolean processLifecycleCallback(PsiClass rootClass,
                                          LifecycleCallback callback,
                                          EntityListenerMethodType type,
                                          PsiClass currentClass,
                                          final Processor<? super EntityListenerMethod> processor) {
    final boolean checkDeep = currentClass == null;
    currentClass = checkDeep ? rootClass : currentClass;
    if (currentClass != null &&
        (rootClass == null || checkDeep || currentClass == rootClass)) {
      // Every overload with the callback's method name is reported, each paired with the same
      // callback element and type.
      for (PsiMethod psiMethod : currentClass.findMethodsByName(callback.getMethodName().getStringValue(), checkDeep)) {
        if (!processor.process(createEntityListenerMethod(psiMethod, type, callback))) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  private static EntityListenerMethod createEntityListenerMethod(final PsiMethod psiMethod,
                                                final EntityListenerMethodType type,
                                                final LifecycleCallback element) {
    return new MyEntityListenerMethod(psiMethod, type, element);
  }

  /**
   * Value holder pairing a resolved method with its callback type and the XML element that
   * declared it.
   */
  private static class MyEntityListenerMethod implements EntityListenerMethod {
    private final PsiMethod myPsiMethod;
    private final EntityListenerMethodType myType;
    private final LifecycleCallback myElement;

    MyEntityListenerMethod(PsiMethod psiMethod, EntityListenerMethodType type, LifecycleCallback element) {
      myPsiMethod = psiMethod;
      myType = type;
      myElement = element;
    }

    public PsiMethod getMethod() {
      return myPsiMethod;
    }

    public EntityListenerMethodType getType() {
      return myType;
    }

    public void delete() throws IncorrectOperationException {
      // Deletion removes the defining callback element, not the Java method.
      myElement.undefine();
    }

    public LifecycleCallback getDefiningElement() {
      return myElement;
    }

    /**
     * Two instances are equal when they wrap equal methods, the same type and equal defining
     * elements, matching the fields combined in hashCode.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      MyEntityListenerMethod that = (MyEntityListenerMethod)o;

      if (myElement != null ? !myElement.equals(that.myElement) : that.myElement != null) return false;
      if (myPsiMethod != null ? !myPsiMethod.equals(that.myPsiMethod) : that.myPsiMethod != null) return false;
      if (myType != that.myType) return false;

      return true;
    }

    public int hashCode() {
      int result = myPsiMethod != null ? myPsiMethod.hashCode() : 0;
      result = 31 * result + (myType != null ? myType.hashCode() : 0);
      result = 31 * result + (myElement != null ? myElement.hashCode() : 0);
      return result;
    }

  }

}
