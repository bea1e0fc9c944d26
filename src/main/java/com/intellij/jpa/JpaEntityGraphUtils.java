/*
 * Builds IDE references for the names used in JPA entity graphs. UAST patterns pick out the string
 * arguments of named attribute nodes and of the entity manager's graph lookups, and each create
 * method returns one NameReference for such a host. Each reference builds its name-to-element map
 * on demand through getTargets, so resolve and completion both see the current code. Targets are
 * the enclosing class's attributes, the enclosing graph's subgraphs, or every graph declared on
 * entities of the module's persistence units. addNamed fills the last two maps and keeps the first
 * element seen for each name.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.jpa.model.annotations.mapping.NamedEntityGraphImpl;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import org.jetbrains.uast.UExpression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.intellij.patterns.StandardPatterns.string;

/**
 * Named entity graphs of an entity class.
 */
public final class JpaEntityGraphUtils {
  /**
   * The patterns below accept any name in all() of these, and the checks compare through isFqn.
   */
  public static final JavaeeClass NAMED_ATTRIBUTE_NODE_ANNO = new JavaeeClass("javax.persistence.NamedAttributeNode");
  public static final JavaeeClass NAMED_SUBGRAPH_ANNO = new JavaeeClass("javax.persistence.NamedSubgraph");
  public static final JavaeeClass ENTITY_MANAGER_CLASS = new JavaeeClass("javax.persistence.EntityManager");

  /** The attribute a named attribute node names. */
  public static final ElementPattern<UExpression> ATTRIBUTE_NODE_PATTERN =
    UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(NAMED_ATTRIBUTE_NODE_ANNO.all()), "value");

  /** The subgraph a named attribute node names. */
  public static final ElementPattern<UExpression> SUBGRAPH_PATTERN =
    UastPatterns.injectionHostUExpression().annotationParam(string().oneOf(NAMED_ATTRIBUTE_NODE_ANNO.all()), "subgraph");

  /** The graph name given to the entity manager's getEntityGraph. */
  public static final ElementPattern<UExpression> ENTITY_GRAPH_RETRIEVAL_METHOD_PATTERN = entityManagerCallArgument("getEntityGraph");

  /** The graph name given to the entity manager's createEntityGraph, which copies a named graph. */
  public static final ElementPattern<UExpression> ENTITY_GRAPH_COPY_METHOD_PATTERN = entityManagerCallArgument("createEntityGraph");

  private JpaEntityGraphUtils() {
  }

  /**
   * Matches a string that is the first argument (index 0) of a call to the given method whose
   * receiver passes the predicate: a PsiClass whose qualified name ENTITY_MANAGER_CLASS accepts.
   */
  private static ElementPattern<UExpression> entityManagerCallArgument(String methodName) {
    return UastPatterns.injectionHostUExpression().callParameter(0, UastPatterns.callExpression()
      .withMethodName(string().oneOf(methodName))
      .withReceiver(o -> o instanceof PsiClass psiClass && ENTITY_MANAGER_CLASS.isFqn(psiClass.getQualifiedName())));
  }

  /** A reference from the attribute node's name to the field or property of that name in the class the graph is on. */
  public static PsiReference[] createAttributeNodeReference(PsiLanguageInjectionHost host) {
    // The class is looked up once, when the reference is made; a host outside any class gets no
    // reference.
    final PsiClass psiClass = PsiTreeUtil.getParentOfType(host, PsiClass.class);
    if (psiClass == null) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new NameReference(host) {
      @Override
      protected Map<String, PsiElement> getTargets() {
        // Recomputed on each resolve or getVariants call: fields first, then getter properties.
        return JpaRelationshipMemberReferencesUtil.getAttributes(psiClass);
      }
    }};
  }

  /** A reference from the attribute node's subgraph to the subgraph of that name of the same graph. */
  public static PsiReference[] createSubgraphReference(PsiLanguageInjectionHost host) {
    // Starts at the innermost annotation around the host and climbs through enclosing annotations,
    // such as a NamedSubgraph, until it reaches a NamedEntityGraph; without one the host gets no
    // reference.
    PsiAnnotation graph = PsiTreeUtil.getParentOfType(host, PsiAnnotation.class);
    while (graph != null && !JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.isFqn(graph.getQualifiedName())) {
      graph = PsiTreeUtil.getParentOfType(graph, PsiAnnotation.class);
    }
    if (graph == null) return PsiReference.EMPTY_ARRAY;
    // The loop variable is reassigned, so the anonymous class needs a final copy.
    final PsiAnnotation entityGraph = graph;
    return new PsiReference[]{new NameReference(host) {
      @Override
      protected Map<String, PsiElement> getTargets() {
        final Map<String, PsiElement> result = new LinkedHashMap<>();
        // arrayAttributeValues treats a single subgraph written without braces the same as an
        // array of one.
        for (PsiAnnotationMemberValue subgraph : AnnotationUtil.arrayAttributeValues(entityGraph.findAttributeValue("subgraphs"))) {
          // Only NamedSubgraph entries count; addNamed drops any whose name is not a constant
          // string.
          if (subgraph instanceof PsiAnnotation annotation && NAMED_SUBGRAPH_ANNO.isFqn(annotation.getQualifiedName())) {
            addNamed(result, annotation);
          }
        }
        return result;
      }
    }};
  }

  /** A reference from a graph name to the named entity graph of that name on an entity of the module's persistence units. */
  public static PsiReference[] createEntityGraphReference(PsiLanguageInjectionHost host) {
    // Graph names are searched across the persistence facets of the module and its dependencies; a
    // host outside any module gets no reference.
    final Module module = ModuleUtilCore.findModuleForPsiElement(host);
    if (module == null) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new NameReference(host) {
      @Override
      protected Map<String, PsiElement> getTargets() {
        final Map<String, PsiElement> result = new LinkedHashMap<>();
        for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
          for (PersistencePackage unit : facet.getPersistenceUnits()) {
            final PersistenceMappings mappings = facet.getEntityMappings(unit);
            // A unit without mappings contributes nothing.
            if (mappings == null) continue;
            for (PersistentEntity entity : mappings.getModelHelper().getPersistentEntities()) {
              final PsiClass entityClass = entity.getClazz().getValue();
              // Entities whose class does not resolve are skipped.
              final PsiModifierList modifierList = entityClass == null ? null : entityClass.getModifierList();
              if (modifierList == null) continue;
              for (PsiAnnotation graph : modifierList.getAnnotations()) {
                if (JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.isFqn(graph.getQualifiedName())) {
                  addNamed(result, graph);
                  // A graph annotation is added directly, and the value scan below is skipped for
                  // it.
                  continue;
                }
                // Every other annotation is scanned for a value array of NamedEntityGraph entries,
                // which covers a container holding several graphs; findDeclaredAttributeValue sees
                // only values written out.
                for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(graph.findDeclaredAttributeValue("value"))) {
                  if (value instanceof PsiAnnotation nested && JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.isFqn(nested.getQualifiedName())) {
                    addNamed(result, nested);
                  }
                }
              }
            }
          }
        }
        return result;
      }
    }};
  }

  /**
   * Keys the annotation by its name attribute when that evaluates to a String, with the name value
   * itself as the target, so resolving lands on the name. putIfAbsent keeps the first one visited:
   * two graphs named "withOrders" on different entities both map to whichever was reached first.
   */
  private static void addNamed(Map<String, PsiElement> result, PsiAnnotation annotation) {
    final Object name = JamCommonUtil.computeMemberValue(annotation.findAttributeValue("name"));
    if (name instanceof String) result.putIfAbsent((String)name, annotation.findAttributeValue("name"));
  }

  /** A reference by name to one of the targets its place offers; the names are its completion variants. */
  abstract static class NameReference extends PsiReferenceBase<PsiElement> {
    NameReference(PsiElement element) {
      super(element);
    }

    protected abstract Map<String, PsiElement> getTargets();

    @Override
    public PsiElement resolve() {
      // getValue is the reference's text in the host; an unknown name resolves to null.
      return getTargets().get(getValue());
    }

    @Override
    public Object[] getVariants() {
      // Variants are the map's keys, in insertion order.
      return new ArrayList<>(getTargets().keySet()).toArray();
    }
  }

  /** The target of the named-entity-graph annotation on the class, if it has one. */
  public static void consumeEntityGraphPomTarget(PsiClass psiClass, Consumer<? super PomTarget> consumer) {
    // Only a graph annotation written on the class itself is passed on; graphs inside a container
    // annotation are not.
    final PsiAnnotation annotation = AnnotationUtil.findAnnotation(psiClass, JavaeePersistenceConstants.NAMED_ENTITY_GRAPH_ANNO.all());
    if (annotation != null) {
      consumer.consume(new NamedEntityGraphImpl(PsiElementRef.real(annotation)).getPomTarget());
    }
  }
}
