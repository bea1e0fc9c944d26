/*
 * Talks to an npm registry over HTTP with HttpRequests and reads the JSON replies with Gson. Every
 * request goes through load, which reads the reply as UTF-8 with an optional progress indicator.
 * Version lists go into a per-package cache only after a successful fetch. The cached lookup, the
 * synchronous fetch, the Future and the Promise variants all share fetchPackageVersions and that
 * cache. Searches page through a SearchQuery in batches, and readPackageInfo is shared with the
 * npms.io query to read one package object.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Consumer;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.io.URLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/**
 * The registry service: package metadata comes from the registry at the "npm.registry.url" system
 * property (the public registry by default), searches from the query's own URL; versions are cached
 * per package.
 */
public class NpmRegistryServiceImpl extends NpmRegistryService {
  private static final Logger LOG = Logger.getInstance(NpmRegistryServiceImpl.class);
  private static final String DEFAULT_REGISTRY_URL = "https://registry.npmjs.org/";

  private final String myRegistryUrl;
  /**
   * Keyed by the package name as given. Two concurrent fetches of one package may both run, and
   * the later put wins.
   */
  private final Map<String, AvailablePackageVersions> myVersionsCache = new ConcurrentHashMap<>();

  public NpmRegistryServiceImpl() {
    this(System.getProperty("npm.registry.url", DEFAULT_REGISTRY_URL));
  }

  NpmRegistryServiceImpl(@NotNull String registryUrl) {
    // Ensures exactly one trailing slash, so packageUrl can append the name directly.
    myRegistryUrl = registryUrl.endsWith("/") ? registryUrl : registryUrl + "/";
  }

  @Override
  public void findPackages(@Nullable ProgressIndicator progressIndicator,
                           @NotNull SearchQuery searchQuery, int limit,
                           @NotNull Condition<NodePackageBasicInfo> ignorePredicate,
                           @NotNull Consumer<NodePackageBasicInfo> consumer) throws IOException, ProcessCanceledException {
    // found counts packages handed to the consumer; from is the offset of the next batch in the
    // search results.
    int found = 0;
    int from = 0;
    while (found < limit) {
      if (progressIndicator != null) progressIndicator.checkCanceled();
      // Asks for no more than is still needed, capped by the query. For example, with limit 10 and
      // 3 results ignored in a first batch of 10, found is 7 and the second batch asks for 3 from
      // offset 10.
      int batchSize = Math.min(limit - found, searchQuery.getMaxQueryBatchSize());
      List<NodePackageBasicInfo> batch = searchQuery.parseContent(load(searchQuery.getQueryUrl(from, batchSize), progressIndicator));
      for (NodePackageBasicInfo info : batch) {
        // Guards against a reply longer than the batch that was asked for.
        if (found >= limit) break;
        // Ignored results still count toward the batch size but not toward found.
        if (ignorePredicate.value(info)) continue;
        consumer.consume(info);
        found++;
      }
      // A short batch means the results are exhausted, so the loop stops even if fewer than limit
      // packages were found.
      if (batch.size() < batchSize) break;
      from += batch.size();
    }
  }

  @Override
  public @Nullable AvailablePackageVersions getCachedPackageVersions(@NotNull String packageName) {
    return myVersionsCache.get(packageName);
  }

  @Override
  public @NotNull AvailablePackageVersions getCachedOrFetchPackageVersions(@Nullable ProgressIndicator indicator,
                                                                           @NotNull String packageName) {
    AvailablePackageVersions cached = getCachedPackageVersions(packageName);
    // On a miss, the fetch runs synchronously on the calling thread. A failed fetch is not cached,
    // so the next call tries again.
    return cached != null ? cached : fetchPackageVersions(indicator, packageName);
  }

  @Override
  public @NotNull Promise<AvailablePackageVersions> asyncUpdateAndGetPackageVersions(@NotNull String packageName) {
    // Always fetches, bypassing the cache, and refreshes the cache on success.
    // fetchPackageVersions turns request and parse failures into empty versions, so the error
    // branch below sees only other failures.
    CompletableFuture<AvailablePackageVersions> future =
      CompletableFuture.supplyAsync(() -> fetchPackageVersions(null, packageName), AppExecutorUtil.getAppExecutorService());
    AsyncPromise<AvailablePackageVersions> promise = new AsyncPromise<>();
    future.whenComplete((result, error) -> {
      if (error != null) {
        promise.setError(error);
      }
      else {
        promise.setResult(result);
      }
    });
    return promise;
  }

  @Override
  public @NotNull Future<AvailablePackageVersions> getCachedOrFetchPackageVersionsFuture(@NotNull String packageName) {
    AvailablePackageVersions cached = getCachedPackageVersions(packageName);
    // A cached entry is returned as an already completed future, without going to the executor.
    if (cached != null) return CompletableFuture.completedFuture(cached);
    return CompletableFuture.supplyAsync(() -> fetchPackageVersions(null, packageName), AppExecutorUtil.getAppExecutorService());
  }

  @Override
  public @Nullable JsonObject fetchPackageJson(@NotNull String packageName, @NotNull String version, @Nullable ProgressIndicator progress) {
    try {
      // The version is appended as its own encoded path segment after the package URL, for example
      // lodash/4.17.21. A reply that is valid JSON but not an object gives null.
      JsonElement element = JsonParser.parseString(load(packageUrl(packageName) + "/" + URLUtil.encodeURIComponent(version), progress));
      return element.isJsonObject() ? element.getAsJsonObject() : null;
    }
    catch (IOException | JsonParseException e) {
      // Network and parse failures are logged at info level and turn into null.
      LOG.info("Cannot fetch package.json of " + packageName + "@" + version + ": " + e.getMessage());
      return null;
    }
  }

  /** Fetches and caches the versions; a failed request gives empty versions, which are not cached. */
  private @NotNull AvailablePackageVersions fetchPackageVersions(@Nullable ProgressIndicator indicator, @NotNull String packageName) {
    try (JsonReader reader = new JsonReader(new StringReader(load(packageUrl(packageName), indicator)))) {
      AvailablePackageVersions versions = AvailablePackageVersions.parseFromPackageMetadata(reader);
      // Cached only after parsing succeeds.
      myVersionsCache.put(packageName, versions);
      return versions;
    }
    catch (IOException | IllegalStateException e) {
      LOG.info("Cannot fetch versions of " + packageName + ": " + e.getMessage());
      return AvailablePackageVersions.createEmpty();
    }
  }

  private @NotNull String packageUrl(@NotNull String packageName) {
    // A scoped name keeps its "@" and has its slash encoded: "@types/node" -> "@types%2Fnode".
    return myRegistryUrl + (packageName.startsWith("@") ? "@" + URLUtil.encodeURIComponent(packageName.substring(1)) : URLUtil.encodeURIComponent(packageName));
  }

  /**
   * readBytes takes the indicator, so a caller's progress indicator applies during the download.
   * The bytes are always decoded as UTF-8.
   */
  private static @NotNull String load(@NotNull String url, @Nullable ProgressIndicator indicator) throws IOException {
    return new String(HttpRequests.request(url).accept("application/json").readBytes(indicator), StandardCharsets.UTF_8);
  }

  /**
   * Reads one package object ({"name": ..., "description": ..., ...}); other fields are skipped.
   * Gives null for a value that is no object or an object without a string name.
   */
  static @Nullable NodePackageBasicInfo readPackageInfo(@NotNull JsonReader reader) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return null;
    }
    String name = null;
    String description = null;
    reader.beginObject();
    // A repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      String key = reader.nextName();
      if ("name".equals(key) && reader.peek() == JsonToken.STRING) {
        name = reader.nextString();
      }
      else if ("description".equals(key) && reader.peek() == JsonToken.STRING) {
        description = reader.nextString();
      }
      else {
        reader.skipValue();
      }
    }
    reader.endObject();
    // By now the reader is past the whole object, so a caller can go on reading the enclosing
    // structure.
    return name != null ? new NodePackageBasicInfo(name, description) : null;
  }
}
