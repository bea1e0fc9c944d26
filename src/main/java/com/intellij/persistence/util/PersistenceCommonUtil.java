package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finding the persistence facets of a module and the roles a class plays in their persistence units.
 */
public final class PersistenceCommonUtil {
  private PersistenceCommonUtil() {
  }

  /** The module's facets that give persistence support, in the facet manager's order. */
  @NotNull
  public static List<PersistenceFacet> getAllPersistenceFacets(@NotNull Module module) {
    final List<PersistenceFacet> result = new ArrayList<>();
    for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
      if (facet instanceof PersistenceFacet) {
        result.add((PersistenceFacet)facet);
      }
    }
    return result;
  }

  /**
   * Each role of the class in each unit of the persistence facets of its module: as entity, mapped superclass,
   * embeddable (with the persistent object) or entity listener. A class outside any module has none.
   */
  public static PersistenceClassRole @NotNull [] getPersistenceRoles(@NotNull PsiClass aClass) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(aClass);
    // A class outside any module gets an empty array, never null.
    if (module == null) return new PersistenceClassRole[0];
    final List<PersistenceClassRole> result = new ArrayList<>();
    for (PersistenceFacet facet : getAllPersistenceFacets(module)) {
      // Each matching object in each unit gives its own role, so a class mapped in two units gets
      // two roles.
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        final PersistenceMappings mappings = facet.getEntityMappings(unit);
        // A unit with no mappings adds no roles.
        if (mappings == null) continue;
        final PersistenceMappingsModelHelper helper = mappings.getModelHelper();
        // Within one unit, roles come in this order: entities, then mapped superclasses, then
        // embeddables, then listeners. processAllRoles stops early in this same order.
        addObjectRoles(result, aClass, facet, unit, PersistenceClassRoleEnum.ENTITY, helper.getPersistentEntities());
        addObjectRoles(result, aClass, facet, unit, PersistenceClassRoleEnum.MAPPED_SUPERCLASS, helper.getPersistentSuperclasses());
        addObjectRoles(result, aClass, facet, unit, PersistenceClassRoleEnum.EMBEDDABLE, helper.getPersistentEmbeddables());
        for (PersistenceListener listener : helper.getPersistentListeners()) {
          if (isOfClass(listener.getClazz(), aClass)) {
            result.add(new PersistenceClassRole(PersistenceClassRoleEnum.ENTITY_LISTENER, facet, unit, null, listener));
          }
        }
      }
    }
    return result.toArray(new PersistenceClassRole[0]);
  }

  private static void addObjectRoles(List<PersistenceClassRole> result, PsiClass aClass, PersistenceFacet facet, PersistencePackage unit,
                                     PersistenceClassRoleEnum type, List<? extends PersistentObject> objects) {
    for (PersistentObject object : objects) {
      if (isOfClass(object.getClazz(), aClass)) {
        result.add(new PersistenceClassRole(type, facet, unit, object, null));
      }
    }
  }

  private static boolean isOfClass(GenericValue<PsiClass> clazz, PsiClass aClass) {
    // Matches by equality with the resolved class. A missing GenericValue, or one whose value is
    // null, never matches.
    return clazz != null && aClass.equals(clazz.getValue());
  }

  /** The persistence facets of all modules of the project. */
  @NotNull
  public static List<PersistenceFacet> getAllPersistenceFacets(@NotNull Project project) {
    final List<PersistenceFacet> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // Modules come in the module manager's order, and each module's facets in the facet
      // manager's order.
      result.addAll(getAllPersistenceFacets(module));
    }
    return result;
  }

  /** The unit's mappings that come from mapping files (DOM elements) and are of the class. */
  @NotNull
  public static <T extends PersistenceMappings> List<T> getDomEntityMappings(@NotNull Class<T> mappingsClass, @NotNull PersistencePackage unit,
                                                                             @NotNull PersistenceFacet facet) {
    final List<T> result = new ArrayList<>();
    // The unit's merged mappings are split into their parts. Only parts that are DomElements of
    // the requested class are kept.
    for (PersistenceMappings mappings : ModelMergerUtil.getImplementations(facet.getEntityMappings(unit))) {
      if (mappings instanceof DomElement && mappingsClass.isInstance(mappings)) {
        result.add(mappingsClass.cast(mappings));
      }
    }
    return result;
  }

  /** The entity class a relationship leads to. */
  @Nullable
  public static PsiClass getTargetClass(@NotNull PersistentRelationshipAttribute attribute) {
    // Null when the target entity class has no resolved value.
    return attribute.getTargetEntityClass().getValue();
  }

  /** The embeddable class an embedded attribute holds. */
  @Nullable
  public static PsiClass getTargetClass(@NotNull PersistentEmbeddedAttribute attribute) {
    return attribute.getTargetEmbeddableClass().getValue();
  }

  /**
   * The type of the entities (or values) a member holds: its property type, or for a generic collection or map the
   * last type argument (the element, or the map's value).
   */
  @Nullable
  public static com.intellij.psi.PsiType getTargetEntityType(@Nullable com.intellij.psi.PsiMember member) {
    // For example, List<Order> gives Order, Map<String, Order> gives Order (the last argument),
    // and a raw List gives List itself. A null member gives null.
    final com.intellij.psi.PsiType type = member == null ? null : com.intellij.psi.util.PropertyUtilBase.getPropertyType(member);
    if (type instanceof com.intellij.psi.PsiClassType classType) {
      final com.intellij.psi.PsiType[] parameters = classType.getParameters();
      if (parameters.length > 0) return parameters[parameters.length - 1];
    }
    return type;
  }

  /** Whether the two sides of a relationship pair up: one-to-one with one-to-one, one-to-many with many-to-one, many-to-many with many-to-many. */
  public static boolean haveCorrespondingMultiplicity(@NotNull PersistentRelationshipAttribute thisAttr,
                                                      @NotNull PersistentRelationshipAttribute thatAttr) {
    final com.intellij.persistence.model.RelationshipType thisType = thisAttr.getAttributeModelHelper().getRelationshipType();
    final com.intellij.persistence.model.RelationshipType thatType = thatAttr.getAttributeModelHelper().getRelationshipType();
    // A side whose relationship type is unknown never pairs.
    if (thisType == null || thatType == null) return false;
    switch (thisType) {
      case ONE_TO_MANY: return thatType == com.intellij.persistence.model.RelationshipType.MANY_TO_ONE;
      case MANY_TO_ONE: return thatType == com.intellij.persistence.model.RelationshipType.ONE_TO_MANY;
      // ONE_TO_ONE and MANY_TO_MANY pair only with the same type.
      default: return thisType == thatType;
    }
  }

  /** What cached persistence models of the project depend on: the modification trackers of its persistence facets. */
  public static Object @NotNull [] getPersistenceModificationTrackerDependencies(@NotNull Project project) {
    final List<Object> result = new ArrayList<>();
    for (PersistenceFacet facet : getAllPersistenceFacets(project)) {
      // Covers the facets of every module, so a change in any of them counts as a change to the
      // project's persistence models.
      result.add(facet.getModificationTracker());
    }
    return result.toArray();
  }

  /**
   * The type taken apart: a map (value, then key), list, set or other collection with its type arguments, an array
   * with its component type, or a plain type.
   */
  @NotNull
  public static JavaTypeInfo getTypeInfo(@Nullable com.intellij.psi.PsiType type) {
    if (type instanceof com.intellij.psi.PsiArrayType arrayType) {
      // baseType keeps the array type itself; the component type goes only into parameters[0].
      return new JavaTypeInfo(JavaContainerType.ARRAY, type, new com.intellij.psi.PsiType[]{arrayType.getComponentType()});
    }
    if (type instanceof com.intellij.psi.PsiClassType classType) {
      final String text = type.getCanonicalText();
      // The raw name is the text before the first '<'. For example,
      // java.util.List<java.lang.String> gives java.util.List.
      final String raw = text.indexOf('<') > 0 ? text.substring(0, text.indexOf('<')) : text;
      final com.intellij.psi.PsiType[] parameters = classType.getParameters();
      final JavaContainerType container = switch (raw) {
        // Only these exact names count. Any other implementation or subtype, such as
        // java.util.concurrent.ConcurrentHashMap, becomes a plain type.
        case "java.util.Map", "java.util.HashMap", "java.util.SortedMap", "java.util.TreeMap", "java.util.LinkedHashMap" -> JavaContainerType.MAP;
        case "java.util.List", "java.util.ArrayList", "java.util.LinkedList" -> JavaContainerType.LIST;
        case "java.util.Set", "java.util.HashSet", "java.util.SortedSet", "java.util.TreeSet", "java.util.LinkedHashSet" -> JavaContainerType.SET;
        case "java.util.Collection" -> JavaContainerType.COLLECTION;
        default -> null;
      };
      // The arguments are swapped so that parameters[0] is the held type, as it is for lists.
      // Map<String, Order> gives {Order, String}.
      if (container == JavaContainerType.MAP && parameters.length == 2) {
        return new JavaTypeInfo(container, type, new com.intellij.psi.PsiType[]{parameters[1], parameters[0]});
      }
      // A raw container gets an empty parameters array. A map with some number of arguments other
      // than two keeps them in their declared order.
      if (container != null) return new JavaTypeInfo(container, type, parameters);
    }
    // A plain type; a null type gives a null baseType.
    return new JavaTypeInfo(null, type, new com.intellij.psi.PsiType[0]);
  }

  /** The type of the entity's primary key: the type of its id attribute; null when it has none. */
  @Nullable
  public static com.intellij.psi.PsiType getPrimaryKeyClass(@NotNull com.intellij.persistence.model.PersistentEntityBase entity,
                                                            @NotNull PersistenceModelBrowser browser) {
    // Returns the first id attribute in query order. With several id attributes, only the first
    // one's type is returned.
    for (com.intellij.persistence.model.PersistentAttribute attribute : browser.queryAttributes(entity).findAll()) {
      // Attributes without a model helper are skipped.
      if (attribute.getAttributeModelHelper() != null && attribute.getAttributeModelHelper().isIdAttribute()) {
        return attribute.getPsiType();
      }
    }
    return null;
  }

  /** The entities, mapped superclasses and embeddables of the mappings. */
  @NotNull
  public static com.intellij.util.Query<PersistentObject> queryPersistentObjects(@NotNull PersistenceMappings mappings) {
    final PersistenceMappingsModelHelper helper = mappings.getModelHelper();
    final List<PersistentObject> objects = new ArrayList<>();
    // The lists are read once, here. The returned query replays this copy in the order entities,
    // mapped superclasses, embeddables, so it does not see later model changes.
    objects.addAll(helper.getPersistentEntities());
    objects.addAll(helper.getPersistentSuperclasses());
    objects.addAll(helper.getPersistentEmbeddables());
    return processor -> {
      for (PersistentObject object : objects) {
        // Stops as soon as the processor returns false, and then reports false.
        if (!processor.process(object)) return false;
      }
      return true;
    };
  }

  /** The persistence facets of the module and of the modules it depends on. */
  @NotNull
  public static List<PersistenceFacet> getAllPersistenceFacetsWithDependencies(@NotNull Module module) {
    final java.util.Set<Module> modules = new java.util.LinkedHashSet<>();
    // The set keeps insertion order and holds each module once, so a module reached twice adds its
    // facets only once.
    ModuleUtilCore.getDependencies(module, modules);
    final List<PersistenceFacet> result = new ArrayList<>();
    for (Module m : modules) {
      result.addAll(getAllPersistenceFacets(m));
    }
    return result;
  }

  /**
   * A model browser that sees only the roles in the persistence units the element's class has a role in; with no such
   * class it sees every role.
   */
  @NotNull
  public static PersistenceModelBrowser createSameUnitsModelBrowser(@Nullable com.intellij.psi.PsiElement element) {
    // Takes the nearest enclosing class, counting the element itself when it is a class; strict is
    // false.
    final PsiClass psiClass = element instanceof PsiClass ? (PsiClass)element
                                                          : com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
    final PersistenceModelBrowserImpl browser = new PersistenceModelBrowserImpl();
    // With no enclosing class, the browser is returned unfiltered.
    if (psiClass == null) return browser;
    // A class with no roles gives an empty set, and the filter then turns down every role.
    final java.util.Set<PersistencePackage> units = new java.util.HashSet<>();
    for (PersistenceClassRole role : getPersistenceRoles(psiClass)) {
      units.add(role.getPersistenceUnit());
    }
    return browser.setRoleFilter(role -> units.contains(role.getPersistenceUnit()));
  }

  /** A browser over the roles of the facet's unit (any unit when null), of the role type (any when null). */
  public static PersistenceModelBrowser createFacetAndUnitModelBrowser(@Nullable PersistenceFacet facet, @Nullable PersistencePackage unit,
                                                                       @Nullable com.intellij.persistence.roles.PersistenceClassRoleEnum type) {
    return new PersistenceModelBrowserImpl().setRoleFilter(
      role -> (facet == null || role.getFacet() == facet) && (unit == null || role.getPersistenceUnit() == unit)
              && (type == null || role.getType() == type));
  }
}
