// Stand-in for the IDE platform's ContainerUtil: only what this project calls.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;
import java.util.function.Function;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import com.intellij.openapi.util.Condition;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <K, V> @NotNull ImmutableMapBuilder<K, V> immutableMapBuilder() {
    return new ImmutableMapBuilder<>();
  }

  public static final class ImmutableMapBuilder<K, V> {
    private final java.util.Map<K, V> myMap = new java.util.LinkedHashMap<>();

    public @NotNull ImmutableMapBuilder<K, V> put(K key, V value) {
      myMap.put(key, value);
      return this;
    }

    public @NotNull java.util.Map<K, V> build() {
      return Collections.unmodifiableMap(myMap);
    }
  }

  public static <T> @NotNull List<T> createMaybeSingletonList(@Nullable T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  public static <T> @NotNull List<T> reverse(@NotNull List<? extends T> list) {
    // Returns a reversed copy, while the platform's version returns a reversed view that follows
    // later changes to the list.
    List<T> result = new java.util.ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }

  public static <T> void sort(@NotNull List<T> list, @NotNull java.util.Comparator<? super T> comparator) {
    list.sort(comparator);
  }

  public static <T> void addIfNotNull(@NotNull Collection<? super T> result, @Nullable T element) {
    if (element != null) result.add(element);
  }

  public static <T> @NotNull List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> @Nullable T getFirstItem(@Nullable Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <E> ImmutableList<E> immutableList(List<? extends E> list) {
    return ImmutableList.copyOf(list);
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.apply(t));
    return result;
  }

  public static <T, V> V[] map(T[] array, Function<? super T, ? extends V> mapping, V[] emptyArray) {
    return map(array, mapping).toArray(emptyArray);
  }

  @SafeVarargs
  public static <T> HashSet<T> newHashSet(T... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  public static <T> List<T> collect(Iterator<? extends T> iterator) {
    List<T> list = new ArrayList<>();
    iterator.forEachRemaining(list::add);
    return list;
  }

  @SafeVarargs
  public static <T> T[] ar(T... elements) {
    return elements;
  }

  public static <T> List<T> notNullize(List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }

  public static <T> ArrayList<T> newArrayList(Iterable<? extends T> iterable) {
    ArrayList<T> list = new ArrayList<>();
    for (T t : iterable) list.add(t);
    return list;
  }

  public static <T> T find(Iterable<? extends T> iterable, com.intellij.openapi.util.Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<V> aClass, Function<? super T, ? extends V> mapper) {
    @SuppressWarnings("unchecked") V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, collection.size());
    int i = 0;
    for (T t : collection) result[i++] = mapper.apply(t);
    return result;
  }

  public static <T, V> V[] map2Array(T[] array, Class<V> aClass, Function<? super T, ? extends V> mapper) {
    return map2Array(java.util.Arrays.asList(array), aClass, mapper);
  }

  public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) {
      V v = mapping.apply(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  @SafeVarargs
  public static <T> java.util.Set<T> set(T... items) {
    return new HashSet<>(Arrays.asList(items));
  }

  public static <T> T find(T[] array, Condition<? super T> condition) {
    for (T t : array) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> List<T> filter(T[] array, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : array) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static <T> List<T> filter(Iterable<? extends T> iterable, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : iterable) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  @SafeVarargs
  public static <T> @NotNull Iterable<T> concat(@NotNull Iterable<? extends T>... iterables) {
    // Copies all elements at once, while the platform's version returns a lazy view that reads the
    // iterables when iterated.
    List<T> result = new ArrayList<>();
    for (Iterable<? extends T> iterable : iterables) iterable.forEach(result::add);
    return result;
  }

  public static <T> @NotNull List<T> concat(@NotNull List<? extends T> list1, @NotNull List<? extends T> list2) {
    List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  public static <T> T getLastItem(java.util.List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  @SafeVarargs
  public static <T> List<T> append(List<? extends T> list, T... values) {
    List<T> result = new ArrayList<>(list);
    result.addAll(java.util.Arrays.asList(values));
    return result;
  }

  public static <T> boolean or(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  @SafeVarargs
  public static <T> ArrayList<T> newArrayList(T... elements) {
    return new ArrayList<>(Arrays.asList(elements));
  }

  public static <T> boolean exists(T[] array, Condition<? super T> condition) {
    for (T t : array) if (condition.value(t)) return true;
    return false;
  }

  public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  public static <T> boolean equalsIdentity(List<? extends T> list1, List<? extends T> list2) {
    if (list1.size() != list2.size()) return false;
    for (int i = 0; i < list1.size(); i++) {
      if (list1.get(i) != list2.get(i)) return false;
    }
    return true;
  }

  public static <T> List<T> flatten(Collection<? extends Collection<? extends T>> collections) {
    List<T> result = new ArrayList<>();
    for (Collection<? extends T> c : collections) result.addAll(c);
    return result;
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      V v = mapping.apply(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T> Collection<T> intersection(Collection<? extends T> collection1, Collection<? extends T> collection2) {
    List<T> result = new ArrayList<>();
    for (T t : collection1) {
      if (collection2.contains(t)) result.add(t);
    }
    return result;
  }

  @SafeVarargs
  public static <E> List<E> immutableList(E... elements) {
    return List.of(elements);
  }

  @SafeVarargs
  public static <E> java.util.Set<E> immutableSet(E... elements) {
    return java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(java.util.Arrays.asList(elements)));
  }

  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) result.add(mapping.apply(t));
    return result;
  }

  public static <T, V> java.util.Set<V> map2SetNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapper) {
    java.util.Set<V> result = new java.util.HashSet<>();
    for (T t : collection) {
      V v = mapper.apply(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T> java.util.Set<T> union(java.util.Set<? extends T> set1, java.util.Set<? extends T> set2) {
    java.util.Set<T> result = new java.util.HashSet<>(set1);
    result.addAll(set2);
    return result;
  }

  public static <T, V> List<V> mapNotNull(Iterable<? extends T> iterable, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) {
      V v = mapping.apply(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T, V> java.util.Set<V> map2Set(T[] array, Function<? super T, ? extends V> mapper) {
    return map2Set(Arrays.asList(array), mapper);
  }

  public static <T, V> java.util.Set<V> map2Set(Collection<? extends T> collection, Function<? super T, ? extends V> mapper) {
    java.util.Set<V> result = new java.util.HashSet<>();
    for (T t : collection) result.add(mapper.apply(t));
    return result;
  }

  public static <T> List<T> filterIsInstance(Collection<?> collection, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    for (Object o : collection) if (aClass.isInstance(o)) result.add(aClass.cast(o));
    return result;
  }

  /** The items that are of the given class, in order, as an array of it. */
  @SuppressWarnings("unchecked")
  public static <T, V> V @NotNull [] findAllAsArray(T @NotNull [] array, @NotNull Class<V> instanceOf) {
    return findAllAsArray(Arrays.asList(array), instanceOf);
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V @NotNull [] findAllAsArray(@NotNull Collection<? extends T> collection, @NotNull Class<V> instanceOf) {
    List<V> result = new ArrayList<>();
    for (T item : collection) if (instanceOf.isInstance(item)) result.add(instanceOf.cast(item));
    return result.toArray((V[])java.lang.reflect.Array.newInstance(instanceOf, result.size()));
  }

  public static <T> void addAllNotNull(@NotNull Collection<? super T> result, @NotNull Collection<? extends T> elements) {
    for (T element : elements) if (element != null) result.add(element);
  }

  /** Feeds the items to the processor until it answers false; whether all were processed. */
  public static <T> boolean process(@NotNull List<? extends T> list, @NotNull com.intellij.util.Processor<? super T> processor) {
    for (T t : list) {
      if (!processor.process(t)) return false;
    }
    return true;
  }

  public static <T, A extends T> void addAll(@NotNull Collection<? super T> collection, A @NotNull ... elements) {
    java.util.Collections.addAll(collection, elements);
  }

  /** Whether the two collections have an element in common. */
  public static <T> boolean intersects(java.util.Collection<? extends T> collection1, java.util.Collection<? extends T> collection2) {
    for (T t : collection1) {
      if (collection2.contains(t)) return true;
    }
    return false;
  }

  /** Whether the condition holds for every element; stops at the first that fails. */
  public static <T> boolean and(T[] array, Condition<? super T> condition) {
    for (T t : array) {
      if (!condition.value(t)) return false;
    }
    return true;
  }

  public static boolean isEmpty(@Nullable Collection<?> items) {
    return items == null || items.isEmpty();
  }

  public static <T> T getFirstItem(@Nullable Collection<? extends T> items, T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  @SafeVarargs
  public static <T> void addAllNotNull(@NotNull Collection<? super T> result, T... elements) {
    for (T element : elements) if (element != null) result.add(element);
  }

  /** The items grouped by the key the function gives, in the order of the items. */
  public static <K, V> @NotNull MultiMap<K, V> groupBy(@NotNull Iterable<? extends V> items, @NotNull java.util.function.Function<? super V, ? extends K> key) {
    MultiMap<K, V> result = new MultiMap<>();
    for (V item : items) result.putValue(key.apply(item), item);
    return result;
  }

  public static <T> java.util.Set<T> newConcurrentSet() {
    return java.util.concurrent.ConcurrentHashMap.newKeySet();
  }

  public static <T> boolean all(@NotNull Collection<? extends T> collection, @NotNull Condition<? super T> condition) {
    for (T t : collection) {
      if (!condition.value(t)) return false;
    }
    return true;
  }

  public static <T> @Nullable T findInstance(@NotNull Iterable<?> iterable, @NotNull Class<? extends T> aClass) {
    for (Object o : iterable) {
      if (aClass.isInstance(o)) return aClass.cast(o);
    }
    return null;
  }

  public static <T> T getOrElse(@NotNull List<? extends T> elements, int i, T defaultValue) {
    return i >= 0 && i < elements.size() ? elements.get(i) : defaultValue;
  }

  @SafeVarargs
  public static <K, V> java.util.Map<K, V> newHashMap(com.intellij.openapi.util.Pair<? extends K, ? extends V>... entries) {
    java.util.Map<K, V> map = new java.util.HashMap<>();
    for (com.intellij.openapi.util.Pair<? extends K, ? extends V> entry : entries) map.put(entry.first, entry.second);
    return map;
  }

  public static <T> Collection<T> subtract(Collection<? extends T> from, Collection<? extends T> what) {
    java.util.Set<T> set = new java.util.HashSet<>(from);
    set.removeAll(what);
    return set;
  }

  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull Iterable<? extends T> elements) {
    for (T element : elements) collection.add(element);
  }

  public static <T, V> @NotNull List<V> findAll(@NotNull Collection<? extends T> collection, @NotNull Class<V> instanceOf) {
    return Arrays.asList(findAllAsArray(collection, instanceOf));
  }

  public static <T> @NotNull List<T> findAll(@NotNull Collection<? extends T> collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  /** The elements of the lists, one list after the other. */
  public static <T> @NotNull List<T> concat(@NotNull Iterable<? extends java.util.Collection<? extends T>> lists) {
    List<T> result = new ArrayList<>();
    for (java.util.Collection<? extends T> list : lists) result.addAll(list);
    return result;
  }

  /** The lists the function makes of the elements, one after the other. */
  public static <T, V> @NotNull List<V> concat(T @NotNull [] array, @NotNull java.util.function.Function<? super T, ? extends java.util.Collection<? extends V>> fn) {
    List<V> result = new ArrayList<>();
    for (T t : array) result.addAll(fn.apply(t));
    return result;
  }

  /** The lists the function makes of the elements, one after the other. */
  public static <T, V> @NotNull List<V> concat(@NotNull Iterable<? extends T> items, @NotNull java.util.function.Function<? super T, ? extends java.util.Collection<? extends V>> fn) {
    List<V> result = new ArrayList<>();
    for (T t : items) result.addAll(fn.apply(t));
    return result;
  }

  public static <T, V> @NotNull List<V> map2List(@NotNull java.util.Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapper) {
    return map(collection, mapper);
  }

  public static <T> boolean process(@NotNull Iterable<? extends T> iterable, @NotNull com.intellij.util.Processor<? super T> processor) {
    for (T t : iterable) {
      if (!processor.process(t)) return false;
    }
    return true;
  }

  /** The given elements that are not null, in order. */
  @SafeVarargs
  public static <T> List<T> packNullables(T... elements) {
    List<T> list = new ArrayList<>();
    for (T element : elements) {
      if (element != null) list.add(element);
    }
    return list;
  }

  /** Keys held weakly. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentWeakMap() {
    // Guava's weak keys are compared by identity, while the platform's weak map compares keys with
    // equals and hashCode.
    return new com.google.common.collect.MapMaker().weakKeys().makeMap();
  }

  /** Entries are never let go here. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentSoftKeySoftValueMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull java.util.Enumeration<? extends T> elements) {
    while (elements.hasMoreElements()) collection.add(elements.nextElement());
  }
}
