/*
 * Answers questions about a project's persistence model. It finds the persistent objects and
 * listeners that a PsiClass carries roles for, the attributes of an object including inherited
 * ones, and the opposite side of a relationship. It also finds which facets and persistence units
 * relate to an element or a mapping file. Most methods return an ExecutorsQuery with one executor,
 * so the work runs only when the caller iterates, and a processor returning false stops the walk.
 * Per-class attribute maps and a project-wide map from mapping XML files to units are kept as
 * CachedValues in user data. An optional role filter, set only on instances other than INSTANCE,
 * limits the object and listener lookups by class.
 */
package com.intellij.persistence.util;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.facet.FacetFinder;
import com.intellij.facet.FacetType;
import com.intellij.jam.JamElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistenceFacetType;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayQuery;
import com.intellij.util.EmptyQuery;
import com.intellij.util.ExecutorsQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PersistenceModelBrowserImpl implements PersistenceModelBrowser {
  /**
   * Shared unfiltered browser; setRoleFilter asserts it is not called on this instance, so a
   * filtered browser must be a separate object.
   */
  public static final PersistenceModelBrowserImpl INSTANCE = new PersistenceModelBrowserImpl();

  /**
   * Null means every role is accepted; read by acceptsRole, queryPersistenceListeners and
   * queryPersistentObjects.
   */
  private Condition<? super PersistenceClassRole> myFilter;

  @Override
  @NotNull
  public PersistenceModelBrowser setRoleFilter(final Condition<? super PersistenceClassRole> filter) {
    // Putting a filter on the shared instance would change results for every caller of INSTANCE;
    // the check only runs with assertions enabled.
    assert this != INSTANCE;
    myFilter = filter;
    return this;
  }

  @Override
  public boolean acceptsRole(final PersistenceClassRole role) {
    // With no filter every role passes; with a filter, for example one that accepts only entity
    // roles, an embeddable role returns false.
    return myFilter == null || myFilter.value(role);
  }


  @Override
  @NotNull
  public Query<PersistentObject> queryPersistentObjectHierarchy(final PersistentObject obj) {
    // Reports the object itself first, then the persistent objects of every role on each
    // superclass in turn, so subclass objects always come before superclass objects.
    return new ExecutorsQuery<PersistentObject, PersistentObject>(obj, Collections.<QueryExecutor<PersistentObject, PersistentObject>>singletonList(new QueryExecutor<PersistentObject, PersistentObject>() {
      public boolean execute(@NotNull final PersistentObject parameter, final Processor<PersistentObject> consumer) {
        final PsiClass firstClass = parameter.getClazz().getValue();
        // When the class does not resolve there is no hierarchy to walk, so only the object itself
        // is reported.
        if (firstClass == null) return consumer.process(parameter);
        if (!consumer.process(parameter)) return false;
        // Records whether the superclass walk stopped because it came back to the starting class,
        // as opposed to the consumer asking to stop.
        final Ref<Boolean> first = Ref.create(Boolean.FALSE);

        final Collection<PsiClass> superClasses = new SmartList<PsiClass>();
        final Processor<PsiClass> processor = new Processor<PsiClass>() {
          public boolean process(final PsiClass aClass) {
            // the hierarchy led back to the starting class
            if (firstClass.equals(aClass)) {
              // Stopping here ends a cyclic hierarchy; the flag later turns this stop into a
              // normal, completed result.
              first.set(Boolean.TRUE);
              return false;
            } else {
              // A superclass with several roles contributes one object per role that has one, and
              // roles without an object are skipped.
              for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
                final PersistentObject object = role.getPersistentObject();
                if (object != null && !consumer.process(object)) return false;
              }
              return true;
            }
          }
        };
        // A false from processSuperClassList means the processor stopped, so the result is the
        // flag: true after a cycle, false when the consumer cancelled. A completed walk returns
        // true.
        return !JamCommonUtil.processSuperClassList(firstClass.getSuperClass(), superClasses, processor)? first.get() : true;
      }
    }));


  }

  @Override
  @NotNull
  public Query<PersistentAttribute> queryAttributes(PersistentObject obj) {

    QueryExecutor<PersistentAttribute, PersistentObject> queryExecutor = new QueryExecutor<PersistentAttribute, PersistentObject>() {
      public boolean execute(@NotNull PersistentObject parameter, final Processor<PersistentAttribute> consumer) {
        // Getter-based JAM attributes are deduplicated by name across the hierarchy. For example,
        // if B extends A and both declare a getter attribute "name", B's is reported and A's is
        // skipped, because subclasses are visited first. Field-based and non-JAM attributes are
        // always passed through.
        final Set<String> visitedNames = new HashSet<String>();
        return queryPersistentObjectHierarchy(parameter).forEach(new Processor<PersistentObject>() {
          public boolean process(final PersistentObject persistentObject) {
            for (final PersistentAttribute attribute : persistentObject.getObjectModelHelper().getAttributes()) {
              if (attribute instanceof JamElement && attribute.getPsiMember() instanceof PsiMethod) {
                if (!visitedNames.add((String)attribute.getName().getValue())) continue;
              }
              if (!consumer.process(attribute)) return false;
            }
            return true;
          }
        });
      }
    };
    // The set is created inside execute, so each iteration of the returned query starts with no
    // names seen.
    return new ExecutorsQuery<PersistentAttribute, PersistentObject>(obj, Collections.singletonList(queryExecutor));
  }

  @Override
  @NotNull
  public Query<PersistentObject> queryTargetPersistentObjects(final PersistentRelationshipAttribute attribute) {
    // Only objects with the entity role are returned for the relationship's target class, and the
    // role filter applies as well.
    return queryPersistentObjects(PersistenceCommonUtil.getTargetClass(attribute), PersistenceClassRoleEnum.ENTITY);
  }
  
  @Override
  @NotNull
  public Query<PersistentObject> queryTargetPersistentObjects(final PersistentEmbeddedAttribute attribute) {
    // An attribute that is itself an embeddable object is its own target, so no class lookup is
    // made.
    if (attribute instanceof PersistentEmbeddable) {
      return new ArrayQuery<PersistentObject>((PersistentObject)attribute);
    }
    // Otherwise the target class's embeddable-role objects are looked up, as with the entity case
    // above.
    return queryPersistentObjects(PersistenceCommonUtil.getTargetClass(attribute), PersistenceClassRoleEnum.EMBEDDABLE);
  }

  @Override
  @NotNull
  public Query<PersistenceListener> queryPersistenceListeners(final PsiClass psiClass) {
    if (psiClass == null) {
      // A null class yields an empty query instead of failing later inside the executor.
      return EmptyQuery.getEmptyQuery();
    }
    return new ExecutorsQuery<PersistenceListener, PsiClass>(psiClass, Collections.<QueryExecutor<PersistenceListener, PsiClass>>singletonList(new QueryExecutor<PersistenceListener, PsiClass>() {
      public boolean execute(@NotNull final PsiClass parameter, final Processor<PersistenceListener> consumer) {
        for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(parameter)) {
          final PersistenceListener listener = role.getEntityListener();
          // A role is skipped when it has no listener or when the role filter rejects it.
          if (listener != null && (myFilter == null || myFilter.value(role))) {
            if (!consumer.process(listener)) {
              return false;
            }
          }
        }
        return true;
      }
    }));
  }

  @Override
  @NotNull
  public Query<PersistentObject> queryPersistentObjects(final PsiClass psiClass) {
    // A null type means roles of any kind are reported.
    return queryPersistentObjects(psiClass, null);
  }

  @Override
  @NotNull
  public Query<PersistentObject> queryPersistentObjects(final PsiClass psiClass, final PersistenceClassRoleEnum type) {
    if (psiClass == null) {
      return EmptyQuery.getEmptyQuery();
    }
    return new ExecutorsQuery<PersistentObject, PsiClass>(psiClass, Collections.<QueryExecutor<PersistentObject, PsiClass>>singletonList(new QueryExecutor<PersistentObject, PsiClass>() {
      public boolean execute(@NotNull final PsiClass parameter, final Processor<PersistentObject> consumer) {
        for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(parameter)) {
          final PersistentObject object = role.getPersistentObject();
          if (object != null && (myFilter == null || myFilter.value(role))) {
            // The type is compared by enum identity against the role's own type, after the role
            // filter has already passed it.
            if (type == null || type == role.getType()) {
              if (!consumer.process(object)) {
                return false;
              }
            }
          }
        }
        return true;
      }
    }));
  }

  @Override
  @NotNull
  public Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(final PersistentRelationshipAttribute relationAttribute, final boolean inverseOnly) {
    // These guards match the three-argument overload and return early, before any target lookup is
    // made.
    final PsiMember thisMember = relationAttribute.getPsiMember();
    if (thisMember == null) {
      return EmptyQuery.getEmptyQuery();
    }

    final PsiClass thisClass = thisMember.getContainingClass();
    if (thisClass == null) {
      return EmptyQuery.getEmptyQuery();
    }

    final SmartList<QueryExecutor<PersistentRelationshipAttribute, PersistentRelationshipAttribute>> queryExecutors = new SmartList<QueryExecutor<PersistentRelationshipAttribute, PersistentRelationshipAttribute>>();
    // Target entities are resolved now, when this method is called, not when the query is
    // iterated. Each target gets its own executor, which runs the three-argument overload against
    // that entity.
    for (final PersistentObject object : queryTargetPersistentObjects(relationAttribute)) {
      queryExecutors.add(new QueryExecutor<PersistentRelationshipAttribute, PersistentRelationshipAttribute>() {
        public boolean execute(@NotNull final PersistentRelationshipAttribute parameter, final Processor<PersistentRelationshipAttribute> consumer) {
          return queryTheOtherSideAttributes(parameter, inverseOnly, object).forEach(consumer);
        }
      });
    }
    return new ExecutorsQuery<PersistentRelationshipAttribute, PersistentRelationshipAttribute>(relationAttribute, queryExecutors);
  }

  @Override
  @NotNull
  public Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(final PersistentRelationshipAttribute relationAttribute, final boolean inverseOnly, @Nullable final PersistentObject targetEntity) {
    final boolean thisInverse = relationAttribute.getAttributeModelHelper().isInverseSide();
    // When only inverse counterparts are wanted, a candidate must itself be inverse, and an
    // attribute that is already inverse yields nothing.
    if (inverseOnly && thisInverse) {
      return EmptyQuery.getEmptyQuery();
    }
    final PsiMember thisMember = relationAttribute.getPsiMember();
    if (thisMember == null) {
      return EmptyQuery.getEmptyQuery();
    }
    final PsiClass thisClass = thisMember.getContainingClass();
    if (thisClass == null) {
      return EmptyQuery.getEmptyQuery();
    }
    // The name and the mappedBy value are read once here, so later matching uses the values from
    // the time of the call.
    final String thisName = relationAttribute.getName().getValue();
    final String thisMappedBy = relationAttribute.getAttributeModelHelper().getMappedByAttributeName();
    return new ExecutorsQuery<PersistentRelationshipAttribute, PersistentRelationshipAttribute>(relationAttribute,
                                                                                      Collections.<QueryExecutor<PersistentRelationshipAttribute, PersistentRelationshipAttribute>>
                                                                                        singletonList(
      new QueryExecutor<PersistentRelationshipAttribute, PersistentRelationshipAttribute>() {
        public boolean execute(@NotNull final PersistentRelationshipAttribute parameter, final Processor<PersistentRelationshipAttribute> consumer) {
          // Without a target entity there is nothing to scan, and the query reports no attributes.
          if (targetEntity != null) {
            queryAttributes(targetEntity).forEach(new Processor<PersistentAttribute>() {
              public boolean process(final PersistentAttribute attribute) {
                if (attribute instanceof PersistentRelationshipAttribute) {
                  final PersistentRelationshipAttribute targetAttribute = (PersistentRelationshipAttribute) attribute;
                  final PsiClass targetTargetClass = targetAttribute.getTargetEntityClass().getValue();
                  // The candidate must point back to this attribute's class. areElementsEquivalent
                  // treats different PSI instances of the same class as equal.
                  if (!thisClass.getManager().areElementsEquivalent(thisClass, targetTargetClass)) {
                    return true;
                  }
                  final boolean thatInverse = targetAttribute.getAttributeModelHelper().isInverseSide();
                  // In inverse-only mode, candidates on the owning side are skipped.
                  if (inverseOnly && !thatInverse) {
                    return true;
                  }
                  final String thatMappedBy = targetAttribute.getAttributeModelHelper().getMappedByAttributeName();
                  // A match is found when this side's mappedBy names the candidate, or when the
                  // candidate's mappedBy names this attribute. For example, starting from
                  // Order.customer, the candidate Customer.orders with mappedBy "customer" equals
                  // thisName and is reported.
                  if ((thisMappedBy != null && thisMappedBy.equals(attribute.getName().getValue())) || (thatMappedBy != null && thatMappedBy.equals(thisName))) {
                    if (!consumer.process(targetAttribute)) {
                      return false;
                    }
                  }
                }
                return true;
              }
            });
          }
          return true;
        }
      })
    );
  }

  @Override
  @NotNull
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember psiMember) {
    // A null or invalid member has no attributes; otherwise the class's cached map supplies them.
    if (psiMember == null || !psiMember.isValid()) {
      return Collections.emptyList();
    }
    final AttributeInfo attributeInfo = getAttributeInfo(psiMember.getContainingClass());
    if (attributeInfo == null) {
      return Collections.emptyList();
    }
    final Collection<PersistentAttribute> attributes = attributeInfo.memberAttributes.get(psiMember);
    // The cached set is copied, so callers cannot change the cache through the returned list.
    return attributes == null ? Collections.<PersistentAttribute>emptyList() : new SmartList<PersistentAttribute>(attributes);
  }

  @Override
  @NotNull
  public List<PersistentAttribute> getPersistenceAttributes(PersistentObject object, PsiMember psiMember) {
    // Empty comes back early only when neither the object nor the member is usable; if one of them
    // is usable the lookup goes on.
    if (object == null || !object.isValid()) {
      if (psiMember == null || !psiMember.isValid()) {
        return Collections.emptyList();
      }
    }
    // The class comes from the member when one is given, and otherwise from the object's class.
    final PsiClass psiClass = psiMember != null ? psiMember.getContainingClass(): (PsiClass)object.getClazz().getValue();
    final AttributeInfo attributeInfo = getAttributeInfo(psiClass);
    if (attributeInfo == null) {
      return Collections.emptyList();
    }
    final Collection<PersistentAttribute> attributes1 = psiMember == null? null : attributeInfo.memberAttributes.get(psiMember);
    final Collection<? extends PersistentAttribute> attributes2 = object == null? null : attributeInfo.objectAttributes.get(object);
    // If no member attributes are found, the object's full list is returned only when no member
    // was given; for a member with no attributes the result is empty.
    if (attributes1 == null) {
      return attributes2 != null && psiMember == null? new ArrayList<PersistentAttribute>(attributes2): Collections.<PersistentAttribute>emptyList();
    }
    // If the object has no entry, a given object yields empty, while a null object yields all of
    // the member's attributes.
    if (attributes2 == null) {
      return object != null? Collections.<PersistentAttribute>emptyList() : new ArrayList<PersistentAttribute>(attributes1);
    }
    // If both are present, the object's attributes are kept in their order, but only those backed
    // by the member. For example, a field mapped in objects A and B gives, for A, just A's
    // attribute.
    final ArrayList<PersistentAttribute> result = new ArrayList<PersistentAttribute>(attributes2);
    result.retainAll(attributes1);
    return result;
  }

  /**
   * memberAttributes maps each PsiMember to its attributes across all roles of the class, leaving
   * out transient and memberless ones. objectAttributes maps each persistent object to its full
   * attribute list.
   */
  private static class AttributeInfo {
    Map<PsiMember, Collection<PersistentAttribute>> memberAttributes;
    Map<PersistentObject, Collection<? extends PersistentAttribute>> objectAttributes;
  }

  @Nullable
  private static AttributeInfo getAttributeInfo(final PsiClass aClass) {
    if (aClass == null || !aClass.isValid()) {
      return null;
    }

    // The cache sits on the class returned by getOriginalElement, falling back to aClass when that
    // is null, so every lookup for the same class goes to the same entry.
    final PsiClass containingClass = (PsiClass)aClass.getOriginalElement();
    final PsiClass psiClass = containingClass != null ? containingClass : aClass;

    // The CachedValue is created once per class and kept in user data; later calls only ask it for
    // its current value.
    CachedValue<AttributeInfo> data = psiClass.getUserData(MEMBER_PERSISTENT_ATTRIBUTES_KEY);
    if (data == null) {
      
      data = CachedValuesManager.getManager(psiClass.getProject()).createCachedValue(new CachedValueProvider<AttributeInfo>() {
        public CachedValueProvider.Result<AttributeInfo> compute() {
          final PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(psiClass);
          // With no roles the result is null and depends on the global modification count, so it
          // is recomputed after any PSI change.
          if (roles.length == 0) {
            return new CachedValueProvider.Result<AttributeInfo>(null, PsiModificationTracker.MODIFICATION_COUNT);
          }

          // The class itself is always a dependency, and each contributing role adds its facet's
          // modification tracker.
          final HashSet<Object> dependencies = new HashSet<Object>();
          dependencies.add(psiClass);
          AttributeInfo allAttributes = null;
          for (final PersistenceClassRole role : roles) {
            final PersistentObject persistentObject = role.getPersistentObject();
            if (persistentObject != null) {
              // The info object stays null when no role has a persistent object, and null is then
              // cached against the class and any trackers gathered.
              if (allAttributes == null) {
                allAttributes = new AttributeInfo();
                allAttributes.memberAttributes = new HashMap<PsiMember,Collection<PersistentAttribute>>();
                allAttributes.objectAttributes = new HashMap<PersistentObject,Collection<? extends PersistentAttribute>>();
              }

              dependencies.add(role.getFacet().getModificationTracker());
              final List<? extends PersistentAttribute> attributes = persistentObject.getObjectModelHelper().getAttributes();
              // The full list is stored before the loop filters it, so objectAttributes still
              // contains transient and memberless attributes.
              allAttributes.objectAttributes.put(persistentObject, attributes);

              for (final PersistentAttribute attribute : attributes) {
                // Transient attributes are left out of memberAttributes only, so a member-based
                // lookup never returns them.
                if (attribute instanceof PersistentTransientAttribute) {
                  continue;
                }
                final PsiMember member = attribute.getPsiMember();
                if (member == null) {
                  continue;
                }

                Collection<PersistentAttribute> attrs = allAttributes.memberAttributes.get(member);
                if (attrs == null) {
                  // A HashSet per member collects attributes from every role backed by the same
                  // member and drops repeats.
                  attrs = new HashSet<PersistentAttribute>();
                  allAttributes.memberAttributes.put(member, attrs);
                }
                attrs.add(attribute);
              }
            }
          }
          final Object[] deps = dependencies.toArray();
          return new CachedValueProvider.Result<AttributeInfo>(allAttributes, deps);
        }
      }, false);
      psiClass.putUserData(MEMBER_PERSISTENT_ATTRIBUTES_KEY, data);
    }
    return data.getValue();
  }

  private static final Key<CachedValue<AttributeInfo>> MEMBER_PERSISTENT_ATTRIBUTES_KEY = Key.create("MEMBER_PERSISTENT_ATTRIBUTES_KEY"); //NON-NLS

  @Nullable
  private static PersistencePackage findOriginalUnitDuringCompletion(PersistenceFacet facet, PersistencePackage proxyUnitInstance) {
    // During completion the unit may be a copy, so units are matched by their original identifying
    // PSI element, compared by identity.
    final PsiElement proxyPsiElement = getOriginalIdentifyingElement(proxyUnitInstance);
    if (proxyPsiElement == null) return null;
    for (PersistencePackage persistenceUnit : facet.getPersistenceUnits()) {
      final PsiElement xmlPsiElement = getOriginalIdentifyingElement(persistenceUnit);
      if (xmlPsiElement != proxyPsiElement) {
        continue;
      }
      return persistenceUnit;
    }
    return null;
  }

  @Nullable
  private static PsiElement getOriginalIdentifyingElement(PersistencePackage unit) {
    PsiElement identifyingPsiElement = unit.getIdentifyingPsiElement();
    if (identifyingPsiElement == null) return null;
    // The navigation element is mapped back through CompletionUtil, so a unit in a completion copy
    // resolves to the element of the real file.
    identifyingPsiElement = identifyingPsiElement.getNavigationElement();
    if (identifyingPsiElement == null) return null;
    return CompletionUtil.getOriginalElement(identifyingPsiElement);
  }

  @Override
  @NotNull
  public List<PersistenceFacet> getPersistenceFacets(@NotNull final PersistencePackage unit) {
    final List<PersistenceFacet> result = new ArrayList<PersistenceFacet>();
    final Module module = unit.getModule();
    // A unit without a module is checked against every persistence facet in the project.
    final List<PersistenceFacet> facets = module == null ? PersistenceCommonUtil.getAllPersistenceFacets(unit.getPsiManager().getProject()) : PersistenceCommonUtil.getAllPersistenceFacets(module);
    for (final PersistenceFacet facet : facets) {
      for (final PersistencePackage persistenceUnit : facet.getPersistenceUnits()) {
        // A facet is added for each of its units that is the given unit or that unit's original
        // during completion.
        if (persistenceUnit == unit || persistenceUnit == findOriginalUnitDuringCompletion(facet, unit)) {
          result.add(facet);
        }
      }
    }
    return result;
  }

  @Override
  @NotNull
  public List<PersistencePackage> getPersistenceUnits(final PersistenceMappings mappings) {
    // Annotation-based mappings belong to every unit of every module facet that has annotation
    // entity mappings.
    if (mappings instanceof JamElement) {
      final Module module = mappings.getModule();
      final List<PersistencePackage> result = new ArrayList<PersistencePackage>();
      for (final PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(module)) {
        if (facet.getAnnotationEntityMappings() != null) {
          result.addAll(facet.getPersistenceUnits());
        }
      }
      return result;
    } else if (mappings instanceof DomElement) {
      XmlFile xmlFile = DomUtil.getFile((DomElement) mappings);
      // An invalid file returns empty before the project cache is touched.
      if (!xmlFile.isValid()) {
        return Collections.emptyList();
      }
      // Lookups use the original file, because the cached map is keyed by the files found through
      // the facets' units.
      xmlFile = (XmlFile) xmlFile.getOriginalFile();

      final Project project = xmlFile.getProject();
      CachedValue<Map<XmlFile, Collection<PersistencePackage>>> value = project.getUserData(PERSISTENCE_UNITS_KEY);
      if (value == null) {
        value = CachedValuesManager.getManager(xmlFile.getProject()).createCachedValue(new CachedValueProvider<Map<XmlFile, Collection<PersistencePackage>>>() {
          public Result<Map<XmlFile, Collection<PersistencePackage>>> compute() {
            // The dependencies are the facet trackers of every persistence facet type plus each
            // unit's file, so adding facets or editing a unit file rebuilds the map.
            final Set<Object> depSet = new HashSet<Object>();
            final FacetFinder facetFinder = FacetFinder.getInstance(project);
            for (FacetType facetType : FacetType.EP_NAME.getExtensions()) {
              if (facetType instanceof PersistenceFacetType) {
                depSet.add(facetFinder.getAllFacetsOfTypeModificationTracker(facetType.getId()));
              }
            }
            final Map<XmlFile, Collection<PersistencePackage>> result = new HashMap<XmlFile,Collection<PersistencePackage>>();
            for (final PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
              for (final PersistencePackage unit : facet.getPersistenceUnits()) {
                ContainerUtil.addIfNotNull(depSet, unit.getContainingFile());
                for (final PersistenceMappings mappings : PersistenceCommonUtil.getDomEntityMappings(PersistenceMappings.class, unit, facet)) {
                  // Inverts unit-to-mapping-files into mapping-file-to-units; the HashSet keeps
                  // each unit once per file.
                  final XmlFile xmlFile = DomUtil.getFile((DomElement) mappings);
                  Collection<PersistencePackage> resultUnits = result.get(xmlFile);
                  if (resultUnits == null) {
                    resultUnits = new HashSet<PersistencePackage>();
                    result.put(xmlFile, resultUnits);
                  }
                  resultUnits.add(unit);
                }
              }
            }
            return Result.create(result, depSet.toArray());
          }
        }, false);
        project.putUserData(PERSISTENCE_UNITS_KEY, value);
      }
      final Map<XmlFile,Collection<PersistencePackage>> map = value.getValue();
      if (map == null) {
        return Collections.emptyList();
      }

      final Collection<PersistencePackage> units = map.get(xmlFile);
      if (units == null) {
        return Collections.emptyList();
      }

      return new ArrayList<PersistencePackage>(units);
    }

    // Any other kind of mappings, including null, falls through to here.
    throw new AssertionError();
  }

  @Override
  @NotNull
  public Query<PersistenceFacet> queryPersistenceFacets(final PsiElement element) {
    if (element == null) {
      // A null element yields an empty query.
      return EmptyQuery.getEmptyQuery();
    }
    return new ExecutorsQuery<PersistenceFacet, PsiElement>(element, Collections.<QueryExecutor<PersistenceFacet, PsiElement>>singletonList(new QueryExecutor<PersistenceFacet, PsiElement>() {
      public boolean execute(@NotNull final PsiElement parameter, final Processor<PersistenceFacet> consumer) {
        final PsiFile containingFile = element.getContainingFile();
        // For XML, a facet is reported when one of its descriptors or unit files is this file, and
        // then for each unit that this mapping file belongs to. The same facet can therefore be
        // passed to the consumer more than once.
        if (containingFile instanceof XmlFile) {
          for (PersistenceFacet curFacet : PersistenceCommonUtil.getAllPersistenceFacets(element.getProject())) {
            for (final ConfigFile configFile : curFacet.getDescriptors()) {
              if (element.getManager().areElementsEquivalent(configFile.getPsiFile(), containingFile)) {
                if (!consumer.process(curFacet)) return false;
              }
            }
            for (final PersistencePackage unit : curFacet.getPersistenceUnits()) {
              if (element.getManager().areElementsEquivalent(unit.getContainingFile(), containingFile)) {
                if (!consumer.process(curFacet)) return false;
              }
            }
          }
          // Only a file whose DOM root is a PersistenceMappings contributes facets through its
          // units.
          final DomFileElement<DomElement> fileElement = DomManager.getDomManager(element.getProject()).getFileElement((XmlFile)containingFile, DomElement.class);
          if (fileElement != null) {
            final DomElement rootElement = fileElement.getRootElement();
            if (rootElement instanceof PersistenceMappings) {
              final List<PersistencePackage> units = getPersistenceUnits((PersistenceMappings)rootElement);
              for (final PersistencePackage unit : units) {
                if (!ContainerUtil.process(getPersistenceFacets(unit), consumer)) {
                  return false;
                }
              }
            }
          }
        }
        else if (element.getLanguage() == StdFileTypes.JAVA.getLanguage()) {
          final PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class);
          if(psiClass != null) {
            final PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(psiClass);
            for (PersistenceClassRole role : roles) {
              if (!consumer.process(role.getFacet())) return false;
            }
          }
        }
        // Whatever the file kind, all persistence facets of the element's module are reported
        // last, unless the consumer stopped earlier.
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module != null) {
          final List<PersistenceFacet> facets = PersistenceCommonUtil.getAllPersistenceFacets(module);
          return ContainerUtil.process(facets, consumer);
        }
        return true;
      }
    }));
  }

  /**
   * Project user-data key for the cached map from mapping XML files to the persistence units that
   * use them.
   */
  private static final Key<CachedValue<Map<XmlFile, Collection<PersistencePackage>>>> PERSISTENCE_UNITS_KEY = Key.create("PERSISTENCE_UNITS_KEY");
}
