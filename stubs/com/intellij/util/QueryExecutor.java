// Stand-in for the IDE platform's QueryExecutor: only what this project calls.
package com.intellij.util;

public interface QueryExecutor<Result, Param> {
  boolean execute(Param queryParameters, Processor<Result> consumer);
}
