// Stand-in for the IDE platform's JBIterable: only what this project calls.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

public abstract class JBIterable<E> implements Iterable<E> {

  /** The sequence first, generator(first), ... that ends before the first null. */
  public static <E> JBIterable<E> generate(E first, Function<? super E, ? extends E> generator) {
    return new JBIterable<>() {
      @Override
      public Iterator<E> iterator() {
        return new Iterator<>() {
          private E next = first;

          @Override
          public boolean hasNext() {
            return next != null;
          }

          @Override
          public E next() {
            if (next == null) throw new NoSuchElementException();
            E result = next;
            next = generator.apply(result);
            return result;
          }
        };
      }
    };
  }

  /** The last element, or null when there is none. */
  public E last() {
    E result = null;
    for (E e : this) result = e;
    return result;
  }

  /** A sequence over a list, evaluated each time it is walked. */
  public static <E> JBIterable<E> from(Iterable<? extends E> it) {
    if (it instanceof JBIterable) {
      @SuppressWarnings("unchecked") JBIterable<E> j = (JBIterable<E>)it;
      return j;
    }
    return new JBIterable<>() {
      @Override
      public Iterator<E> iterator() {
        @SuppressWarnings("unchecked") Iterator<E> i = (Iterator<E>)(it == null ? java.util.Collections.emptyIterator() : it.iterator());
        return i;
      }
    };
  }

  public static <E> JBIterable<E> empty() {
    return from(java.util.Collections.emptyList());
  }

  @SafeVarargs
  public static <E> JBIterable<E> of(E... elements) {
    return from(elements == null ? java.util.Collections.emptyList() : java.util.Arrays.asList(elements));
  }

  public static <E> JBIterable<E> of(@org.jetbrains.annotations.Nullable E element) {
    return element == null ? empty() : from(java.util.Collections.singletonList(element));
  }

  private static <E> JBIterable<E> lazy(java.util.function.Supplier<java.util.stream.Stream<E>> s) {
    return new JBIterable<>() {
      @Override
      public Iterator<E> iterator() {
        return s.get().iterator();
      }
    };
  }

  private java.util.stream.Stream<E> stream() {
    return java.util.stream.StreamSupport.stream(spliterator(), false);
  }

  public <T> JBIterable<T> filter(Class<T> type) {
    return lazy(() -> stream().filter(type::isInstance).map(type::cast));
  }

  public JBIterable<E> filter(com.intellij.openapi.util.Condition<? super E> condition) {
    return lazy(() -> stream().filter(condition::value));
  }

  public <T> JBIterable<T> map(Function<? super E, ? extends T> f) {
    return lazy(() -> stream().map(f));
  }

  public <T> JBIterable<T> transform(Function<? super E, ? extends T> f) {
    return map(f);
  }

  public <T> JBIterable<T> flatMap(Function<? super E, ? extends Iterable<? extends T>> f) {
    return lazy(() -> stream().flatMap(e -> {
      Iterable<? extends T> it = f.apply(e);
      return it == null ? java.util.stream.Stream.<T>empty() : java.util.stream.StreamSupport.stream(it.spliterator(), false).map(t -> (T)t);
    }));
  }

  public <T> JBIterable<T> flatten(Function<? super E, ? extends Iterable<? extends T>> f) {
    return flatMap(f);
  }

  public JBIterable<E> takeWhile(com.intellij.openapi.util.Condition<? super E> condition) {
    return lazy(() -> stream().takeWhile(condition::value));
  }

  public JBIterable<E> skipWhile(com.intellij.openapi.util.Condition<? super E> condition) {
    return lazy(() -> stream().dropWhile(condition::value));
  }

  public JBIterable<E> skip(int count) {
    return lazy(() -> stream().skip(count));
  }

  /** The elements without repeats, each at its first place. */
  public JBIterable<E> unique() {
    return lazy(() -> stream().distinct());
  }

  public JBIterable<E> take(int count) {
    return lazy(() -> stream().limit(count));
  }

  /** This, then the element when it is not null. */
  public JBIterable<E> append(E element) {
    return element == null ? this : append(java.util.Collections.singletonList(element));
  }

  public JBIterable<E> append(Iterable<? extends E> other) {
    return lazy(() -> java.util.stream.Stream.concat(stream(), from(other).stream()));
  }

  public E first() {
    Iterator<E> i = iterator();
    return i.hasNext() ? i.next() : null;
  }

  public E find(com.intellij.openapi.util.Condition<? super E> condition) {
    for (E e : this) if (condition.value(e)) return e;
    return null;
  }

  public boolean isEmpty() {
    return !iterator().hasNext();
  }

  public int size() {
    int n = 0;
    for (E ignored : this) n++;
    return n;
  }

  public java.util.List<E> toList() {
    java.util.List<E> list = new java.util.ArrayList<>();
    for (E e : this) list.add(e);
    return list;
  }

  public java.util.Set<E> toSet() {
    java.util.Set<E> set = new java.util.LinkedHashSet<>();
    for (E e : this) set.add(e);
    return set;
  }

  /** The non-null results of the function on each element. */
  public <T> JBIterable<T> filterMap(Function<? super E, ? extends T> function) {
    return lazy(() -> stream().<T>map(function).filter(java.util.Objects::nonNull));
  }

  public <C extends java.util.Collection<? super E>> C addAllTo(C collection) {
    for (E e : this) collection.add(e);
    return collection;
  }

  /** A map of a key to a value for each element, in order; a later element of an equal key wins. */
  public <K, V> java.util.Map<K, V> toMap(Function<? super E, ? extends K> keys, Function<? super E, ? extends V> values) {
    java.util.Map<K, V> map = new java.util.LinkedHashMap<>();
    for (E e : this) map.put(keys.apply(e), values.apply(e));
    return map;
  }

  /** The elements the iterator gives, walked once. */
  public static <E> JBIterable<E> once(Iterator<? extends E> iterator) {
    java.util.List<E> list = new java.util.ArrayList<>();
    iterator.forEachRemaining(list::add);
    return from(list);
  }

  public boolean isNotEmpty() {
    return !isEmpty();
  }

  /** The elements walked once now and kept, so that later walks see the same ones. */
  public JBIterable<E> collect() {
    return from(toList());
  }

  /** The only element, or null when there are none or more than one. */
  public E single() {
    java.util.Iterator<E> it = iterator();
    if (!it.hasNext()) return null;
    E first = it.next();
    return it.hasNext() ? null : first;
  }
}
