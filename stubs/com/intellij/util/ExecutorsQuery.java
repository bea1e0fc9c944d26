// Stand-in for the IDE platform's ExecutorsQuery: only what this project calls.
package com.intellij.util;

import java.util.List;

public class ExecutorsQuery<Result, Parameters> implements Query<Result> {
  private final Parameters myParameters;
  private final List<? extends QueryExecutor<Result, Parameters>> myExecutors;

  public ExecutorsQuery(Parameters params, List<? extends QueryExecutor<Result, Parameters>> executors) {
    myParameters = params;
    myExecutors = executors;
  }

  @Override
  public boolean forEach(Processor<? super Result> consumer) {
    Processor<Result> processor = consumer::process;
    for (QueryExecutor<Result, Parameters> executor : myExecutors) {
      if (!executor.execute(myParameters, processor)) return false;
    }
    return true;
  }
}
