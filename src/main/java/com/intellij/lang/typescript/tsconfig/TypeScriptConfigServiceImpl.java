package com.intellij.lang.typescript.tsconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's tsconfig.json and jsconfig.json files, read as JSON with comments. The nearest config above a file
 * governs it. A config takes in the files of its "files" list and what its include patterns match (every file of its
 * folder when it lists no files) and its exclude patterns (node_modules and the like by default) do not, with the
 * script extensions its options allow, and what the configs in its "references" take in. A config that "extends" another
 * takes on the base's options, files and patterns that it does not set itself.
 */
public final class TypeScriptConfigServiceImpl implements TypeScriptConfigService {
  private static final String TSCONFIG = "tsconfig.json";
  private static final String JSCONFIG = "jsconfig.json";
  private static final List<String> DEFAULT_EXCLUDES = List.of("node_modules", "bower_components", "jspm_packages");

  private final Project myProject;

  public TypeScriptConfigServiceImpl(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public @Nullable TypeScriptConfig getPreferableConfig(@NotNull VirtualFile file) {
    // Only a tsconfig.json counts here; getPreferableJSConfig looks for jsconfig.json.
    VirtualFile configFile = TypeScriptConfigUtil.getParentConfigWithName(file, TSCONFIG);
    return configFile == null ? null : parseConfigFile(configFile);
  }

  /** The nearest jsconfig.json, or tsconfig.json that allows JavaScript, in the file's folder or above. */
  @Override
  public @Nullable TypeScriptConfig getPreferableJSConfig(@NotNull VirtualFile file) {
    // Starts at the given folder, or at the file's folder, and climbs to the root.
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile jsConfig = dir.findChild(JSCONFIG);
      // In one folder a jsconfig.json wins over a tsconfig.json. One that can't be read ends the
      // search with null instead of going higher.
      if (jsConfig != null) return parseConfigFile(jsConfig);
      VirtualFile tsConfig = dir.findChild(TSCONFIG);
      TypeScriptConfig config = tsConfig == null ? null : parseConfigFile(tsConfig);
      // A tsconfig.json without allowJs doesn't stop the climb.
      if (config != null && config.allowJs()) return config;
    }
    return null;
  }

  /** The config read from the file; null when it is no JSON object. */
  @Override
  public @Nullable TypeScriptConfig parseConfigFile(@NotNull VirtualFile configFile) {
    try {
      JsonObject json = read(configFile, new HashSet<>());
      return json == null ? null : new Config(configFile, json);
    }
    catch (IOException | RuntimeException e) {
      return null;
    }
  }

  /**
   * The config's JSON with what its "extends" base gives and it does not set itself: the base's compiler options
   * under its own, and the base's files, include and exclude (rebased to this config's folder) where it has none.
   */
  private static @Nullable JsonObject read(@NotNull VirtualFile configFile, @NotNull Set<VirtualFile> visited) throws IOException {
    JsonElement parsed = JsonParser.parseString(VfsUtilCore.loadText(configFile));
    if (!parsed.isJsonObject()) return null;
    JsonObject json = parsed.getAsJsonObject();
    // A file seen before in this chain keeps its own JSON, but its extends is not followed. This
    // ends cycles such as a config extending itself.
    JsonElement extendsPath = visited.add(configFile) ? json.get("extends") : null;
    VirtualFile baseFile = extendsPath != null && extendsPath.isJsonPrimitive() ? findBase(configFile.getParent(), extendsPath.getAsString()) : null;
    // The base is merged with its own bases first, so a chain of extends folds from the far end
    // inward.
    JsonObject base = baseFile == null ? null : read(baseFile, visited);
    if (base == null) return json;
    // Keys set here overwrite a copy of the base's options, and each replaces the base's whole
    // value, nested objects included.
    JsonObject options = base.get("compilerOptions") instanceof JsonObject baseOptions ? baseOptions.deepCopy() : new JsonObject();
    if (json.get("compilerOptions") instanceof JsonObject own) own.entrySet().forEach(e -> options.add(e.getKey(), e.getValue()));
    json.add("compilerOptions", options);
    // The base's paths were written from the base's folder. Example: with the config in /p/app and
    // the base in /p/shared, the prefix is "../shared", so "src" becomes "../shared/src".
    String prefix = configFile.getParent().toNioPath().relativize(baseFile.getParent().toNioPath()).toString().replace('\\', '/');
    for (String key : List.of("files", "include", "exclude")) {
      // Any key of its own, even an empty array, keeps the base's list out.
      if (json.has(key) || !(base.get(key) instanceof JsonArray paths)) continue;
      JsonArray rebased = new JsonArray();
      // When both configs share a folder the prefix is empty and the path stays as written.
      for (JsonElement path : paths) rebased.add(prefix.isEmpty() ? path.getAsString() : prefix + "/" + path.getAsString());
      json.add(key, rebased);
    }
    return json;
  }

  /** The base config an "extends" names: a path from the config's folder, or a package's file in node_modules above it. */
  private static @Nullable VirtualFile findBase(@NotNull VirtualFile dir, @NotNull String path) {
    // Only a path starting with "." (such as "./base" or "../base") is relative; anything else is
    // looked for in every node_modules from the config's folder up.
    if (path.startsWith(".")) return withJson(dir, path);
    for (VirtualFile up = dir; up != null; up = up.getParent()) {
      VirtualFile found = withJson(up.findChild("node_modules"), path);
      if (found != null) return found;
    }
    return null;
  }

  /** The file at the path, or with .json added, or a folder's tsconfig.json. */
  private static @Nullable VirtualFile withJson(@Nullable VirtualFile dir, @NotNull String path) {
    if (dir == null) return null;
    VirtualFile file = dir.findFileByRelativePath(path);
    // A folder stands for its tsconfig.json; when it has none, the path with .json added is tried
    // next.
    if (file != null && file.isDirectory()) file = file.findChild(TSCONFIG);
    return file != null ? file : dir.findFileByRelativePath(path + ".json");
  }

  @Override
  public boolean configGraphIncludesFile(@NotNull VirtualFile file, @NotNull TypeScriptConfig config) {
    return includes(file, config, new HashSet<>());
  }

  private boolean includes(@NotNull VirtualFile file, @NotNull TypeScriptConfig config, @NotNull Set<VirtualFile> visited) {
    // A config reached before, through a cycle or along a second path, answers false; its first
    // visit already decided.
    if (!visited.add(config.getConfigFile())) return false;
    // Any other TypeScriptConfig takes in nothing here, and references gives it none either.
    if (config instanceof Config own && own.takesIn(file)) return true;
    for (VirtualFile reference : references(config)) {
      TypeScriptConfig referenced = parseConfigFile(reference);
      if (referenced != null && includes(file, referenced, visited)) return true;
    }
    return false;
  }

  /** The config files that the "references" of the config name: a folder stands for its tsconfig.json. */
  private static @NotNull List<VirtualFile> references(@NotNull TypeScriptConfig config) {
    List<VirtualFile> result = new ArrayList<>();
    if (!(config instanceof Config own) || !own.myJson.has("references") || !own.myJson.get("references").isJsonArray()) return result;
    for (JsonElement reference : own.myJson.getAsJsonArray("references")) {
      // An entry without a path is skipped, and so is a path that names nothing.
      String path = reference.isJsonObject() && reference.getAsJsonObject().has("path") ? reference.getAsJsonObject().get("path").getAsString() : null;
      VirtualFile target = path == null ? null : config.getConfigDirectory().findFileByRelativePath(path);
      if (target != null && target.isDirectory()) target = target.findChild(TSCONFIG);
      if (target != null) result.add(target);
    }
    return result;
  }

  /** The tsconfig.json files of the project's folder (outside node_modules) that no other config references. */
  @Override
  public @NotNull List<VirtualFile> getRootConfigFiles() {
    VirtualFile baseDir = myProject.getBaseDir();
    Set<VirtualFile> configs = new LinkedHashSet<>();
    if (baseDir == null) return new ArrayList<>();
    // node_modules folders are not entered, so configs inside packages never count as roots.
    VfsUtilCore.iterateChildrenRecursively(baseDir, file -> !(file.isDirectory() && "node_modules".equals(file.getName())), file -> {
      if (!file.isDirectory() && TSCONFIG.equals(file.getName())) configs.add(file);
      return true;
    });
    Set<VirtualFile> referenced = new HashSet<>();
    for (VirtualFile configFile : configs) {
      TypeScriptConfig config = parseConfigFile(configFile);
      // A config that can't be read references nothing, so the configs it names stay roots.
      if (config != null) referenced.addAll(references(config));
    }
    // Two configs that reference each other are both dropped.
    configs.removeAll(referenced);
    return new ArrayList<>(configs);
  }

  @Override
  public @Nullable IntPredicate getFilterId(@NotNull VirtualFile file) {
    // The governing config is fixed here; later tests don't look it up again.
    TypeScriptConfig config = getPreferableConfig(file);
    if (config == null) return null;
    return id -> {
      VirtualFile byId = VirtualFileManager.getInstance().findFileById(id);
      // An id with no file behind it tests false.
      return byId != null && configGraphIncludesFile(byId, config);
    };
  }

  @Override
  public @NotNull GlobalSearchScope createConfigScope(@NotNull TypeScriptConfig config) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return file != null && configGraphIncludesFile(file, config);
      }

      @Override
      public Project getProject() {
        return myProject;
      }
    };
  }

  /** TypeScript takes in the declarations of the packages under node_modules/@types without an import. */
  @Override
  public boolean isImplicitIncludedNodeModulesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile topDirectory) {
    // True for every file under a top folder named @types.
    return "@types".equals(topDirectory.getName());
  }

  private static final class Config implements TypeScriptConfig {
    private final VirtualFile myFile;
    private final JsonObject myJson;
    private final JsonObject myOptions;

    Config(@NotNull VirtualFile file, @NotNull JsonObject json) {
      myFile = file;
      myJson = json;
      // myOptions is the merged compilerOptions object inside myJson. Without a compilerOptions
      // object, every option reads as its default.
      myOptions = json.has("compilerOptions") && json.get("compilerOptions").isJsonObject() ? json.getAsJsonObject("compilerOptions")
                                                                                             : new JsonObject();
    }

    @Override
    public @NotNull VirtualFile getConfigFile() {
      return myFile;
    }

    @Override
    public @NotNull VirtualFile getConfigDirectory() {
      return myFile.getParent();
    }

    @Override
    public boolean isDirectoryBased() {
      // An empty "files" array still counts as a files list.
      return !myJson.has("files");
    }

    @Override
    public boolean isJSConfig() {
      return JSCONFIG.equalsIgnoreCase(myFile.getName());
    }

    private boolean option(@NotNull String name, boolean defaultValue) {
      JsonElement value = myOptions.get(name);
      return value != null && value.isJsonPrimitive() ? value.getAsBoolean() : defaultValue;
    }

    @Override
    public boolean strictNullChecks() {
      // An explicit strictNullChecks wins over strict: {"strict": true, "strictNullChecks": false}
      // reads as false.
      return option("strictNullChecks", option("strict", false));
    }

    @Override
    public boolean noImplicitThis() {
      return option("noImplicitThis", option("strict", false));
    }

    @Override
    public boolean allowJs() {
      // allowJs is on by default only for a jsconfig.json.
      return option("allowJs", isJSConfig());
    }

    @Override
    public boolean resolveJsonModule() {
      return option("resolveJsonModule", false);
    }

    @Override
    public boolean allowSyntheticDefaultImports() {
      return option("allowSyntheticDefaultImports", false);
    }

    @Override
    public @NotNull ImportsValues importsNotUsedAsValues() {
      JsonElement value = myOptions.get("importsNotUsedAsValues");
      String text = value != null && value.isJsonPrimitive() ? value.getAsString() : "";
      // Only the exact lowercase strings "preserve" and "error" count; anything else reads as
      // REMOVE.
      return text.equals("preserve") ? ImportsValues.PRESERVE : text.equals("error") ? ImportsValues.ERROR : ImportsValues.REMOVE;
    }

    @Override
    public @Nullable VirtualFile getBaseUrl() {
      JsonElement value = myOptions.get("baseUrl");
      return value != null && value.isJsonPrimitive() ? getConfigDirectory().findFileByRelativePath(value.getAsString()) : null;
    }

    private @NotNull List<String> strings(@NotNull String name) {
      List<String> result = new ArrayList<>();
      JsonElement value = myJson.get(name);
      if (value != null && value.isJsonArray()) {
        // Items are read as strings; a non-primitive item throws.
        for (JsonElement item : (JsonArray)value) result.add(item.getAsString());
      }
      return result;
    }

    /** The include patterns; every file of the folder when the config has neither files nor include. */
    @Override
    public @NotNull Collection<String> getIncludePatterns() {
      return myJson.has("include") || myJson.has("files") ? strings("include") : List.of("**/*");
    }

    @Override
    public @NotNull Collection<String> getExcludePatterns() {
      // An explicit exclude replaces both the defaults and outDir, even when it is empty.
      if (myJson.has("exclude")) return strings("exclude");
      List<String> result = new ArrayList<>(DEFAULT_EXCLUDES);
      JsonElement outDir = myOptions.get("outDir");
      if (outDir != null && outDir.isJsonPrimitive()) result.add(outDir.getAsString());
      return result;
    }

    boolean takesIn(@NotNull VirtualFile file) {
      // A listed file counts whatever its extension, and exclude doesn't apply to it.
      for (String path : strings("files")) {
        if (file.equals(getConfigDirectory().findFileByRelativePath(path))) return true;
      }
      String name = file.getName();
      // .d.ts files end with .ts and so count as scripts; JavaScript extensions count only with
      // allowJs.
      boolean script = name.endsWith(".ts") || name.endsWith(".tsx") || name.endsWith(".mts") || name.endsWith(".cts") ||
                       allowJs() && (name.endsWith(".js") || name.endsWith(".jsx") || name.endsWith(".mjs") || name.endsWith(".cjs"));
      if (!script || file.isDirectory()) return false;
      PathMatcher include = TypeScriptConfigUtil.getIncludeMatchers(this);
      PathMatcher exclude = TypeScriptConfigUtil.getExcludeMatchers(this);
      // Without an include matcher, nothing beyond the files list is taken in.
      return include != null && include.matches(file.toNioPath()) && (exclude == null || !exclude.matches(file.toNioPath()));
    }
  }
}
