/*
 * Tests that ApiTask.perform hands back what doPerform returns. On failure it returns null and
 * reports a message through onError instead of throwing.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.exception.NotFoundException;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ApiTaskTest {
  /**
   * Runs a task whose doPerform throws the given failure and returns the messages onError
   * collected; perform must yield null in that case.
   */
  private static List<String> errorsOf(Exception failure) {
    List<String> errors = new ArrayList<>();
    Object result = new ApiTask<String>() {
      @Override
      protected String doPerform() throws IOException, ApiTaskException {
        if (failure instanceof IOException e) throw e;
        if (failure instanceof ApiTaskException e) throw e;
        throw (RuntimeException)failure;
      }

      @Override
      protected void onError(String message) {
        errors.add(message);
      }
    }.perform();
    assertNull(result);
    return errors;
  }

  @Test
  void failuresAreReportedNotThrown() {
    // A NotFoundException is reported by the message field of its JSON body. Other exceptions are
    // reported by class and message, with each cause joined by "<br/>caused by: ".
    assertEquals(List.of("No such image: x"), errorsOf(new NotFoundException("Status 404: {\"message\":\"No such image: x\"}")));
    assertEquals(List.of("denied"), errorsOf(new ApiTaskException("denied")));
    assertEquals(List.of("java.io.IOException: a<br/>caused by: java.lang.IllegalStateException: b"),
                 errorsOf(new IOException("a", new IllegalStateException("b"))));
  }

  @Test
  void resultIsReturned() {
    assertEquals("ok", new ApiTask<String>() {
      @Override
      protected String doPerform() {
        return "ok";
      }

      @Override
      protected void onError(String message) {
        // Any error report fails the test, since this task should succeed.
        fail(message);
      }
    }.perform());
  }
}
