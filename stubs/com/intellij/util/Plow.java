// Stand-in for the IDE platform's Plow (a lazy sequence fed to a Processor): only what this project calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class Plow<T> {
  private final Function<Processor<? super T>, Boolean> mySource;

  private Plow(Function<Processor<? super T>, Boolean> source) { mySource = source; }

  public static <T> Plow<T> of(Function<Processor<? super T>, Boolean> source) { return new Plow<>(source); }

  public static <T> Plow<T> empty() { return new Plow<>(processor -> true); }

  public static <T> Plow<T> ofIterable(Iterable<? extends T> iterable) {
    return new Plow<>(processor -> {
      for (T t : iterable) {
        if (!processor.process(t)) return false;
      }
      return true;
    });
  }

  public boolean processWith(Processor<? super T> processor) { return mySource.apply(processor); }

  public Plow<T> filter(Predicate<? super T> predicate) {
    return new Plow<>(processor -> processWith(t -> !predicate.test(t) || processor.process(t)));
  }

  public <R> Plow<R> map(Function<? super T, ? extends R> mapping) {
    return new Plow<>(processor -> processWith(t -> processor.process(mapping.apply(t))));
  }

  public List<T> toList() {
    List<T> result = new ArrayList<>();
    processWith(result::add);
    return result;
  }

  /** The first element the predicate accepts, null when none does. */
  public T find(Predicate<? super T> predicate) {
    List<T> found = new ArrayList<>(1);
    processWith(t -> {
      if (!predicate.test(t)) return true;
      found.add(t);
      return false;
    });
    return found.isEmpty() ? null : found.get(0);
  }
}
