/*
 * Builds a module-wide JPA annotation model from JAM elements found in the module, its
 * dependencies and its libraries: entities, entity listeners, embeddables and mapped superclasses.
 * Entities and listeners are held in cached values that are rebuilt after the persistence
 * modification trackers change, while embeddables and mapped superclasses are queried again on
 * every call. The instance acts as its own PersistenceMappingsModelHelper, and its getPersistent
 * methods forward to the plain getters. A static condition factory and createCustomMappings let
 * callers narrow this model to classes picked by name, package, jar or scope.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.EntityListener;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.javaee.model.common.persistence.mapping.EntityMappings;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"PublicMethodNotExposedInInterface", "RedundantIfStatement"})
public class EntityMappingsImpl extends CommonModelElement.ModuleBase implements JamEntityMappings, PersistenceMappingsModelHelper {

  private final Module myModule;

  // Holds the JPA entity annotation name resolved for this module plus the Hibernate entity
  // annotation; calculateEntities queries JAM once for each of them.
  private final String[] myEntityAnnotations;
  private final CachedValue<List<EntityImpl>> myEntitiesCachedValue;
  private final CachedValue<List<EntityListenerImpl>> myEntityListenersCachedValue;

  public EntityMappingsImpl(@NotNull final Module module) {
    myModule = module;
    myEntityAnnotations = new String[]{JpaAnnotationConstants.ENTITY_ANNO.fqn(myModule), "org.hibernate.annotations.Entity"};
    // The provider runs lazily on the first getValue and again after any tracker dependency has
    // changed, so getEntities usually returns the previously built list.
    myEntitiesCachedValue = CachedValuesManager.getManager(module.getProject()).createCachedValue(
      () -> CachedValueProvider.Result.create(calculateEntities(), PersistenceCommonUtil.getPersistenceModificationTrackerDependencies(module.getProject())),
      false);
    myEntityListenersCachedValue = CachedValuesManager.getManager(module.getProject()).createCachedValue(() -> CachedValueProvider.Result.create(calculateListeners(), PersistenceCommonUtil.getPersistenceModificationTrackerDependencies(module.getProject())), false);
  }

  @Override
  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  public GenericValue<PsiPackage> getPackage() {
    return AnnotationGenericValue.NULL;
  }

  public List<NamedQueryBaseImpl.NamedImpl> getNamedQueries() {
    return Collections.emptyList();
  }

  public List<NamedQueryBaseImpl.NativeImpl> getNamedNativeQueries() {
    return Collections.emptyList();
  }

  public EntityListenerSet getDefaultEntityListeners() {
    // Each call builds a new set whose listener list is always empty.
    return new MyEntityListenerSet();
  }

  public List<EntityListenerImpl> getEntityListeners() {
    return myEntityListenersCachedValue.getValue();
  }

  public List<EntityImpl> getEntities() {
    return myEntitiesCachedValue.getValue();
  }

  @NotNull
  protected ArrayList<EntityListenerImpl> calculateListeners() {
    // Listener classes come from the whole project, so each one is kept only when its file lies in
    // this module's scope with dependencies and libraries.
    GlobalSearchScope searchScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule);
    ArrayList<EntityListenerImpl> result = new ArrayList<>();
    for (PsiClass psiClass : JpaUtil.getEntityListenerClasses(myModule.getProject())) {
      if (!searchScope.contains(psiClass.getContainingFile().getVirtualFile())) {
        continue;
      }
      // getJamElement can yield null for a class that has no listener element, and addIfNotNull
      // drops those.
      ContainerUtil.addIfNotNull(result, (EntityListenerImpl)EntityListenerImpl.ENTITY_LISTENER_META.getJamElement(psiClass));
    }
    return result;
  }

  @NotNull
  private List<EntityImpl> calculateEntities() {
    JamService jamService = JamService.getJamService(myModule.getProject());
    List<EntityImpl> elements = new ArrayList<>();
    // Results for the two annotations are appended one after the other with no deduplication, so a
    // class that matches both queries can appear twice.
    for (String entityAnnotation : myEntityAnnotations) {
      elements.addAll(jamService.getJamClassElements(EntityImpl.ENTITY_META, entityAnnotation, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule)));
    }
    return elements;
  }

  // Not cached: each call runs a fresh JAM search over the module scope.
  public List<EmbeddableImpl> getEmbeddables() {
    return JamService.getJamService(myModule.getProject()).
      getJamClassElements(EmbeddableImpl.EMBEDDABLE_META, JpaAnnotationConstants.EMBEDDABLE_ANNO.fqn(myModule), GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule));
  }

  public List<MappedSuperclassImpl> getMappedSuperclasses() {
    return JamService.getJamService(myModule.getProject()).
      getJamClassElements(MappedSuperclassImpl.MAPPED_SUPERCLASS_META, JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO.fqn(myModule), GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule));
  }

  /**
   * Creates class condition by given scope, class names, jar names and packages
   *
   * @param searchScope Search scope to find classes
   * @param classNames  Class names
   * @param jarNames    Jar names to search classes
   * @param packageNames Package names
   * @return Union of given conditions
   */
  public static Condition<PsiClass> createUnitMappingsCondition(@Nullable final GlobalSearchScope searchScope,
                                                                 @Nullable final Collection<String> classNames,
                                                                 final Collection<String> jarNames, final Collection<String> packageNames) {
    // The condition is true when any non-empty criterion matches; the scope is consulted only when
    // all three collections are null or empty. For example, with classNames {"a.B"} and no
    // packages or jars, a.B passes and a.C fails even if a.C is inside searchScope.
    return psiClass -> {
      if (psiClass == null) {
        return false;
      }
      String qName = psiClass.getQualifiedName();
      if (classNames != null) {
        if (classNames.contains(qName)) {
          return true;
        }
      }
      if (packageNames != null && !packageNames.isEmpty()) {
        // A file with no containing directory has no package to compare, so the package test is
        // skipped for it.
        PsiDirectory psiDirectory = psiClass.getContainingFile().getContainingDirectory();
        final PsiPackage aPackage = psiDirectory == null ? null : JavaDirectoryService.getInstance().getPackage(psiDirectory);
        if (aPackage != null) {
          if (packageNames.contains(aPackage.getQualifiedName())) {
            return true;
          }
        }
      }

      // This variable is replaced by the jar file below, but that only happens when jarNames is
      // non-empty, and in that case the scope check further down is never reached.
      VirtualFile virtualFile = psiClass.getContainingFile().getVirtualFile();
      if (jarNames != null && !jarNames.isEmpty()) {
        JarFileSystem jarFileSystem = JarFileSystem.getInstance();
        // Only classes loaded through the jar file system qualify; the entry is mapped to its
        // archive file, and that archive's file name, for example "model.jar", is compared with
        // jarNames.
        if (virtualFile != null && virtualFile.getFileSystem() == jarFileSystem) {
          virtualFile = jarFileSystem.getVirtualFileForJar(virtualFile);
          if (virtualFile != null && jarNames.contains(virtualFile.getName())) {
            return true;
          }
        }
      }

      // when all of the attributes are empty then check scope
      if (allEmpty(classNames, packageNames, jarNames)) {
        // A null searchScope means the fallback never matches, so with all criteria empty the
        // condition rejects every class.
        if (searchScope != null && searchScope.contains(virtualFile)) {
          return true;
        }
      }
      return false;
    };
  }

  // A null collection counts as empty, and calling with no arguments returns true.
  public static boolean allEmpty(Collection<String>... collections) {
    for (Collection<String> collection : collections) {
      if (collection != null && !collection.isEmpty()) {
        return false;
      }
    }
    return true;
  }


  /**
   * Creates scoped entity mappings
   *
   * @param condition Condition for scoped entity, classes, superclasses and embeddables
   * @return Returns mappings restricted by the given condition
   */
  public EntityMappings createCustomMappings(final Condition<PsiClass> condition) {
    // The scoped view is given this instance and the condition, so it can filter this model's
    // classes through that condition.
    return new ScopedEntityMappingsImpl(this, condition);
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    // Returns null because no access type is declared at this level.
    return null;
  }

  // Reports the module of the enclosing mappings object rather than storing its own.
  class MyEntityListenerSet extends ModuleBase implements EntityListenerSet, JamElement {
    public List<? extends EntityListener> getEntityListeners() {
      return Collections.emptyList();
    }

    @Override
    @NotNull
    public Module getModule() {
      return EntityMappingsImpl.this.getModule();
    }
  }

  @NotNull
  @Override
  public List<? extends PersistenceListener> getPersistentListeners() {
    // This and the other getPersistent methods return exactly what the plain getters return, so
    // entities and listeners come from the caches and the rest from fresh searches.
    return getEntityListeners();
  }

  @NotNull
  @Override
  public List<EntityImpl> getPersistentEntities() {
    return getEntities();
  }

  @NotNull
  @Override
  public List<MappedSuperclassImpl> getPersistentSuperclasses() {
    return getMappedSuperclasses();
  }

  @NotNull
  @Override
  public List<EmbeddableImpl> getPersistentEmbeddables() {
    return getEmbeddables();
  }
}
