package com.intellij.jpa.ql.types;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How Java types map to query types: numbers, strings, dates and booleans are basic kinds, collections keep their item
 * type, and other classes (entities, embeddables, enums) are class types.
 */
public final class QlTypeUtil {
  /**
   * These sets hold canonical names with type arguments stripped: java.util.List<java.lang.String>
   * is looked up as java.util.List.
   */
  private static final Set<String> NUMBERS = Set.of(
    "byte", "short", "int", "long", "float", "double", "java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long",
    "java.lang.Float", "java.lang.Double", "java.lang.Number", "java.math.BigDecimal", "java.math.BigInteger");
  /**
   * char and char arrays count as strings.
   */
  private static final Set<String> STRINGS = Set.of(
    "java.lang.String", "char", "java.lang.Character", "char[]", "java.lang.Character[]");
  private static final Set<String> BOOLEANS = Set.of("boolean", "java.lang.Boolean");
  private static final Set<String> DATES = Set.of(
    "java.util.Date", "java.util.Calendar", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp", "java.time.LocalDate",
    "java.time.LocalDateTime", "java.time.LocalTime", "java.time.OffsetDateTime", "java.time.OffsetTime", "java.time.ZonedDateTime",
    "java.time.Instant");
  private static final Set<String> LISTS = Set.of("java.util.List", "java.util.ArrayList", "java.util.LinkedList");
  private static final Set<String> MAPS = Set.of("java.util.Map", "java.util.HashMap", "java.util.SortedMap", "java.util.TreeMap");
  private static final Set<String> COLLECTIONS = Set.of(
    "java.util.Collection", "java.util.Set", "java.util.HashSet", "java.util.SortedSet", "java.util.TreeSet", "java.util.LinkedHashSet");

  private QlTypeUtil() {
  }

  /** The query type of an attribute; a relationship or embedded attribute takes its target class. */
  @Nullable
  public static QlType getType(@NotNull QlAttribute attribute, @Nullable Project project) {
    // With a null project, an unresolved type is not looked up by name and gives null.
    return getType(attribute.getPsiType(), attribute.getTargetClass(), project);
  }

  /**
   * @param target the class the value (or each item of a collection) is known to be, which wins over the type's text
   */
  @Nullable
  public static QlType getType(@Nullable PsiType type, @Nullable PsiClass target, @Nullable Project project) {
    if (type == null) return target == null ? null : new QlClassType(target);
    final String text = type.getCanonicalText();
    final int lt = text.indexOf('<');
    // Stripping type arguments makes Map<K, V> match "java.util.Map".
    final String raw = lt < 0 ? text : text.substring(0, lt);
    final boolean list = LISTS.contains(raw);
    final boolean map = MAPS.contains(raw);
    if (list || map || COLLECTIONS.contains(raw)) {
      final PsiType[] parameters = type instanceof PsiClassType ? ((PsiClassType)type).getParameters() : new PsiType[0];
      // The last type argument is the item: for Map<K, V> that is V, and for a raw collection it
      // is null.
      final PsiType item = parameters.length == 0 ? null : parameters[parameters.length - 1];
      // A known target class wins over the type argument.
      final QlType component = target != null ? new QlClassType(target) : getType(item, null, project);
      // A list is indexed by its position, a NUMBER.
      if (list) return new QlIndexedCollectionType(component, QlType.NUMBER);
      // A key type is used only with exactly two arguments; a raw Map or an unknown key gives a
      // plain collection.
      final QlType key = map && parameters.length == 2 ? getType(parameters[0], null, project) : null;
      return key != null ? new QlIndexedCollectionType(component, key) : new QlCollectionType(component);
    }
    // Outside collections, the target class also wins over basic kinds.
    if (target != null) return new QlClassType(target);
    final QlType basic = getBasicType(raw);
    if (basic != null) return basic;
    PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
    // If the type does not resolve, the class is searched by its raw name in the project's whole
    // scope.
    if (psiClass == null && project != null) {
      psiClass = JavaPsiFacade.getInstance(project).findClass(raw, GlobalSearchScope.allScope(project));
    }
    // Null when nothing is found.
    return psiClass == null ? null : new QlClassType(psiClass);
  }

  /** NUMBER, STRING, BOOLEAN or DATETIME for a type of that kind (by its qualified name), else null. */
  @Nullable
  public static QlType getBasicType(@NotNull String typeName) {
    // The sets do not overlap, so the order of these checks does not change the result.
    if (NUMBERS.contains(typeName)) return QlType.NUMBER;
    if (STRINGS.contains(typeName)) return QlType.STRING;
    if (BOOLEANS.contains(typeName)) return QlType.BOOLEAN;
    if (DATES.contains(typeName)) return QlType.DATETIME;
    return null;
  }
}
