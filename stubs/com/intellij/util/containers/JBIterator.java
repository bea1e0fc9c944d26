// Stand-in for the IDE platform's JBIterator: only what this project calls.
package com.intellij.util.containers;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator whose subclass gives each element from {@link #nextImpl()} and calls {@link #stop()} at the end. */
public abstract class JBIterator<E> implements Iterator<E> {
  private static final Object NONE = new Object();
  private static final Object STOP = new Object();

  private Object myCurrent = NONE;

  protected abstract E nextImpl();

  protected final E stop() {
    myCurrent = STOP;
    return null;
  }

  @Override
  public boolean hasNext() {
    if (myCurrent == NONE) {
      E next = nextImpl();
      if (myCurrent != STOP) myCurrent = next;
    }
    return myCurrent != STOP;
  }

  @Override
  @SuppressWarnings("unchecked")
  public E next() {
    if (!hasNext()) throw new NoSuchElementException();
    E result = (E)myCurrent;
    myCurrent = NONE;
    return result;
  }

  private E myLast;

  /** An iterator over the given one. */
  public static <E> JBIterator<E> from(Iterator<? extends E> it) {
    return new JBIterator<>() {
      @Override
      protected E nextImpl() {
        return it.hasNext() ? it.next() : stop();
      }
    };
  }

  /** Moves to the next element; false at the end. */
  public final boolean advance() {
    if (!hasNext()) return false;
    myLast = next();
    return true;
  }

  /** The element the last advance moved to. */
  public final E current() {
    return myLast;
  }
}
