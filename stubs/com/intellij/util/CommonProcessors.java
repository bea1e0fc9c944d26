// Stand-in for the IDE platform's CommonProcessors: only what this project calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public final class CommonProcessors {
  private CommonProcessors() {
  }

  /** Hands every value to the consumer and never stops. */
  public static <T> Processor<T> processAll(java.util.function.Consumer<? super T> consumer) {
    return t -> {
      consumer.accept(t);
      return true;
    };
  }

  /** Keeps every value it is handed. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final Collection<T> myCollection;

    public CollectProcessor() {
      this(new ArrayList<>());
    }

    public CollectProcessor(Collection<T> collection) {
      myCollection = collection;
    }

    @Override
    public boolean process(T t) {
      if (accept(t)) myCollection.add(t);
      return true;
    }

    protected boolean accept(T t) {
      return true;
    }

    public Collection<T> getResults() {
      return myCollection;
    }
  }

  /** Stops at the first value it accepts and keeps it. */
  public abstract static class FindProcessor<T> implements Processor<T> {
    private T myValue;

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }

    protected abstract boolean accept(T t);

    public boolean isFound() {
      return myValue != null;
    }

    public T getFoundValue() {
      return myValue;
    }
  }

  /** Stops at the first value it is handed and keeps it. */
  public static class FindFirstProcessor<T> implements Processor<T> {
    private T myValue;

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }

    /** Whether the value is the one looked for; any value by default. */
    protected boolean accept(T t) {
      return true;
    }

    public boolean isFound() {
      return myValue != null;
    }

    public T getFoundValue() {
      return myValue;
    }
  }
}
