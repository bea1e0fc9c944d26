// Stand-in for the IDE platform's EmptyQuery: only what this project calls.
package com.intellij.util;

public final class EmptyQuery<R> implements Query<R> {
  public static <T> Query<T> getEmptyQuery() {
    return new EmptyQuery<>();
  }

  @Override
  public boolean forEach(Processor<? super R> consumer) {
    return true;
  }
}
