/*
 * Tests a per-file command cache placed in front of a language service. calculateWithCache sends a
 * command through the service and keeps the processed answer under the file and the command, so
 * later calls are answered from the cache; getCachedValue only reads what is already kept. A fake
 * service counts its sends and can hand back one never-completed future instead of an answer. The
 * tests tell cache hits from new requests by that count and by the counter written into each
 * response text. Every call to file() makes a separate file with its own empty user-data map.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSLanguageServiceFileCommandCacheTest {
  /**
   * Records compare by their components, so two separate new Command("fixes") instances are equal;
   * the repeated calls below rely on this to hit the same cache entry.
   */
  private record Command(String name) implements JSLanguageServiceSimpleCommand {
  }

  /**
   * Equality by text lets assertEquals compare a cached Response with a freshly built one.
   */
  private record Response(String text) implements JSLanguageServiceResponse {
  }

  /**
   * The same answer is passed to every processor as both arguments; the processors in these tests
   * ignore it.
   */
  private static final JSLanguageServiceAnswer ANSWER = JSLanguageServiceAnswer.of(new com.google.gson.JsonObject());

  /**
   * A project whose getUserData always returns null and whose putUserData discards the value.
   */
  private static final Project PROJECT = new Project() {
    @Override
    public <T> T getUserData(Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
    }
  };

  private static PsiFile file() {
    // Captured by the anonymous file below, so each call gets a fresh, unshared map.
    Map<Key<?>, Object> data = new HashMap<>();
    return new PsiFile() {
      @Override
      public Project getProject() {
        return PROJECT;
      }

      @SuppressWarnings("unchecked")
      @Override
      public <T> T getUserData(Key<T> key) {
        return (T)data.get(key);
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
        data.put(key, value);
      }
    };
  }

  /** A service whose answers come at once, or never when pending is set; it counts the commands it is sent. */
  private static class Service extends JSLanguageServiceBase {
    /**
     * Returned by checkCanUseService; setting it false makes the service refuse work.
     */
    boolean usable = true;
    /**
     * When non-null, this same future is returned for every command and the processor is never
     * run.
     */
    CompletableFuture<Object> pending;
    /**
     * Incremented on every sendCommand, including calls answered with the pending future.
     */
    int sent;

    @Override
    public boolean checkCanUseService() {
      return usable;
    }

    @Override
    public boolean isServiceCreated() {
      return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Future<T> sendCommand(JSLanguageServiceSimpleCommand command, JSLanguageServiceCommandProcessor<T> processor) {
      sent++;
      if (pending != null) return (CompletableFuture<T>)pending;
      // The processor runs here, after sent was incremented, so a processor that reads sent sees 1
      // on the first send.
      return CompletableFuture.completedFuture(processor.process(ANSWER, ANSWER));
    }
  }

  @Test
  void answerIsCachedPerFileAndCommand() {
    Service service = new Service();
    JSLanguageServiceFileCommandCache cache = new JSLanguageServiceFileCommandCache(service);
    PsiFile file = file();
    // Writes the current send count into the text, so each response records which send produced
    // it, e.g. "quick fixes 1" for the first.
    JSLanguageServiceCommandProcessor<Response> processor = (object, answer) -> new Response("quick fixes " + service.sent);

    assertEquals(new Response("quick fixes 1"), cache.calculateWithCache(file, new Command("fixes"), processor, 1000));
    // A new but equal command on the same file hits the cache; a second send would have produced
    // "quick fixes 2".
    assertEquals(new Response("quick fixes 1"), cache.calculateWithCache(file, new Command("fixes"), processor, 1000));
    assertEquals(new Response("quick fixes 1"), cache.getCachedValue(file, new Command("fixes")));
    assertEquals(1, service.sent);

    // A different command on the same file is a miss: sent becomes 2. The next line uses a fresh
    // file with the same command, another miss that makes sent 3.
    assertEquals(new Response("quick fixes 2"), cache.calculateWithCache(file, new Command("other"), processor, 1000));
    assertEquals(new Response("quick fixes 3"), cache.calculateWithCache(file(), new Command("fixes"), processor, 1000));
    assertEquals(3, service.sent);
  }

  @Test
  void runningRequestIsSharedAndNotGivenAsResult() {
    Service service = new Service();
    service.pending = new CompletableFuture<>();
    JSLanguageServiceFileCommandCache cache = new JSLanguageServiceFileCommandCache(service);
    PsiFile file = file();
    JSLanguageServiceCommandProcessor<Response> processor = (object, answer) -> new Response("never");

    // The pending future never completes here, so with a timeout of 20 the call returns null, and
    // nothing is cached yet for getCachedValue to return.
    assertNull(cache.calculateWithCache(file, new Command("fixes"), processor, 20));
    assertNull(cache.getCachedValue(file, new Command("fixes")));

    // The fake returns pending itself, so the value completed here is the result, with no
    // processor involved.
    service.pending.complete(new Response("late"));
    // The same file and command now yield the late value while sent stays 1, showing the running
    // request was reused rather than sent again.
    assertEquals(new Response("late"), cache.calculateWithCache(file, new Command("fixes"), processor, 1000));
    assertEquals(1, service.sent);
  }

  @Test
  void unusableServiceIsNotAsked() {
    Service service = new Service();
    service.usable = false;
    JSLanguageServiceFileCommandCache cache = new JSLanguageServiceFileCommandCache(service);

    // With checkCanUseService false, the result is null and sent stays 0.
    assertNull(cache.calculateWithCache(file(), new Command("fixes"), (object, answer) -> new Response("x"), 1000));
    assertEquals(0, service.sent);
  }

  @Test
  void anAnswerProcessedToNothingGivesNothing() {
    Service service = new Service();
    JSLanguageServiceFileCommandCache cache = new JSLanguageServiceFileCommandCache(service);
    JSLanguageServiceCommandProcessor<Response> processor = (object, answer) -> null;

    // A processor returning null makes the whole call return null.
    assertNull(cache.calculateWithCache(file(), new Command("fixes"), processor, 1000));
  }
}
