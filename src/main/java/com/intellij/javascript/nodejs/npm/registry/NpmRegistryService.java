package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.JsonObject;
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Consumer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/**
 * NPM registry service.
 * <p>
 * Provides a unified interface for retrieving information about Node packages.
 *
 * @see NodePackageBasicInfo
 */
public abstract class NpmRegistryService {

  /**
   * Returns information about packages matching the given search query
   */
  public abstract void findPackages(@Nullable ProgressIndicator progressIndicator,
                                    @NotNull SearchQuery searchQuery, int limit,
                                    @NotNull Condition<NodePackageBasicInfo> ignorePredicate,
                                    @NotNull Consumer<NodePackageBasicInfo> consumer) throws IOException, ProcessCanceledException;

  /**
   * Returns cached package version information for the package, or null if nothing has been cached
   */
  public abstract @Nullable AvailablePackageVersions getCachedPackageVersions(@NotNull String packageName);

  /**
   * Returns package version information, taken from the cache or fetched
   */
  public abstract @NotNull AvailablePackageVersions getCachedOrFetchPackageVersions(@Nullable ProgressIndicator indicator,
                                                                                    @NotNull String packageName);

  /**
   * Refreshes the version data for the package and completes with the result instead of blocking
   * the caller.
   */
  public abstract @NotNull Promise<AvailablePackageVersions> asyncUpdateAndGetPackageVersions(@NotNull String packageName);

  /**
   * Gives a Future that uses the cached versions when present and fetches them otherwise.
   */
  public abstract @NotNull Future<AvailablePackageVersions> getCachedOrFetchPackageVersionsFuture(@NotNull String packageName);

  /**
   * Returns null when no package.json is obtained for that package and version.
   */
  public abstract @Nullable JsonObject fetchPackageJson(@NotNull String packageName, @NotNull String version, @Nullable ProgressIndicator progress);

  /**
   * Returns a search query for full-text search
   */
  public static @NotNull SearchQuery fullTextSearch(@NotNull String text) {
    return new FullTextSearchQuery(text);
  }

  /**
   * Returns a search query for prefix search
   */
  public static @NotNull SearchQuery namePrefixSearch(@NotNull String prefix) {
    // The service from NpmsIoService is tried first; the prefix query from NpmjsComSearchService
    // is used only when it returns null.
    SearchQuery query = NpmsIoService.createSearchQuery(prefix, true);
    if (query != null) return query;
    return NpmjsComSearchService.createSearchQuery(prefix);
  }

  public static @NotNull NpmRegistryService getInstance() {
    // The service is registered once per application, so every caller shares the same instance and
    // its cache.
    return ApplicationManager.getApplication().getService(NpmRegistryService.class);
  }


  public static abstract class SearchQuery {
    protected final String myText;

    protected SearchQuery(@NotNull String text) {
      myText = text;
    }

    /**
     * from is the offset of the first result and limit the page size; both go straight into the
     * request URL.
     */
    public abstract @NotNull String getQueryUrl(int from, int limit);

    /**
     * The largest limit one request should use; a search is split into batches no larger than
     * this.
     */
    protected abstract int getMaxQueryBatchSize();

    /**
     * Turns one response body into package entries; malformed parts are skipped, and an empty list
     * means nothing usable was found.
     */
    protected abstract @NotNull List<NodePackageBasicInfo> parseContent(@NotNull String content) throws IOException;
  }
}
