/*
 * Wraps a class used as a JPA entity listener and finds where it is bound and which callback
 * methods it has. Bindings are found by searching references to the class and keeping those that
 * are class literals inside an EntityListeners annotation on a class; each is passed to the
 * processor as a binding that can delete itself, and a false result ends the search. Callback
 * methods are found by resolving each EntityListenerMethodType's annotation in the namespace
 * discovered for the scope class, then searching annotated methods declared in that class and,
 * when deep, in its superclasses. isValid ties the wrapper to the element JAM currently maps to
 * its class.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.EntityListener;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerBinding;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityListenerImpl extends CommonModelElement.PsiBase implements EntityListener, JamElement {

  /**
   * Class-array "value" attribute meta, exposed under a listeners-specific name.
   */
  public static final JamClassAttributeMeta.Collection ENTITY_LISTENERS_CLASSES = JamClassAttributeMeta.Collection.CLASS_COLLECTION_VALUE_META;
  /**
   * The listener class; both processing methods check it for null before use.
   */
  private final PsiClass myPsiClass;

  /**
   * No archetype; isValid uses this meta to look up the element JAM currently holds for the class.
   */
  public static final JamClassMeta<EntityListenerImpl> ENTITY_LISTENER_META = new JamClassMeta<>(null, EntityListenerImpl.class);

  public EntityListenerImpl(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  public PsiClass getPsiClass() {
    return myPsiClass;
  }

  @Override
  public @NotNull PsiElement getPsiElement() {
    return myPsiClass;
  }

  @Override
  public boolean isValid() {
    // Valid only while the PSI is valid and JAM still maps the class to an element equal to this
    // one.
    return super.isValid() && Comparing.equal(ENTITY_LISTENER_META.getJamElement(getPsiClass()), this);
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    // Exposes the listener class as a generic value with no annotation or attribute behind it.
    return AnnotationGenericValue.getInstance(getPsiClass(), null, null);
  }

  @Override
  public void processEntityListenerBindings(Processor<EntityListenerBinding> processor) {
    PsiClass psiClass = getPsiClass();
    // Reference search needs a live class, so a missing or invalidated one yields no bindings.
    if (psiClass == null || !psiClass.isValid()) return;

    ReferencesSearch.search(psiClass).forEach(ref -> {
      // Only references inside a class literal count, such as AuditListener in
      // @EntityListeners(AuditListener.class); plain type references in field types or imports are
      // ignored.
      PsiClassObjectAccessExpression classAccessExpression = PsiTreeUtil.getParentOfType(ref.getElement(), PsiClassObjectAccessExpression.class);
      if (classAccessExpression != null) {
        PsiAnnotation psiAnnotation = PsiTreeUtil.getParentOfType(classAccessExpression, PsiAnnotation.class);
        PsiMember psiMember = PsiTreeUtil.getParentOfType(classAccessExpression, PsiMember.class);
        // The nearest enclosing member must be a class, so the annotation has to sit on a class,
        // and its qualified name must match the entity listeners annotation.
        if (psiMember instanceof PsiClass && psiAnnotation != null &&
            JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.isFqn(psiAnnotation.getQualifiedName()) &&
            !processor.process(new EntityListenerBinding() {

              @Override
              public String getEntityBaseClassName() {
                return ((PsiClass)psiMember).getQualifiedName();
              }

              @Override
              public @NotNull PersistentEntityBase getTargetObject() {
                // Resolves the entity model element of the annotated class.
                return JpaUtil.getFirstPersistentObjectOfClass((PsiClass)psiMember, EntityBaseImpl.class);
              }

              @Override
              public void delete() {
                try {
                  // Deleting the whole annotation when this class is its only value avoids leaving
                  // an empty listeners list; with {A.class, B.class} only this class's literal is
                  // removed.
                  PsiAnnotation psiAnnotation = PsiTreeUtil.getParentOfType(classAccessExpression, PsiAnnotation.class);
                  if (psiAnnotation != null && AnnotationModelUtil.getPsiClassArrayValue(psiAnnotation, "value").size() == 1) {
                    psiAnnotation.delete();
                  } else {
                    classAccessExpression.delete();
                  }
                }
                catch (IncorrectOperationException e) {
                  // delete() declares no exception, so PSI failures are logged instead of
                  // propagated.
                  LOG.error(e);
                }
              }
            })) {
          // Returning false ends the reference search once the processor asks to stop.
          return false;
        }
      }
      return true;
    });

  }

  @Override
  public void processEntityListenerMethods(@Nullable PsiClass scope, final Processor<EntityListenerMethod> processor) {
    PsiClass topScope;
    boolean deep;
    // Both branches use the listener class as the top scope; only the deep flag differs. A null
    // scope searches the class and all its superclasses.
    if (scope == null) {
      topScope = getPsiClass();
      deep = true;
    }
    else {
      topScope = getPsiClass();
      deep = false;
    }
    if (topScope == null) return;
    // With a scope, work happens only if the listener class is that scope or inherits from it
    // anywhere up the hierarchy; e.g. listener B extends A with scope A searches A's own methods
    // only.
    if (deep || topScope == scope || topScope.isInheritor(scope, true)) {
      processEntityListenerMethodsImpl(deep ? topScope : scope, processor, deep);
    }
  }

  /**
   * Static so other code can search callback methods of any class, not only a listener wrapper's
   * own class.
   */
  static void processEntityListenerMethodsImpl(final PsiClass entityScope,
                                               final Processor<? super EntityListenerMethod> processor,
                                               final boolean deep) {
    // Decides from the scope class whether callback annotations are looked up under the javax or
    // the jakarta names.
    final JavaeeType javaeeType = JavaeeType.discover(entityScope, JpaAnnotationConstants.ENTITY_ANNO);
    for (final EntityListenerMethodType type : EntityListenerMethodType.values()) {

      PsiClass annoClass = JavaPsiFacade.getInstance(entityScope.getProject())
        .findClass(type.getMethodAnnotation().fqn(javaeeType), entityScope.getResolveScope());
      // If that namespace's annotation class cannot be resolved from the scope, the callback type
      // is skipped.
      if (annoClass == null) continue;
      for (PsiClass psiClass : JamCommonUtil.getSuperClassList(entityScope)) {
        // The file scope keeps each search to one class's file; the filter below then drops fields
        // and methods of other classes in that file, such as nested ones.
        AnnotatedMembersSearch.search(annoClass, GlobalSearchScope.fileScope(psiClass.getContainingFile()))
          .forEach(element -> {
            if (!(element instanceof PsiMethod && ((PsiMember)element).getContainingClass() == psiClass)) return true;
            // A false result ends this member search only; the loops still continue with the next
            // class and callback type.
            return processor.process(new MyEntityListenerMethod((PsiMember)element, type));
          });
        // without deep processing only the class itself is searched
        if (!deep) break;
      }

    }
  }

  private static final Logger LOG = Logger.getInstance(EntityListenerImpl.class);

  /**
   * Pairs a callback method with the lifecycle type whose annotation it carries; the same method
   * under two types gives two distinct objects.
   */
  private static class MyEntityListenerMethod implements EntityListenerMethod {
    private final PsiMember myT;
    private final EntityListenerMethodType myType;

    MyEntityListenerMethod(PsiMember t, EntityListenerMethodType type) {
      myT = t;
      myType = type;
    }

    @Override
    public @Nullable PsiMethod getMethod() {
      // Instances are only created for PsiMethod elements, so the cast holds for them.
      return (PsiMethod)myT;
    }

    @Override
    public EntityListenerMethodType getType() {
      return myType;
    }

    /**
     * Removes only the callback annotation; the method itself stays.
     */
    public void delete() throws IncorrectOperationException {
      PsiAnnotation method = getDefiningElement();
      if (method != null) method.delete();
    }

    @Override
    public PsiAnnotation getDefiningElement() {
      // Picks the annotation name in the namespace of the annotated member itself.
      return myT.getModifierList().findAnnotation(myType.getMethodAnnotation().fqnFromAnnotated(myT));
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final MyEntityListenerMethod that = (MyEntityListenerMethod)o;

      // Equal when both the member and the callback type match, consistent with hashCode.
      if (myT != null ? !myT.equals(that.myT) : that.myT != null) return false;
      return myType == that.myType;
    }

    @Override
    public int hashCode() {
      int result = myT != null ? myT.hashCode() : 0;
      result = 31 * result + (myType != null ? myType.hashCode() : 0);
      return result;
    }
  }
}
