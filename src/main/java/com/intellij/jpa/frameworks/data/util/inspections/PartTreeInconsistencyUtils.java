package com.intellij.jpa.frameworks.data.util.inspections;

import com.intellij.jpa.frameworks.data.util.parser.Part;
import com.intellij.jpa.frameworks.data.util.parser.PartTree;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Compares the parameters of a derived query method with the arguments its name asks for.
 */
public final class PartTreeInconsistencyUtils {
  private PartTreeInconsistencyUtils() {
  }

  /** What a data framework accepts for a query argument besides the property's own type. */
  public interface PartTreeParametersCheckHelper {
    /** The single-value wrappers an argument may come in (reactive ones too when asked). */
    String[] getPossibleWrappers(boolean withReactive);

    /** The collection types an argument for a collection criterion may have. */
    String[] getPossibleCollections(boolean withReactive, boolean withCoroutines);

    boolean isReactiveRepository(UClass uClass);

    boolean isCoroutineRepository(UClass uClass);

    /** Whether a parameter of the type carries no criterion value (paging, sorting, projection). */
    boolean isNotQueryParameter(@NotNull PsiMethod psiMethod, PsiType parameterType);
  }

  public static boolean hasUnresolvedPropertyPaths(PartTree partTree) {
    for (Part part : partTree.getParts()) {
      // An empty tree has no unresolved path and gives false.
      if (!part.isResolved()) return true;
    }
    return false;
  }

  /**
   * The argument types the parts ask for, in order, as many per part as it takes: the property's type, a collection of
   * it where a collection is required, the element type of a collection property where an element is required.
   */
  public static List<PsiType> getRequiredParameterTypes(Iterable<Part> parts, Project project, Predicate<Part> isCollectionRequired,
                                                        Predicate<Part> isCollectionElementRequired) {
    final List<PsiType> result = new ArrayList<>();
    for (Part part : parts) {
      final PsiType type = requiredType(part, isCollectionRequired, isCollectionElementRequired);
      // A part adds its type once per argument: twice for a two-argument kind, not at all for a
      // kind that takes none.
      for (int i = 0; i < part.getType().getNumberOfArguments(); i++) {
        result.add(type);
      }
    }
    return result;
  }

  private static PsiType requiredType(Part part, Predicate<Part> isCollectionRequired, Predicate<Part> isCollectionElementRequired) {
    PsiType type = part.getPropertyType();
    // The element is taken first, so a List<String> property that needs both element and
    // collection gives Collection<String>. A non-iterable property keeps its own type.
    if (isCollectionElementRequired.test(part)) {
      final PsiType element = PsiUtil.extractIterableTypeParameter(type, false);
      if (element != null) type = element;
    }
    if (isCollectionRequired.test(part)) {
      // Primitives are boxed inside the collection, e.g. an int property gives
      // Collection<java.lang.Integer>.
      return new PsiType.PsiClassReferenceType("java.util.Collection<" + boxed(type).getCanonicalText() + ">");
    }
    return type;
  }

  /**
   * Whether the method's criterion parameters (those the helper does not set aside) match the required types one by
   * one: the same type (a primitive and its wrapper alike), any collection type for a required collection, and in a
   * reactive repository the same type inside a reactive wrapper.
   */
  public static boolean areAssignableTypes(PsiMethod method, List<PsiType> requiredTypes, PsiClass domainClass, UClass repositoryClass,
                                           PartTreeParametersCheckHelper helper) {
    final List<PsiType> actualTypes = new ArrayList<>();
    for (PsiParameter parameter : method.getParameterList().getParameters()) {
      // Paging, sorting and similar parameters are dropped before counting, so they may sit
      // anywhere in the list.
      if (!helper.isNotQueryParameter(method, parameter.getType())) actualTypes.add(parameter.getType());
    }
    // A count mismatch fails at once; after that, types are compared by position.
    if (actualTypes.size() != requiredTypes.size()) return false;
    final boolean reactive = helper.isReactiveRepository(repositoryClass);
    final boolean coroutines = helper.isCoroutineRepository(repositoryClass);
    for (int i = 0; i < actualTypes.size(); i++) {
      PsiType actual = actualTypes.get(i);
      final PsiType required = requiredTypes.get(i);
      // In a reactive repository a wrapper with exactly one type argument is compared by that
      // argument; other wrappers are compared as they are.
      if (reactive && actual instanceof PsiClassType classType && isOneOf(actual, helper.getPossibleWrappers(true))) {
        final PsiType[] parameters = classType.getParameters();
        if (parameters.length == 1) actual = parameters[0];
      }
      if (sameType(required, actual)) continue;
      // A required collection accepts the helper's collection types or any Collection subtype,
      // whatever their element type.
      if (isOneOf(required, new String[]{"java.util.Collection"}) &&
          (isOneOf(actual, helper.getPossibleCollections(reactive, coroutines)) || InheritanceUtil.isInheritor(actual, "java.util.Collection"))) {
        continue;
      }
      return false;
    }
    return true;
  }

  /** The required types as a parameter list reads, e.g. {@code String, int}. */
  public static String getRequiredParametersTypesToString(List<PsiType> requiredTypes, PsiParameterList parameterList) {
    return requiredTypes.stream().map(PsiType::getPresentableText).collect(Collectors.joining(", "));
  }

  /**
   * The parameters the parts ask for, named after the last property of each path ({@code addressCity} gives
   * {@code city}), with a number added to a name already taken.
   */
  public static Map<String, PsiType> getPropertyPathParamsMap(Iterable<Part> parts, PsiMethod psiMethod, Predicate<Part> isCollectionRequired) {
    final Map<String, PsiType> result = new LinkedHashMap<>();
    for (Part part : parts) {
      // Element types are never required here, so names and types follow the property itself.
      final PsiType type = requiredType(part, isCollectionRequired, p -> false);
      for (int i = 0; i < part.getType().getNumberOfArguments(); i++) {
        // A two-argument part over Age yields the names age and age1.
        result.put(getUnusedName(result, parameterName(part.getProperty())), type);
      }
    }
    return result;
  }

  private static String parameterName(String propertyPath) {
    // Starts after the last underscore; e.g. Address_City and AddressCity both give city.
    int start = Math.max(propertyPath.lastIndexOf('_') + 1, 0);
    for (int i = propertyPath.length() - 1; i > start; i--) {
      // The last hump preceded by a lower-case letter starts the name, so an all-capital run such
      // as URL stays whole.
      if (Character.isUpperCase(propertyPath.charAt(i)) && !Character.isUpperCase(propertyPath.charAt(i - 1))) {
        start = i;
        break;
      }
    }
    // decapitalize leaves names starting with two capitals as they are, e.g. URL.
    return Introspector.decapitalize(propertyPath.substring(start));
  }

  /** The name, or the name with the first number that makes it unused. */
  public static String getUnusedName(Map<String, ?> usedNames, String name) {
    String result = name;
    // With city taken this gives city1, then city2 if that is taken too.
    for (int i = 1; usedNames.containsKey(result); i++) {
      result = name + i;
    }
    return result;
  }

  /** The type of the named class, null when the project has no such class. */
  @Nullable
  public static PsiType getPsiType(Project project, String qualifiedName) {
    final PsiClass aClass = JavaPsiFacade.getInstance(project).findClass(qualifiedName, GlobalSearchScope.allScope(project));
    // Searched in all project and library scope.
    return aClass == null ? null : JavaPsiFacade.getElementFactory(project).createType(aClass);
  }

  private static boolean isOneOf(PsiType type, String[] classNames) {
    if (type == null) return false;
    final String text = type.getCanonicalText();
    // Type arguments are cut off, e.g. java.util.List<java.lang.String> compares as
    // java.util.List; a null type never matches.
    final String raw = text.indexOf('<') < 0 ? text : text.substring(0, text.indexOf('<'));
    for (String name : classNames) {
      if (name.equals(raw)) return true;
    }
    return false;
  }

  private static boolean sameType(PsiType required, PsiType actual) {
    // Compared by boxed canonical text, so int matches java.lang.Integer. A null type matches
    // nothing, so an unresolved part never fits.
    return required != null && actual != null && boxed(required).getCanonicalText().equals(boxed(actual).getCanonicalText());
  }

  private static PsiType boxed(PsiType type) {
    return type instanceof PsiPrimitiveType primitive ? new PsiType.PsiClassReferenceType(primitive.getBoxedTypeName()) : type;
  }
}
