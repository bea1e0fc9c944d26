/*
 * Finds the npm registries configured for the directory of a package.json and, when a package name
 * maps to a registry other than the public one, asks npm on that registry for matching packages or
 * for available versions. The public entry points resolve registries through findRegistries, which
 * keeps one parsed result per package.json and drops all of them when the external-changes count,
 * the project interpreter ref or the npm package ref differs from the stamps saved at the last
 * lookup. Registries come from running the project's package manager with "config list --json";
 * searches and version lookups run npm "search" or "view" with "--json" and an explicit
 * "--registry". Every process goes through run, which returns null on any failure so each caller
 * falls back to an empty result.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.SaveAndSyncHandler;
import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SystemProperties;
import com.intellij.util.TimeoutUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.webcore.util.JsonUtil;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("JsonStandardCompliance")
public class CustomNpmRegistryService {

  private static final Logger LOG = Logger.getInstance(CustomNpmRegistryService.class);

  private static final String SCOPED_REGISTRY_KEY_SUFFIX = ":registry";
  private static final String REGISTRY_KEY = "registry";
  /**
   * Compared as an exact string, so a URL written without the trailing slash counts as a custom
   * registry.
   */
  private static final String PUBLIC_REGISTRY_URL = "https://registry.npmjs.org/";
  /**
   * Process timeout in milliseconds, passed to runProcessWithProgressIndicator for each spawned
   * npm process.
   */
  private static final int TIMEOUT = 10000;

  private final Project myProject;
  /**
   * These three stamps describe the state the cache entries were computed in; findRegistries
   * compares them on every lookup and rewrites them after each recomputation.
   */
  private long myLastExternalChangesCount;
  private NodeJsInterpreterRef myLastInterpreterRef;
  private NodePackageRef myLastNpmPackageRef;
  /**
   * Keyed by the package.json file, because registry config can differ per directory.
   */
  private final Map<VirtualFile, Registries> myCache = new ConcurrentHashMap<>();

  public CustomNpmRegistryService(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static CustomNpmRegistryService getInstance(@NotNull Project project) {
    return project.getService(CustomNpmRegistryService.class);
  }

  @NotNull
  private static <T, E extends Exception> T executeWithoutReadAction(@NotNull ProgressIndicator indicator,
                                                                     @NotNull ThrowableComputable<T, E> computable) throws E {
    // Under a read action the computation is handed to ApplicationUtil.runWithCheckCanceled, which
    // waits for it while checking the indicator, so a slow npm process can be cancelled; without
    // read access it simply runs on the calling thread.
    if (ApplicationManager.getApplication().isReadAccessAllowed()) {
      T result;
      try {
        //noinspection CodeBlock2Expr
        result = ApplicationUtil.runWithCheckCanceled(() -> {
          return computable.compute();
        }, indicator);
      }
      catch (ProcessCanceledException e) {
        // Cancellation is rethrown untouched so it keeps propagating as cancellation rather than
        // being wrapped.
        throw e;
      }
      catch (Exception e) {
        // Runtime exceptions and errors are rethrown as they are; anything else, such as a checked
        // E, reaches the next line and is wrapped in a RuntimeException.
        ExceptionUtil.rethrowUnchecked(e);
        throw new RuntimeException(e);
      }
      return result;
    }
    else {
      return computable.compute();
    }
  }

  @NotNull
  public List<NodePackageBasicInfo> findPackages(@Nullable ProgressIndicator indicator,
                                                 @NotNull VirtualFile packageJson,
                                                 @NotNull String packageNamePrefix,
                                                 int limit,
                                                 @NotNull Condition<NodePackageBasicInfo> filter) {
    return executeWithoutReadAction(
      EmptyProgressIndicator.notNullize(indicator),
      () -> doFindPackages(indicator, packageJson, packageNamePrefix, limit, filter)
    );
  }

  @NotNull
  private List<NodePackageBasicInfo> doFindPackages(@Nullable ProgressIndicator indicator,
                                                    @NotNull VirtualFile packageJson,
                                                    @NotNull String packageNamePrefix,
                                                    int limit,
                                                    @NotNull Condition<NodePackageBasicInfo> filter) {
    indicator = EmptyProgressIndicator.notNullize(indicator);
    Registries registries = findRegistries(indicator, packageJson);
    // Only the first matching registry is searched; for a prefix like "@acme/wid" that is the
    // first registry whose scope matches "@acme", and for an unscoped prefix it is the default
    // "registry" entry.
    Registry registry = ContainerUtil.getFirstItem(registries.findRegistriesWithScope(packageNamePrefix));
    // The public registry is skipped here, as is the case with no matching registry, and an empty
    // list is returned.
    if (registry != null && !registry.myRegistryUrl.equals(PUBLIC_REGISTRY_URL)) {
      long nanoTime = System.nanoTime();
      List<NodePackageBasicInfo> result = npmSearch(indicator, registry, packageJson, packageNamePrefix);
      LOG.info("npm search --registry=" + registry.myRegistryUrl + " '" + packageNamePrefix + "' " +
               getContextDebugInfo(nanoTime, packageJson) + ": " + ContainerUtil.map(result, it -> it.getName()));
      // npm search matches loosely, so results are narrowed again to names that really start with
      // the prefix, then passed through the caller's filter and cut to at most limit entries.
      return result.stream()
        .filter(it -> filter.value(it) && it.getName().startsWith(packageNamePrefix))
        .limit(limit)
        .collect(Collectors.toList());
    } else {
      return List.of();
    }
  }

  @NotNull
  private List<NodePackageBasicInfo> npmSearch(@NotNull ProgressIndicator indicator,
                                               @NotNull Registry registry,
                                               @NotNull VirtualFile packageJson,
                                               @NotNull String packageNamePrefix) {
    // Always runs the "npm" package, unlike registry discovery, which uses the project's
    // configured package manager.
    ProcessOutput output = run(indicator, packageJson, NodePackageRef.create("npm"), new CommandLineProducer() {
      @Override
      public @NotNull GeneralCommandLine produce(@NotNull Path workingDirectory,
                                                 @NotNull NodeJsInterpreter interpreter,
                                                 @NotNull NodePackage npmPkg) throws ExecutionException {
        return NpmUtil.createNpmCommandLine(
          workingDirectory.toFile(), interpreter, npmPkg, NpmCommand.SEARCH,
          List.of(
            "--json",
            "--registry=" + registry.myRegistryUrl,
            packageNamePrefix
          )
        );
      }
    });

    // A null output means run already logged the failure; unparsable stdout is logged here and
    // both cases yield an empty list.
    if (output != null) {
      List<NodePackageBasicInfo> result = parsePackageInfos(output.getStdout());
      if (result != null) {
        return result;
      } else {
        LOG.info("Failed to parse packages from " + output.getStdout());
      }
    }
    return List.of();
  }

  /**
   * Returns null, read as a parse failure, when stdout is not JSON or not an array, or when the
   * array has entries but none is an object with a string "name"; an empty array gives an empty
   * list.
   */
  private static @Nullable List<NodePackageBasicInfo> parsePackageInfos(@NotNull String stdout) {
    JsonArray array;
    try {
      array = ObjectUtils.tryCast(JsonParser.parseString(stdout), JsonArray.class);
    }
    catch (JsonSyntaxException e) {
      return null;
    }
    if (array == null) return null;
    List<NodePackageBasicInfo> result = new ArrayList<>();
    for (JsonElement o : array) {
      JsonObject object = ObjectUtils.tryCast(o, JsonObject.class);
      if (object != null) {
        String name = JsonUtil.getChildAsString(object, "name");
        String description = JsonUtil.getChildAsString(object, "description");
        // Entries without a name are skipped, while a missing description is passed on as null.
        if (name != null) {
          result.add(new NodePackageBasicInfo(name, description));
        }
      }
    }
    return array.size() > 0 && result.isEmpty() ? null : result;
  }

  @NotNull
  private Registries findRegistries(@NotNull ProgressIndicator indicator, @NotNull VirtualFile packageJson) {
    // Tests never spawn npm processes and always see no registries.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return Registries.EMPTY;
    }

    Registries registries = myCache.get(packageJson);
    // The cached entry is reused only while no external file change was recorded and the project
    // interpreter and npm package refs are unchanged. These three values are shared across all
    // package.json files, so a change seen for one file drops the entries of all files.
    if (SaveAndSyncHandler.getInstance().getExternalChangesTracker().getModificationCount() != myLastExternalChangesCount ||
        !NodeJsInterpreterManager.getInstance(myProject).getInterpreterRef().equals(myLastInterpreterRef) ||
        !NpmManager.getInstance(myProject).getPackageRef().equals(myLastNpmPackageRef)
    ) {
      myCache.clear();
      // Forces the recomputation below even if the map held an entry for this file before
      // clearing.
      registries = null;
    }
    if (registries == null) {
      registries = doFindRegistries(indicator, packageJson);
      myCache.put(packageJson, registries);
      // Stamps are read after doFindRegistries finishes, so the cache counts as current for the
      // state at the end of the lookup.
      myLastExternalChangesCount = SaveAndSyncHandler.getInstance().getExternalChangesTracker().getModificationCount();
      myLastInterpreterRef = NodeJsInterpreterManager.getInstance(myProject).getInterpreterRef();
      myLastNpmPackageRef = NpmManager.getInstance(myProject).getPackageRef();
    }
    return registries;
  }

  @NotNull
  private Registries doFindRegistries(@NotNull ProgressIndicator indicator, @NotNull VirtualFile packageJson) {

    long nanoTime = System.nanoTime();

    NodePackageRef npmPkgRef = NpmManager.getInstance(myProject).getPackageRef();
    // Passed on to parseRegistries, which reads the same keys for npm and yarn-like tools.
    boolean isYarn = NpmUtil.isYarnAlikePackageRef(npmPkgRef);

    ProcessOutput output = run(indicator, packageJson, npmPkgRef, new CommandLineProducer() {
      @Override
      public @NotNull GeneralCommandLine produce(@NotNull Path workingDirectory,
                                                 @NotNull NodeJsInterpreter interpreter,
                                                 @NotNull NodePackage npmPkg) throws ExecutionException {
        return NpmUtil.createNpmCommandLine(
          workingDirectory.toFile(), interpreter, npmPkg, NpmCommand.CONFIG, List.of("list", "--json")
        );
      }
    });

    // Any failure to run or parse leaves EMPTY, which is then cached like a real result until the
    // stamps change.
    Registries result = Registries.EMPTY;
    if (output != null) {
      Registries registries = parseRegistries(output.getStdout(), isYarn);
      if (registries != null) {
        result = registries;
      }
      else {
        LOG.info("Failed to parse registries from " + output.getStdout());
      }
    }

    LOG.info("Found registries " + getContextDebugInfo(nanoTime, packageJson) + ": " + result);

    return result;
  }

  @NotNull
  private static String getContextDebugInfo(long nanoTime, @NotNull VirtualFile packageJson) {
    VirtualFile vDir = packageJson.getParent();
    String path = vDir != null ? vDir.getPath() : "";
    String userHome = SystemProperties.getUserHome();
    // Shortens paths under the home directory for the log, e.g. home "/home/u" and directory
    // "/home/u/app" give "~/app", so the whole result reads "(12 ms, ~/app)".
    if (StringUtil.isNotEmpty(userHome) && path.startsWith(userHome + "/")) {
      path = "~" + path.substring(userHome.length());
    }
    return "(" + TimeoutUtil.getDurationMillis(nanoTime) + " ms, " + path + ")";
  }

  private static @Nullable Registries parseRegistries(@NotNull String stdout, boolean isNpm) {
    JsonObject rootJson;
    try {
      rootJson = ObjectUtils.tryCast(JsonParser.parseString(stdout), JsonObject.class);
    }
    catch (JsonSyntaxException e) {
      return null;
    }
    if (rootJson == null) return null;
    List<Registry> registries = new ArrayList<>();
    Set<Map.Entry<String, JsonElement>> entrySet = rootJson.entrySet();
    for (Map.Entry<String, JsonElement> entry : entrySet) {
      String key = entry.getKey();
      // Keeps only the default "registry" key and keys ending in ":registry"; every other config
      // entry is ignored.
      if (!key.endsWith(SCOPED_REGISTRY_KEY_SUFFIX) && !key.equals(REGISTRY_KEY)) {
        continue;
      }
      String url = JsonUtil.getString(entry.getValue());
      // Non-string values are skipped.
      if (url == null) continue;
      // For "@acme:registry" the scope is "@acme"; for "registry" trimEnd leaves the key
      // unchanged, so key equals scope and the registry is stored with a null scope as the
      // default.
      String scope = StringUtil.trimEnd(key, SCOPED_REGISTRY_KEY_SUFFIX);
      registries.add(new Registry(key.equals(scope) ? null : scope, url));
    }
    return new Registries(registries);
  }

  @Nullable
  public AvailablePackageVersions getPackageVersion(@NotNull ProgressIndicator indicator,
                                                    @NotNull VirtualFile packageJson,
                                                    @NotNull String packageName) {
    Registries registries = findRegistries(indicator, packageJson);
    Registry registry = ContainerUtil.getFirstItem(registries.findRegistriesWithScope(packageName));
    // Returns null, not an empty result, when no custom registry applies, so callers can tell "not
    // handled here" apart from "no versions found".
    if (registry != null && !registry.myRegistryUrl.equals(PUBLIC_REGISTRY_URL)) {
      long nanoTime = System.nanoTime();
      AvailablePackageVersions versions = doNpmView(indicator, packageJson, registry, packageName);
      LOG.info("Found versions of " + packageName + " " + getContextDebugInfo(nanoTime, packageJson) + ": " + versions.getVersions());
      return versions;
    } else {
      return null;
    }
  }

  @NotNull
  private AvailablePackageVersions doNpmView(@NotNull ProgressIndicator indicator,
                                             @NotNull VirtualFile packageJson,
                                             @NotNull Registry registry,
                                             @NotNull String packageName) {
    ProcessOutput output = run(indicator, packageJson, NodePackageRef.create("npm"), new CommandLineProducer() {
      @Override
      public @NotNull GeneralCommandLine produce(@NotNull Path workingDirectory,
                                                 @NotNull NodeJsInterpreter interpreter,
                                                 @NotNull NodePackage npmPkg) throws ExecutionException {
        return NpmUtil.createNpmCommandLine(
          workingDirectory.toFile(), interpreter, npmPkg, NpmCommand.VIEW,
          List.of(
            "--json",
            "--registry=" + registry.myRegistryUrl,
            packageName
          )
        );
      }
    });

    if (output != null) {
      // The reader is closed by try-with-resources; a parse IOException is logged and falls
      // through to the empty versions below.
      try (JsonReader json = new JsonReader(new StringReader(output.getStdout()))) {
        return AvailablePackageVersions.parseFromPackageMetadata(json);
      }
      catch (IOException e) {
        LOG.info("Failed to parse versions: " + e.getMessage());
      }
    }

    return AvailablePackageVersions.createEmpty();
  }

  private @Nullable ProcessOutput run(@NotNull ProgressIndicator indicator,
                                      @NotNull VirtualFile packageJson,
                                      @NotNull NodePackageRef npmPkgRef,
                                      @NotNull CommandLineProducer commandLineProducer) {
    // The package.json's parent directory is the working directory, so npm reads the config that
    // applies to that project folder.
    VirtualFile dir = packageJson.getParent();
    if (dir == null) {
      LOG.info("No parent directory for " + packageJson);
      return null;
    }

    NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(myProject).getInterpreter();
    if (interpreter == null) {
      LOG.info("Node.js interpreter unavailable");
      return null;
    }

    NodePackage npmPkg;
    try {
      // Resolves the requested ref against the current interpreter; a ref that cannot be resolved
      // ends the call with null.
      npmPkg = NpmManager.getInstance(myProject).getPackageOrThrow(npmPkgRef, interpreter);
    }
    catch (ExecutionException e) {
      LOG.info("Cannot find npm package:" + e.getMessage());
      return null;
    }

    try {
      GeneralCommandLine commandLine = commandLineProducer.produce(dir.toNioPath(), interpreter, npmPkg);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Running " + commandLine.getCommandLineString());
      }
      ProcessOutput output = new CapturingProcessHandler(commandLine).runProcessWithProgressIndicator(indicator, TIMEOUT);
      // A cancelled or timed-out run, or a non-zero exit code, is treated as failure even if some
      // stdout was captured.
      if (!output.isCancelled() && !output.isTimeout() && output.getExitCode() == 0) {
        return output;
      }
      else {
        LOG.info("Failed to run " + commandLine + ": " + output);
        return null;
      }
    }
    catch (ExecutionException e) {
      LOG.info("Cannot find npm package: " + e.getMessage());
      return null;
    }
  }

  /**
   * Lets each caller build its own npm command while run supplies the directory, interpreter and
   * resolved package.
   */
  private interface CommandLineProducer {
    @NotNull
    GeneralCommandLine produce(@NotNull Path workingDirectory,
                               @NotNull NodeJsInterpreter interpreter,
                               @NotNull NodePackage npmPkg) throws ExecutionException;
  }

  private static class Registries {
    /**
     * Shared result for tests and for any failed discovery.
     */
    private static final Registries EMPTY = new Registries(List.of());
    private final List<Registry> myRegistries;

    private Registries(@NotNull List<Registry> registries) {
      // Stored as an unmodifiable copy, so later changes to the passed list do not affect cached
      // instances.
      myRegistries = List.copyOf(registries);
    }

    public @NotNull List<Registry> findRegistriesWithScope(@NotNull String packageNamePrefix) {
      // A scoped prefix only matches registries with a scope and never the default one, so
      // "@acme/x" with no "@acme" entry yields an empty list and no search.
      if (packageNamePrefix.startsWith("@")) {
        // If no scope can be taken from the prefix, the whole prefix is used, so a partly typed
        // "@ac" still matches a registry scoped "@acme" through startsWith.
        String typedScope = ObjectUtils.notNull(NodeModuleSearchUtil.getScopeByPackageName(packageNamePrefix), packageNamePrefix);
        List<Registry> list = ContainerUtil.filter(myRegistries,
                                                   reg -> reg.myScope != null && reg.myScope.startsWith(typedScope));
        return list;
      }
      else {
        List<Registry> list =
          ContainerUtil.createMaybeSingletonList(ContainerUtil.find(myRegistries, reg -> reg.myScope == null));
        return list;
      }
    }

    @Override
    public String toString() {
      return myRegistries.toString();
    }
  }

  private static class Registry {
    @Nullable private final String myScope;
    @NotNull private final String myRegistryUrl;

    private Registry(@Nullable String scope, @NotNull String registryUrl) {
      myScope = scope;
      myRegistryUrl = registryUrl;
    }

    @Override
    public String toString() {
      return "(" + myScope + ", " + myRegistryUrl + ")";
    }
  }
}
