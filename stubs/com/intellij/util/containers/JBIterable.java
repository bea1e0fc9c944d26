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
}
