/*
 * Checks that a plain execute on a NodeLocalDebugRunProfileState, here a lambda over a port, calls
 * it once with -1 and returns its result unchanged.
 */
package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NodeLocalDebugRunProfileStateTest {
  @Test
  @SuppressWarnings("deprecation")
  void aPlainRunStartsWithoutADebugPort() throws Exception {
    List<Integer> ports = new ArrayList<>();
    ExecutionResult started = new ExecutionResult() {};
    // The lambda records each port it gets, so the test can check both how often it was called and
    // with what value.
    NodeLocalDebugRunProfileState state = port -> {
      ports.add(port);
      return started;
    };
    assertSame(started, state.execute(new Executor() {}, new ProgramRunner<Object>() {}));
    assertEquals(List.of(-1), ports);
  }
}
