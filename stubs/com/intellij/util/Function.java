// Stand-in for the IDE platform's Function: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> extends java.util.function.Function<Param, Result> {
  Result fun(Param param);

  @Override
  default Result apply(Param param) {
    return fun(param);
  }

  @FunctionalInterface
  interface Mono<T> extends Function<T, T> {
  }
}
