/*
 * Runs QlAnnotator over queries parsed by QlParserDefinition against a hand-built persistence
 * model. A Project maps the single source file to a module and finds app.Dto and package app. The
 * module's facet manager yields one persistence facet whose mappings list the Employee and
 * Department entities. The stub classes' fields carry the relationship annotations. annotate
 * visits every PSI element and records each annotation as "message@text", where text is the slice
 * of the query its range covers, so tests compare exact ordered lists. Fields initialize in
 * textual order, and module() captures the still-empty entities list, which the instance
 * initializer fills before any test runs.
 */
package com.intellij.jpa.ql.annotations;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.parser.QlParserDefinition;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.*;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.descriptors.ConfigFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Queries over the annotated entity classes Employee (name, salary, department) and Department (name, employees) of one unit. */
class QlAnnotatorTest {
  /**
   * The only file the project's file index maps to the module, so the query file and both entity
   * classes resolve to the same module and persistence unit.
   */
  final VirtualFile source = new LightVirtualFile("Model.java", null, "");
  final List<PersistentEntity> entities = new ArrayList<>();
  final Module module = module();
  /**
   * Dto's sole constructor takes an int. NEW app.Dto(e.salary) therefore resolves, while NEW
   * app.Dto(e.name) does not.
   */
  final PsiClass dto = new PsiClass() {
    @Override public String getName() { return "Dto"; }
    @Override public PsiMethod[] getConstructors() { return new PsiMethod[]{constructor(PsiType.INT)}; }
  };
  final Project project = new Project() {
    @Override public <T> T getService(Class<T> serviceClass) {
      // The file index answers with the module for source and null for any other file.
      if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> file == source ? module : null);
      if (serviceClass == JavaPsiFacade.class) return serviceClass.cast(new JavaPsiFacade() {
        // Only the name "app.Dto" is found by class lookup; every other name gives null.
        @Override public PsiClass findClass(String name, GlobalSearchScope scope) { return name.equals("app.Dto") ? dto : null; }
        @Override public PsiPackage findPackage(String name) {
          return name.equals("app") ? new PsiPackage() {
            @Override public String getName() { return "app"; }
            @Override public String getQualifiedName() { return "app"; }
          } : null;
        }
      });
      // Every other requested service is null.
      return null;
    }
  };
  final PsiFile sourceFile = new PsiFile() {
    @Override public VirtualFile getVirtualFile() { return source; }
    @Override public PsiManager getManager() { return PsiManager.getInstance(project); }
  };
  /**
   * The field lists exist before the classes so each class can return its fields, while the
   * fields, built later in the initializer, point back to an already created owner.
   */
  final List<PsiField> employeeFields = new ArrayList<>(), departmentFields = new ArrayList<>();
  final PsiClass employee = psiClass("Employee", employeeFields);
  final PsiClass department = psiClass("Department", departmentFields);

  {
    // Runs after the field initializers above, so employee, department and project are set.
    // department resolves to Department and is marked ManyToOne; employees is a List<app.Employee>
    // marked OneToMany.
    employeeFields.addAll(List.of(field(employee, "name", new PsiType.PsiClassReferenceType("java.lang.String"), null),
                                  field(employee, "salary", PsiType.INT, null),
                                  field(employee, "department", classType("app.Department", department), "javax.persistence.ManyToOne")));
    departmentFields.addAll(List.of(field(department, "name", new PsiType.PsiClassReferenceType("java.lang.String"), null),
                                    field(department, "employees", classType("java.util.List<app.Employee>", employee), "javax.persistence.OneToMany")));
    // These entries become visible through the helper built in module(), which returns this same
    // list.
    entities.add(new EntityImpl(employee));
    entities.add(new EntityImpl(department));
  }

  @Test
  void typeMismatchesAndUnknownNamesAreMarked() {
    // The expected order follows the pre-order walk. 5 is compared with a string attribute, 'a'
    // appears in a numeric BETWEEN, nam is not an attribute, and NOT is applied to the numeric
    // salary.
    assertEquals(List.of("Type mismatch: string type expected@5",
                         "Type mismatch: number type expected@'a'",
                         "Cannot resolve symbol 'nam'@nam",
                         "Type mismatch: boolean type expected@e.salary"),
                 annotate(JpqlLanguage.JPQL, "SELECT e FROM Employee e WHERE e.name > 5 AND e.salary BETWEEN 'a' AND 10 " +
                                             "OR e.nam IS NULL OR NOT e.salary"));
    // A join over a collection, arithmetic, a subquery with an aggregate, and GROUP BY all pass
    // without annotations.
    assertEquals(List.of(), annotate(JpqlLanguage.JPQL, "SELECT d.name, COUNT(e) FROM Department d JOIN d.employees e " +
                                                        "WHERE e.salary + 1 > (SELECT AVG(x.salary) FROM Employee x) GROUP BY d.name"));
  }

  @Test
  void aliasesMustBeUniqueAndRangeOverEntities() {
    // Both declarations of the alias d are marked, not just the second.
    assertEquals(List.of("Duplicate identifier@d", "Duplicate identifier@d"),
                 annotate(JpqlLanguage.JPQL, "SELECT d FROM Employee d, Department d"));
    // Ranging over a non-entity class is flagged for JPQL, but the same query gives nothing under
    // HQL.
    assertEquals(List.of("Class 'Dto' is not an entity@Dto"), annotate(JpqlLanguage.JPQL, "SELECT x FROM app.Dto x"));
    assertEquals(List.of(), annotate(JpqlLanguage.HQL, "SELECT x FROM app.Dto x"));
    // IN() needs a relationship path; e.name is a String attribute.
    assertEquals(List.of("Relationship expected@e.name"), annotate(JpqlLanguage.JPQL, "SELECT n FROM Employee e, IN(e.name) n"));
  }

  @Test
  void parametersConstructorsAndOrderingAreChecked() {
    // Positional parameters count from 1, so only ?0 is marked and ?1 passes.
    assertEquals(List.of("Query parameters are numbered starting with 1@?0"),
                 annotate(JpqlLanguage.JPQL, "SELECT e FROM Employee e WHERE e.salary = ?0 OR e.salary = ?1"));
    // The range is the argument list text "(e.name)". The String argument does not match Dto's int
    // constructor.
    assertEquals(List.of("Cannot resolve constructor 'app.Dto(String)'@(e.name)"),
                 annotate(JpqlLanguage.JPQL, "SELECT NEW app.Dto(e.name) FROM Employee e"));
    assertEquals(List.of(), annotate(JpqlLanguage.JPQL, "SELECT NEW app.Dto(e.salary) FROM Employee e ORDER BY e.salary DESC"));
    // department is a relationship, so it cannot be used for ordering, unlike the numeric salary
    // above.
    assertEquals(List.of("Orderable attribute expected@e.department"),
                 annotate(JpqlLanguage.JPQL, "SELECT e FROM Employee e ORDER BY e.department"));
  }

  /** The annotations (message@annotated text) the registered parser and annotator give for the query. */
  List<String> annotate(Language language, String query) {
    // The view provider supplies the query text and dialect, and its virtual file is source, so
    // module lookup from the query file succeeds.
    FileViewProvider viewProvider = new FileViewProvider() {
      @Override public PsiManager getManager() { return PsiManager.getInstance(project); }
      @Override public VirtualFile getVirtualFile() { return source; }
      @Override public Language getBaseLanguage() { return language; }
      @Override public CharSequence getContents() { return query; }
    };
    PsiFile file = new QlParserDefinition().createFile(viewProvider);
    List<String> result = new ArrayList<>();
    // Only explicit TextRanges are recorded; range(PsiElement) leaves the range unchanged.
    // create() stores the message with the query substring under that range.
    AnnotationHolder holder = (severity, message) -> new AnnotationBuilder() {
      TextRange range;
      @Override public AnnotationBuilder range(PsiElement element) { return this; }
      @Override public AnnotationBuilder range(TextRange r) { range = r; return this; }
      @Override public void create() { result.add(message + "@" + range.substring(query)); }
    };
    visit(file, new QlAnnotator(), holder);
    return result;
  }

  /**
   * Pre-order depth-first walk: an element is annotated before its children, and the children go
   * left to right, which fixes the order of the result list.
   */
  static void visit(PsiElement element, QlAnnotator annotator, AnnotationHolder holder) {
    annotator.annotate(element, holder);
    for (PsiElement child : element.getChildren()) visit(child, annotator, holder);
  }

  /** An entity class with the fields; its attributes are what the registered semantic contributor makes of them. */
  PsiClass psiClass(String name, List<PsiField> fields) {
    // Qualified names are "app." plus the simple name, e.g. app.Employee. Every class claims the
    // javax.persistence.Entity annotation and no other.
    return new PsiClass() {
      @Override public String getName() { return name; }
      @Override public String getQualifiedName() { return "app." + name; }
      @Override public PsiFile getContainingFile() { return sourceFile; }
      @Override public Project getProject() { return project; }
      @Override public PsiField[] getFields() { return fields.toArray(PsiField[]::new); }
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotation(fqn, "javax.persistence.Entity"); }
    };
  }

  /**
   * Returns a stub annotation only when the requested name equals the given one. With a null name,
   * as for unannotated fields, it always returns null.
   */
  static PsiAnnotation annotation(String fqn, String name) {
    return fqn.equals(name) ? new PsiAnnotation() { @Override public String getQualifiedName() { return fqn; } } : null;
  }

  /** A class type of the text whose class (or last type argument's class) is the target. */
  static PsiClassType classType(String text, PsiClass target) {
    // For generic text the type itself resolves to nothing, and its only type argument is
    // app.<target> resolving to target. For example, "java.util.List<app.Employee>" yields the
    // argument app.Employee resolving to employee. Plain text resolves directly to target with no
    // arguments.
    return new PsiClassType() {
      @Override public String getCanonicalText() { return text; }
      @Override public PsiClass resolve() { return text.contains("<") ? null : target; }
      @Override public PsiType[] getParameters() { return text.contains("<") ? new PsiType[]{classType("app." + target.getName(), target)} : new PsiType[0]; }
    };
  }

  static PsiMethod constructor(PsiType type) {
    PsiParameter parameter = new PsiParameter() { @Override public PsiType getType() { return type; } };
    return new PsiMethod() {
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() { @Override public PsiParameter[] getParameters() { return new PsiParameter[]{parameter}; } };
      }
    };
  }

  /**
   * The owner serves as both parent and containing class. Only the one given annotation name (or
   * none when null) is reported present.
   */
  PsiField field(PsiClass owner, String name, PsiType type, String annotation) {
    return new PsiField() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return type; }
      @Override public PsiClass getContainingClass() { return owner; }
      @Override public PsiElement getParent() { return owner; }
      @Override public Project getProject() { return project; }
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotation(fqn, annotation); }
    };
  }

  /**
   * Builds a module whose single persistence unit maps to the shared entities list, with no
   * superclasses, embeddables or listeners.
   */
  Module module() {
    PersistencePackage unit = new PersistencePackage() {};
    PersistenceMappingsModelHelper helper = new PersistenceMappingsModelHelper() {
      @Override public List<? extends PersistentEntity> getPersistentEntities() { return entities; }
      @Override public List<? extends PersistentSuperclass> getPersistentSuperclasses() { return List.of(); }
      @Override public List<? extends PersistentEmbeddable> getPersistentEmbeddables() { return List.of(); }
      @Override public List<? extends PersistenceListener> getPersistentListeners() { return List.of(); }
      @Override public PropertyMemberType getDeclaredAccess() { return null; }
    };
    class JpaFacet extends Facet<Object> implements PersistenceFacet {
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(unit); }
      /**
       * Every unit gets mappings backed by the same helper.
       */
      @Override public PersistenceMappings getEntityMappings(PersistencePackage u) { return () -> helper; }
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage u) { return null; }
      /**
       * The tracker's count never changes, so anything cached against it stays valid for the whole
       * test.
       */
      @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public ConfigFile[] getDescriptors() { return new ConfigFile[0]; }
    }
    // Each call builds a fresh JpaFacet, but all share the same unit and helper.
    FacetManager facets = new FacetManager() {
      @Override public Facet<?>[] getAllFacets() { return new Facet<?>[]{new JpaFacet()}; }
    };
    // The module answers only FacetManager; all other services are null.
    return new Module() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass == FacetManager.class ? serviceClass.cast(facets) : null;
      }
    };
  }
}
