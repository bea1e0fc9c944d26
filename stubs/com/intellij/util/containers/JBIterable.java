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

  public static <E> JBIterable<E> from(Iterable<? extends E> iterable) {
    return new JBIterable<>() {
      @Override
      @SuppressWarnings("unchecked")
      public Iterator<E> iterator() {
        return (Iterator<E>)iterable.iterator();
      }
    };
  }

  /** The non-null results of the function on each element. */
  public <T> JBIterable<T> filterMap(Function<? super E, ? extends T> function) {
    JBIterable<E> self = this;
    return new JBIterable<>() {
      @Override
      public Iterator<T> iterator() {
        Iterator<E> it = self.iterator();
        return new Iterator<>() {
          private T next;

          @Override
          public boolean hasNext() {
            while (next == null && it.hasNext()) next = function.apply(it.next());
            return next != null;
          }

          @Override
          public T next() {
            if (!hasNext()) throw new NoSuchElementException();
            T result = next;
            next = null;
            return result;
          }
        };
      }
    };
  }

  /** This sequence, then the other. */
  public JBIterable<E> append(Iterable<? extends E> other) {
    JBIterable<E> self = this;
    return new JBIterable<>() {
      @Override
      public Iterator<E> iterator() {
        Iterator<E> first = self.iterator();
        Iterator<? extends E> second = other.iterator();
        return new Iterator<>() {
          @Override
          public boolean hasNext() {
            return first.hasNext() || second.hasNext();
          }

          @Override
          public E next() {
            return first.hasNext() ? first.next() : second.next();
          }
        };
      }
    };
  }
}
