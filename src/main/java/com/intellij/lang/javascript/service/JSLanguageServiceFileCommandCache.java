/*
 * Caches the responses of a language service per PSI file, so repeated identical commands on an
 * unchanged file reuse one answer instead of querying the service again. Each file's map is stored
 * as a cached value that is rebuilt empty whenever the project-wide PSI modification count
 * changes. calculateWithCache first looks in that map. On a miss it sends the command and puts a
 * LoadingResponse placeholder in the map, so concurrent callers with the same command wait on the
 * same future. The service callback later replaces the placeholder with the real result, or
 * removes it.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceResponse;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceFileCommandCache {
  @NotNull
  private final JSLanguageServiceBase myService;
  /**
   * Key under which each PsiFile holds its command-to-response map, wrapped in a CachedValue.
   */
  final public static Key<CachedValue<ConcurrentMap<JSLanguageServiceSimpleCommand, JSLanguageServiceResponse>>> KEY =
    Key.create("js.service.commands.file.cache");

  public JSLanguageServiceFileCommandCache(@NotNull JSLanguageServiceBase service) {
    myService = service;
  }

  public @NotNull JSLanguageServiceBase getService() {
    return myService;
  }

  /**
   * Non-blocking lookup: an in-flight placeholder is reported as null, so callers never see a
   * LoadingResponse.
   */
  public @Nullable JSLanguageServiceResponse getCachedValue(@NotNull PsiFile psiFile, @NotNull JSLanguageServiceSimpleCommand command) {
    ConcurrentMap<JSLanguageServiceSimpleCommand, JSLanguageServiceResponse> map = getCachedMap(psiFile);
    JSLanguageServiceResponse response = map.get(command);
    return response instanceof LoadingResponse ? null : response;
  }

  @NotNull
  public ConcurrentMap<JSLanguageServiceSimpleCommand, JSLanguageServiceResponse> getCachedMap(@NotNull PsiFile psiFile) {
    // The map depends on PsiModificationTracker.MODIFICATION_COUNT, so any PSI change in the
    // project makes the next call return a fresh, empty map.
    return CachedValuesManager.getCachedValue(psiFile, KEY,
                                              () -> CachedValueProvider.Result.create(new ConcurrentHashMap<>(),
                                                                                      PsiModificationTracker.MODIFICATION_COUNT));
  }

  public @Nullable <T extends JSLanguageServiceResponse> T calculateWithCache(@NotNull PsiFile psiFile,
                                          @NotNull JSLanguageServiceSimpleCommand command,
                                          JSLanguageServiceCommandProcessor<T> processor,
                                          long timeout) {
    // Nothing is sent and nothing is cached when the service cannot be used or has not been
    // created yet.
    if (!myService.checkCanUseService() || !myService.isServiceCreated()) {
      return null;
    }

    ConcurrentMap<JSLanguageServiceSimpleCommand, JSLanguageServiceResponse> cachedMap = getCachedMap(psiFile);
    JSLanguageServiceResponse response = cachedMap.get(command);
    // The entry is either a finished response, returned as is, or a placeholder, whose future is
    // awaited.
    if (response != null) {
      //noinspection unchecked
      return returnResponseOrAwait(null, response, timeout);
    }
    Project project = psiFile.getProject();
    Future<T> future = myService.sendCommand(command, (serviceObject, answer) ->
      ReadAction.compute(() -> {
        // The callback runs later, so the file, project and service are checked again; if any has
        // gone away, the result is null and nothing is stored.
        if (!psiFile.isValid() || project.isDisposed() || !myService.isServiceCreated()) {
          return null;
        }
        T process = processor.process(serviceObject, answer);
        ConcurrentMap<JSLanguageServiceSimpleCommand, JSLanguageServiceResponse> newCachedMap = getCachedMap(psiFile);
        // Identity comparison detects invalidation: if PSI changed meanwhile, getCachedMap returns
        // a new map and this result belongs to the discarded one.
        if (newCachedMap == cachedMap && process != null) {
          cachedMap.put(command, process);
        }
        else {
          // the cache was invalidated while the command ran, so the result is stale, or there is no result to cache
          cachedMap.remove(command);
        }
        return process;
      })
    );
    // A null future means the command was not sent, so no placeholder is stored.
    if (future == null) {
      return null;
    }
    // If another thread stored an entry first, putIfAbsent returns it and that entry is awaited
    // instead of this call's own future. If the callback already finished, the real result is
    // returned directly.
    response = cachedMap.putIfAbsent(command, new LoadingResponse<>(future));
    return returnResponseOrAwait(future, response, timeout);
  }

  private static <T extends JSLanguageServiceResponse> @Nullable T returnResponseOrAwait(@Nullable Future<T> future,
                                                                                         @Nullable JSLanguageServiceResponse response,
                                                                                         long timeout) {
    if (response != null) {
      if (!(response instanceof LoadingResponse)) {
        //noinspection unchecked
        return (T) response;
      }
      //noinspection unchecked
      future = ((LoadingResponse)response).myFuture;
    }
    // Blocks for at most the given timeout on the chosen future.
    return JSLanguageServiceUtil.awaitFuture(future, timeout, 5, null, false, null, true);
  }

  /**
   * Placeholder marking a command whose answer is still pending; it carries the future that the
   * other callers await.
   */
  private static class LoadingResponse<T> implements JSLanguageServiceResponse {
    @NotNull
    private final Future<T> myFuture;

    LoadingResponse(@NotNull Future<T> future) {
      myFuture = future;
    }
  }
}
