package com.intellij.database.model;

import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.SourceError;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Behaviour shared by the elements of all generated models: names and identities, display order, children and
 * the lookup of referenced elements. Properties a dialect does not have read as their default here, and setting
 * them does nothing.
 */
public class BaseGeneratedModelUtil {
  /** Whether the element's name was made up by the model, not given by the database. */
  public static boolean isElementSurrogate(@NotNull BasicElement element) {
    // Only named elements can have a made-up name. Any other element counts as having a real name.
    return element instanceof BasicNamedElement named && named.isNameSurrogate();
  }

  /** The name the database knows the element by, or null when its name is made up. */
  public static @Nullable String getRealName(@NotNull BasicElement element) {
    return isElementSurrogate(element) ? null : element.getName();
  }

  public static @Nullable String getNaturalName(@NotNull BasicElement element) {
    return element.getName();
  }

  public static @NotNull String getDisplayName(@NotNull BasicElement element) {
    return element.getName();
  }

  /** The element's name; a made-up name counts only when asked for. */
  public static @NotNull String identity(@NotNull BasicElement element, boolean includingSurrogate) {
    // When made-up names are left out they become "", so all such elements share one empty
    // identity.
    return includingSurrogate || !isElementSurrogate(element) ? element.getName() : "";
  }

  /** Overloads share a name, so their object id tells them apart. */
  public static @NotNull String identity(@NotNull BasicOverloadable element, boolean includingSurrogate) {
    String name = identity((BasicElement)element, includingSurrogate);
    // A routine f with object id 42 gets "f#42", or "#42" when its made-up name is left out. An
    // overload without an object id keeps its name alone.
    return element instanceof BasicIdentifiedElement identified ? name + "#" + identified.getObjectId() : name;
  }

  /** Elements are shown in the order of their names, ignoring case first. */
  public static int getDisplayOrder(@NotNull BasicElement a, @NotNull BasicElement b) {
    // Names are ordered ignoring case first: "apple" comes before "Banana".
    int result = a.getName().compareToIgnoreCase(b.getName());
    // Names equal but for case are then ordered by character codes, so "A" comes before "a" and
    // two different names never compare equal.
    return result != 0 ? result : a.getName().compareTo(b.getName());
  }

  /** Columns and arguments are shown in the order of their position. */
  public static int getDisplayOrder(@NotNull BasicArrangedElement a, @NotNull BasicArrangedElement b) {
    // The lower position comes first.
    return Short.compare(a.getPosition(), b.getPosition());
  }

  public static int getDisplayOrder(@NotNull BasicOverloadable a, @NotNull BasicOverloadable b) {
    int result = getDisplayOrder((BasicElement)a, (BasicElement)b);
    // Overloads of one name are ordered by identity as text, so "f#10" comes before "f#9".
    return result != 0 ? result : identity(a, true).compareTo(identity(b, true));
  }

  /** Whether the database made the element by itself. */
  public static boolean getAutoCreated(@NotNull BasicElement element) {
    // A light element carries the flag itself, and a modifiable one asks its delegate. Any other
    // element reads as not auto-created.
    if (element instanceof BaseModel.LightBaseElement light) return light.getAutoCreatedFlag();
    if (element instanceof BaseModel.BaseElement<?> modifiable) return getAutoCreated(modifiable.getDelegate());
    return false;
  }

  /** The children of the element of that kind, or all of them when no kind is given. */
  @SuppressWarnings("unchecked")
  public static <E> @NotNull JBIterable<E> getDasChildren(@NotNull BasicModElement element, @Nullable ObjectKind kind) {
    // With no kind, every child is returned, across all families.
    if (kind == null) return (JBIterable<E>)JBIterable.from(element.getChildren());
    for (Family<? extends BasicElement> family : element.getFamilies()) {
      // The first family of the kind is returned. A kind with no family gives an empty iterable,
      // not null.
      if (family.getKind() == kind) return (JBIterable<E>)JBIterable.from(family);
    }
    return JBIterable.empty();
  }

  /** Called after an element got a new name; the generated models keep nothing keyed by name. */
  public static void handleRename(@NotNull BasicElement element, @NotNull String oldName) {
  }

  /** Called after a database or schema was marked as substituted; nothing else depends on the mark. */
  public static void setSubstituted(@NotNull BasicElement element) {
  }

  /** The element of that kind and object id under the root, or null. */
  public static <T> @Nullable T findInRoot(@NotNull BasicElement element, long objectId, @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    // The search walks every element under the root, depth first.
    return findById(element.getRoot(), objectId, meta, clazz);
  }

  /** The element of that kind and object id in the element's database, or null. */
  public static <T> @Nullable T findInDatabase(@NotNull BasicElement element, long objectId, @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    // A database searches itself. Any other element searches its own database, and a null database
    // gives null.
    BasicDatabase database = element instanceof BasicDatabase d ? d : element.getDatabase();
    return findById(database, objectId, meta, clazz);
  }

  /** The element of that kind and name among the children of the element's database, or null. */
  public static <T> @Nullable T findInDatabase(@NotNull BasicElement element, @Nullable String name, @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    BasicDatabase database = element instanceof BasicDatabase d ? d : element.getDatabase();
    // Only direct children of the database are looked at.
    return findByName(database, name, meta.kind, clazz);
  }

  /** The element of that kind and name in the schema of that name of the element's database, or null. */
  public static <T> @Nullable T findInDatabase(@NotNull BasicElement element, @Nullable String schemaName, @Nullable String name,
                                               @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    BasicDatabase database = element instanceof BasicDatabase d ? d : element.getDatabase();
    // A missing schema or a null schema name gives null, because findByName returns null for a
    // null scope.
    return findByName(findByName(database, schemaName, ObjectKind.SCHEMA, BasicSchema.class), name, meta.kind, clazz);
  }

  private static <T> @Nullable T findByName(@Nullable BasicElement scope, @Nullable String name, @NotNull ObjectKind kind, @NotNull Class<T> clazz) {
    if (scope == null || name == null) return null;
    for (BasicElement child : scope.getChildren()) {
      // Names match exactly, with case, and the first child in order wins.
      if (child.getKind() == kind && clazz.isInstance(child) && name.equals(child.getName())) return clazz.cast(child);
    }
    return null;
  }

  /** The element of that kind and name in the element's schema, or null. */
  public static <T> @Nullable T findInSchema(@NotNull BasicElement element, @Nullable String name, @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    if (name == null) return null;
    // A schema searches itself, and only its direct children are looked at.
    BasicSchema schema = element instanceof BasicSchema s ? s : element.getSchema();
    if (schema == null) return null;
    for (BasicElement child : schema.getChildren()) {
      if (child.getKind() == meta.kind && clazz.isInstance(child) && name.equals(child.getName())) return clazz.cast(child);
    }
    return null;
  }

  private static <T> @Nullable T findById(@Nullable BasicElement scope, long objectId, @NotNull BasicMetaObject<?> meta, @NotNull Class<T> clazz) {
    if (scope == null) return null;
    for (BasicElement child : scope.getChildren()) {
      if (child.getKind() == meta.kind && clazz.isInstance(child) &&
          child instanceof BasicIdentifiedElement identified && identified.getObjectId() == objectId) {
        return clazz.cast(child);
      }
      // Children that do not match are still searched below. The first match in child order wins,
      // so when one id appears twice the earlier subtree's element is returned.
      T found = findById(child, objectId, meta, clazz);
      if (found != null) return found;
    }
    return null;
  }

  /** The index of the key's table that bears the key's underlying index name, or null. */
  public static @Nullable BasicElement getUnderlyingIndex(@NotNull BasicKey key) {
    String name = key.getUnderlyingIndexName();
    BasicElement table = key.getParent();
    // A key with no underlying index name, or with no parent table, gives null.
    if (name == null || table == null) return null;
    for (Family<? extends BasicElement> family : table.getFamilies()) {
      if (family.getKind() != ObjectKind.INDEX) continue;
      for (BasicElement index : family) {
        // The first index of that exact name across the table's index families is returned.
        if (name.equals(index.getName())) return index;
      }
    }
    return null;
  }

  public static @NotNull DasRoutine.Kind getRoutineKind(@NotNull BasicElement element) {
    // Every element reads as a function, and setRoutineKind stores nothing.
    return DasRoutine.Kind.FUNCTION;
  }

  public static void setRoutineKind(@NotNull BasicElement element, @Nullable DasRoutine.Kind kind) {
  }

  public static boolean isObfuscated(@NotNull BasicElement element) { return false; }

  public static void setObfuscated(@NotNull BasicElement element, boolean value) { }

  public static boolean isWithDebugInfo(@NotNull BasicElement element) { return false; }

  public static void setWithDebugInfo(@NotNull BasicElement element, boolean value) { }

  public static boolean isTemporary(@NotNull BasicElement element) { return false; }

  public static void setTemporary(@NotNull BasicElement element, boolean value) { }

  /**
   * Every column reads as nullable here.
   */
  public static boolean isNotNull(@NotNull BasicElement element) { return false; }

  public static void setNotNull(@NotNull BasicElement element, boolean value) { }

  public static @Nullable String getDefaultExpression(@NotNull BasicElement element) { return null; }

  public static void setDefaultExpression(@NotNull BasicElement element, @Nullable String value) { }

  public static @Nullable String getComment(@NotNull BasicElement element) { return null; }

  public static void setComment(@NotNull BasicElement element, @Nullable String value) { }

  public static boolean isDisabled(@NotNull BasicElement element) { return false; }

  public static void setDisabled(@NotNull BasicElement element, boolean value) { }

  public static @Nullable String getCondition(@NotNull BasicElement element) { return null; }

  public static void setCondition(@NotNull BasicElement element, @Nullable String value) { }

  /**
   * The list is empty, never null.
   */
  public static @NotNull List<String> getColNames(@NotNull BasicElement element) { return Collections.emptyList(); }

  public static void setColNames(@NotNull BasicElement element, @Nullable List<String> value) { }

  public static boolean isClustering(@NotNull BasicElement element) { return false; }

  public static void setClustering(@NotNull BasicElement element, boolean value) { }

  public static boolean isDeterministic(@NotNull BasicElement element) { return false; }

  public static void setDeterministic(@NotNull BasicElement element, boolean value) { }

  public static boolean isInvalid(@NotNull BasicElement element) { return false; }

  public static void setInvalid(@NotNull BasicElement element, boolean value) { }

  /**
   * The list is empty, never null.
   */
  public static @NotNull List<SourceError> getErrors(@NotNull BasicElement element) { return Collections.emptyList(); }

  public static void setErrors(@NotNull BasicElement element, @Nullable List<SourceError> value) { }

  public static boolean isAutoInc(@NotNull BasicElement element) { return false; }

  public static void setAutoInc(@NotNull BasicElement element, boolean value) { }

  public static boolean isComputed(@NotNull BasicElement element) { return false; }

  public static void setComputed(@NotNull BasicElement element, boolean value) { }
}
