/*
 * Tests SpringDataRepositoryMethodParametersInspection, which compares the parameters of derived
 * query methods with the properties their names refer to. inspect builds an interface
 * UserRepository that extends CrudRepository<app.User, java.lang.Long>, whose supers reach Spring
 * Data's Repository. It also builds an entity User with name, age and address, where Address has
 * city, and a project whose JavaPsiFacade resolves app.User and whose file index puts the
 * repository's file in a module. It then runs the inspection's visitor on the repository and
 * returns the problems collected. The tests check accepted names, missing or mistyped parameters,
 * and the methods left unchecked.
 */
package com.intellij.spring.data.commons.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** {@code interface UserRepository extends CrudRepository<User, Long>}, User having name, age and address.city. */
class SpringDataRepositoryMethodParametersInspectionTest {
  /**
   * Method and Repository implement PSI and UAST interfaces at once, so one object serves both
   * views.
   */
  interface Method extends PsiMethod, UMethod {}

  interface Repository extends PsiClass, UClass {
    /**
     * getFields and getMethods are declared by both PsiClass and UClass, and these defaults settle
     * the clash by taking UClass's.
     */
    @Override default org.jetbrains.uast.UField[] getFields() { return UClass.super.getFields(); }
    @Override String getName();
    @Override default org.jetbrains.uast.UMethod[] getMethods() { return UClass.super.getMethods(); }
    @Override default String getQualifiedName() { return "app.UserRepository"; }
  }

  static PsiType type(String text) {
    return new PsiType.PsiClassReferenceType(text);
  }

  /** java.util.List<java.lang.String>, its class a Collection. */
  static PsiType listOfStrings() {
    // The List class lists Collection among its supers, so a parameter of this type passes as a
    // collection for the In criterion.
    PsiClass list = new PsiClass() {
      @Override public String getName() { return "List"; }
      @Override public String getQualifiedName() { return "java.util.List"; }
      @Override public PsiClass[] getSupers() { return new PsiClass[]{entity("java.util.Collection", Map.of())}; }
    };
    return new PsiClassType() {
      @Override public String getCanonicalText() { return "java.util.List<java.lang.String>"; }
      @Override public PsiClass resolve() { return list; }
    };
  }

  static PsiClass entity(String qualifiedName, Map<String, PsiType> fields) {
    return new PsiClass() {
      @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return qualifiedName; }
      @Override public PsiField[] getFields() {
        // Fields are built anew on each call from the map, in the map's iteration order, which
        // Map.of does not fix.
        return fields.entrySet().stream().map(field -> new PsiField() {
          @Override public String getName() { return field.getKey(); }
          @Override public PsiType getType() { return field.getValue(); }
        }).toArray(PsiField[]::new);
      }
    };
  }

  /** The repository's file, which its methods are in. */
  static final PsiFile[] FILE = new PsiFile[1];

  static Method method(String name, boolean query, PsiType... parameterTypes) {
    PsiParameter[] parameters = java.util.Arrays.stream(parameterTypes).map(type -> new PsiParameter() {
      @Override public PsiType getType() { return type; }
    }).toArray(PsiParameter[]::new);
    return new Method() {
      @Override public String getName() { return name; }
      @Override public PsiFile getContainingFile() { return FILE[0]; }
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return parameters; }
        };
      }
      @Override public PsiAnnotation getAnnotation(String fqn) {
        // Only a method built with query true carries the JPA @Query annotation.
        return query && fqn.equals("org.springframework.data.jpa.repository.Query") ? new PsiAnnotation() {} : null;
      }
    };
  }

  static List<ProblemDescriptor> inspect(Method... methods) {
    PsiClass address = entity("app.Address", Map.of("city", type("java.lang.String")));
    // age is a primitive int, and address resolves to Address, so a path such as AddressCity
    // reaches city.
    PsiClass user = entity("app.User", Map.of("name", type("java.lang.String"), "age", PsiType.INT, "address", new PsiClassType() {
      @Override public String getCanonicalText() { return "app.Address"; }
      @Override public PsiClass resolve() { return address; }
    }));
    PsiClass repository = entity("org.springframework.data.repository.Repository", Map.of());
    PsiClass crudRepository = new PsiClass() {
      @Override public String getName() { return "CrudRepository"; }
      @Override public String getQualifiedName() { return "org.springframework.data.repository.CrudRepository"; }
      @Override public PsiClass[] getSupers() { return new PsiClass[]{repository}; }
    };
    VirtualFile vFile = new LightVirtualFile("UserRepository.java", null, "");
    Module module = new Module() {};
    JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        return qualifiedName.equals("app.User") ? user : null;
      }
    };
    // Only the repository's own file belongs to a module; any other file maps to none.
    ProjectFileIndex index = file -> file == vFile ? module : null;
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast(index);
        return serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
      }
    };
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return vFile; }
      @Override public Project getProject() { return project; }
    };
    FILE[0] = file;
    Repository users = new Repository() {
      @Override public String getName() { return "UserRepository"; }
      @Override public boolean isInterface() { return true; }
      @Override public PsiFile getContainingFile() { return file; }
      @Override public org.jetbrains.uast.UMethod[] getMethods() { return methods; }
      @Override public PsiClassType[] getExtendsListTypes() {
        return new PsiClassType[]{new PsiClassType() {
          @Override public String getCanonicalText() { return "org.springframework.data.repository.CrudRepository<app.User, java.lang.Long>"; }
          @Override public PsiClass resolve() { return crudRepository; }
        }};
      }
    };
    ProblemsHolder holder = new ProblemsHolder();
    // visitElement is called directly on the repository, and the holder keeps the problems in the
    // order they were reported.
    new SpringDataRepositoryMethodParametersInspection().buildVisitor(holder, false).visitElement(users);
    return holder.getResults();
  }

  @Test
  void parametersMatchingTheCriteriaOfTheNameAreAccepted() {
    // Name takes a String and AgeGreaterThan an Integer, which passes for the int age.
    // AddressCityIn takes one collection, while Distinct and OrderByAge need none. Between takes
    // two ints, and IsNull takes nothing.
    assertTrue(inspect(method("findByNameAndAgeGreaterThan", false, type("java.lang.String"), type("java.lang.Integer")),
                       method("findDistinctByAddressCityInOrderByAge", false, listOfStrings()),
                       method("countByAgeBetween", false, PsiType.INT, PsiType.INT),
                       method("existsByNameIsNull", false)).isEmpty());
  }

  @Test
  void missingOrMistypedParametersAreReportedWithTheRequiredTypes() {
    // missing leaves out the parameter for AgeGreaterThan. mistyped passes an int where
    // AddressCity is a String.
    Method missing = method("findByNameAndAgeGreaterThan", false, type("java.lang.String"));
    Method mistyped = method("findByAddressCity", false, PsiType.INT);
    List<ProblemDescriptor> problems = inspect(missing, mistyped);
    assertEquals(List.of(missing, mistyped), problems.stream().map(ProblemDescriptor::getPsiElement).toList());
    // The message lists the simple names of the required types, "String, int" for name and age.
    // Only the first problem's text is checked.
    assertEquals("Parameters required by the method name: String, int", problems.get(0).getDescriptionTemplate());
  }

  @Test
  void unresolvedPropertiesAndQueryMethodsAreNotChecked() {
    // Nickname is not a property of User, and a method with @Query is not checked, so neither
    // gives a problem.
    assertTrue(inspect(method("findByNickname", false), method("findByName", true)).isEmpty());
  }
}
