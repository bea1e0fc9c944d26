/*
 * Static helpers that find the TypeScript config governing a file, read compiler flags from it,
 * edit its JSON and turn its include and exclude globs into java.nio path matchers. Config lookup
 * goes through the project's TypeScriptConfigService, which picks a preferable TypeScript or JS
 * config per file. Edits parse a small JSON snippet with PsiFileFactory and swap it into the
 * config's PSI, so they need write access. Pattern handling resolves each pattern against the
 * config directory, expands it into several glob variants and joins them into one brace group that
 * the default file system compiles.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.html.HtmlCompatibleFile;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.model.ModelBranchUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtilRt;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptConfigUtil {

  /**
   * A file with no config yields null, because isNonStandardName treats a null config as standard.
   */
  public static String getNonStandardProjectFileName(@NotNull Project project, @NotNull VirtualFile el) {
    TypeScriptConfig config = getConfigForFile(project, el);
    return getNonStandardProjectFileName(config);
  }

  @Nullable
  public static String getNonStandardProjectFileName(@Nullable TypeScriptConfig config) {
    return isNonStandardName(config) ? getConfigProjectFileName(config) : null;
  }


  @NotNull
  public static String getConfigProjectFileName(@NotNull TypeScriptConfig config) {
    // Separators follow the host OS, so on Windows the path comes back with backslashes.
    return FileUtil.toSystemDependentName(config.getConfigFile().getPath());
  }

  @Nullable
  public static VirtualFile finDefaultTypesDirectory(@NotNull VirtualFile context) {
    // Null when no node_modules resolve root exists above context or when it has no @types child.
    VirtualFile nodeModules = JSLibraryUtil.findUpClosestNodeModulesResolveRoot(context);
    return nodeModules != null ? nodeModules.findChild("@types") : null;
  }

  public static String toLibraryName(@NotNull String rawName) {
    // Lowercases first, so "ES6" and "es6" both map to "es2015"; other names such as "DOM" come
    // back as "dom".
    rawName = StringUtil.toLowerCase(rawName);
    if (rawName.equals("es6")) return "es2015"; // TS-specific intricacy
    if (rawName.equals("es7")) return "es2016"; // TS-specific intricacy
    return rawName;
  }

  public static boolean isNonStandardName(@Nullable TypeScriptConfig config) {
    if (config == null) return false;
    return isNonStandardName(config.getConfigFile());
  }

  public static boolean isNonStandardName(@NotNull VirtualFile configFile) {
    // The comparison ignores case, so "TSConfig.json" counts as standard while "tsconfig.app.json"
    // does not.
    return !configFile.getName().equalsIgnoreCase("tsconfig.json");
  }


  @Nullable
  private static JsonProperty getFilesProperty(Project project, TypeScriptConfig config) {
    PsiFile file = PsiManager.getInstance(project).findFile(config.getConfigFile());
    return getProperty(file, "files");
  }

  @Nullable
  private static JsonProperty getIncludeProperty(Project project, TypeScriptConfig config) {
    PsiFile file = PsiManager.getInstance(project).findFile(config.getConfigFile());
    return getProperty(file, "include");
  }

  @Nullable
  private static JsonProperty getProperty(@Nullable PsiFile file, @NotNull String propertyName) {
    if (file == null) return null;
    // Only the top-level object's direct properties are searched; a nested "files" key is never
    // found.
    JsonObject jsonObject = (JsonObject)PsiTreeUtil.getChildOfType(file, JsonObject.class);
    if (jsonObject == null) return null;
    return jsonObject.findProperty(propertyName);
  }

  public static boolean addVirtualFileToConfigFiles(final Project project, final VirtualFile file, final TypeScriptConfig config) {
    // Fails fast unless called inside a write action, since the array PSI is replaced below.
    ApplicationManager.getApplication().assertWriteAccessAllowed();

    assert !config.isDirectoryBased();
    // "files" is preferred; "include" is used only when "files" is absent, and either property's
    // value must be a JSON array or the cast throws.
    JsonProperty property = getFilesProperty(project, config);
    if (property == null) {
      property = getIncludeProperty(project, config);
      if (property == null) return false;
    }
    JsonArray value = (JsonArray)property.getValue();
    if (value == null) return false;

    // The new entry is a '/'-separated path computed by VfsUtilCore from the config file to the
    // added file; null when VfsUtilCore finds no such path.
    String path = VfsUtilCore.findRelativePath(config.getConfigFile(), file, '/');
    if (path == null) return false;
    PsiElement result = addValueToJsonArray(project, value, path);
    if (result == null) return false;

    return true;
  }

  @Nullable
  public static PsiElement addValueToJsonArray(@NotNull Project project, @NotNull JsonArray value, @NotNull String toAdd) {
    List<JsonValue> list = value.getValueList();
    String text = value.getText();
    StringBuilder builder = new StringBuilder(text);
    int i = text.lastIndexOf("]");
    // A leading comma is added only when the array already has elements, so an empty array gets no
    // stray separator.
    String str = (list.isEmpty() ? "" : ",") + "\"" + toAdd + "\"";
    builder.insert(i, str);
    return value.replace(createJSONAndGetPropertyValue(project, builder.toString()));
  }

  @NotNull
  private static JsonValue createJSONAndGetPropertyValue(@NotNull Project project, @NotNull String propertyValue) {
    String tempName = "tempName";
    // The property name is a throwaway key; only the parsed value is kept for the caller.
    JsonProperty property = createJsonProperty(project, tempName, propertyValue, false);
    return Objects.requireNonNull(property.getValue());
  }

  @NotNull
  public static JsonProperty createJsonProperty(@NotNull Project project, @NotNull String propertyName, @NotNull String propertyValue, boolean withComma) {
    // propertyValue is inserted verbatim as raw JSON, so callers must pass already-quoted or
    // structured JSON text; requireNonNull throws if the snippet does not parse into the named
    // property.
    String json = String.format("{ \"" + propertyName + "\":%s" + (withComma ? "," : "") + " }", propertyValue);
    PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText(JsonLanguage.INSTANCE, json);
    return Objects.requireNonNull(getProperty(psiFile, propertyName));
  }

  public static boolean strictNullChecks(@Nullable PsiElement context) {
    // Returns false when there is no context, it is invalid, it is not TypeScript, or no config
    // applies; JS configs are ignored by the one-argument lookup.
    if (context == null || !context.isValid() || !DialectDetector.isTypeScript(context)) return false;
    TypeScriptConfig file = getConfigForPsiFile(context.getContainingFile());
    return file != null && file.strictNullChecks();
  }

  public static boolean noImplicitThis(@Nullable PsiElement context) {
    if (context == null || !context.isValid() || !DialectDetector.isTypeScript(context)) return false;
    TypeScriptConfig file = getConfigForPsiFile(context.getContainingFile());
    return file != null && file.noImplicitThis();
  }

  /**
   * Returns an absolute path unchanged and null for an empty one; a relative path is resolved
   * against baseFile.
   */
  public static String getOutDirectory(VirtualFile baseFile, String relativeOrAbsolutePath) {
    if (StringUtil.isEmpty(relativeOrAbsolutePath)) return null;
    if (FileUtil.isAbsolute(relativeOrAbsolutePath)) return relativeOrAbsolutePath;
    VirtualFile file =
      VfsUtil.findRelativeFile(baseFile, ArrayUtilRt.toStringArray(FileUtil.splitPath(FileUtil.toCanonicalPath(relativeOrAbsolutePath))));
    return file == null ? null : file.getCanonicalPath();
  }

  @Nullable
  public static TypeScriptConfig getConfigForPsiFile(@Nullable PsiFile file) {
    return getConfigForPsiFile(file, false);
  }

  @Nullable
  public static TypeScriptConfig getConfigForPsiFile(@Nullable PsiFile psiFile, boolean includeJSConfig) {
    // Maps a model-branch copy back to its original PSI, so the lookup uses the real file.
    psiFile = (PsiFile)ModelBranchUtil.findOriginalPsi(psiFile);
    // Returns null during indexing (dumb mode) instead of querying the service.
    if (psiFile == null || DumbService.isDumb(psiFile.getProject())) {
      return null;
    }
    final VirtualFile file = psiFile.getOriginalFile().getViewProvider().getVirtualFile();
    final Project project = psiFile.getProject();
    final TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    TypeScriptConfig config;
    // Plain JS and HTML-compatible files that are not TypeScript use the JS config lookup;
    // everything else, including TypeScript inside HTML-compatible files, uses the TypeScript
    // lookup.
    if ((psiFile instanceof JSFile || psiFile instanceof HtmlCompatibleFile) && !DialectDetector.isTypeScript(psiFile)) {
      config = service.getPreferableJSConfig(file);
    }
    else {
      config = service.getPreferableConfig(file);
    }
    // With includeJSConfig false, a JS config found by either branch is hidden and null is
    // returned.
    if (!includeJSConfig && config != null && config.isJSConfig()) return null;
    return config;
  }

  @Nullable
  public static TypeScriptConfig getConfigForFile(@Nullable Project project, @NotNull VirtualFile file) {
    // Unlike getConfigForPsiFile, this neither checks dumb mode nor filters out JS configs.
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (project == null) return null;
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    return service.getPreferableConfig(file);
  }

  public static boolean configGraphIncludesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile tsConfigFile) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    // The given file is parsed as a config first; if parsing yields null the answer is false
    // without consulting the graph.
    TypeScriptConfig tsConfig = service.parseConfigFile(tsConfigFile);
    return tsConfig != null && service.configGraphIncludesFile(file, tsConfig);
  }

  @Nullable
  public static VirtualFile getParentConfigWithName(@Nullable VirtualFile file, @NotNull String name) {
    if (file == null) return null;

    // A directory argument is searched itself; a plain file starts from its parent, and the
    // closest match wins.
    VirtualFile toSearch = file.isDirectory() ? file : file.getParent();
    // The walk stops at the root or at the first invalid directory, returning null.
    while (toSearch != null && toSearch.isValid()) {
      VirtualFile child = toSearch.findChild(name);
      if (child != null) return child;
      toSearch = toSearch.getParent();
    }
    return null;
  }

  @Nullable
  public static PathMatcher getExcludeMatchers(@NotNull TypeScriptConfig config) {
    Collection<String> patterns = config.getExcludePatterns();
    return getMatcher(config, patterns, true);
  }

  @Nullable
  public static PathMatcher getIncludeMatchers(@NotNull TypeScriptConfig config) {
    Collection<String> patterns = config.getIncludePatterns();
    return getMatcher(config, patterns, false);
  }

  @Nullable
  private static PathMatcher getMatcher(@NotNull TypeScriptConfig config,
                                        @NotNull Collection<String> patterns,
                                        boolean allowTrailingRecursion) {
    return getMatcher(config.getConfigDirectory(), patterns, allowTrailingRecursion);
  }

  /**
   * Builds a glob matcher for the patterns resolved against baseDir.
   * Returns null if there are no patterns or a pattern is invalid:
   * a trailing ** (unless allowTrailingRecursion) or .. after **.
   */
  @Nullable
  public static PathMatcher getMatcher(@NotNull VirtualFile baseDir,
                                        @NotNull Collection<String> patterns,
                                        boolean allowTrailingRecursion) {
    String tsConfigDirectoryPath = baseDir.getPath();
    List<String> patternList = new ArrayList<>();
    String invalidTrailingRecursionPattern = "(^|/)\\*\\*/?$";
    String invalidDotDotAfterRecursiveWildcardPattern = "(^|/)\\*\\*/(.*/)?\\.\\.($|/\\*?)";

    for (String pattern : patterns) {
      if ((!allowTrailingRecursion && Pattern.compile(invalidTrailingRecursionPattern).matcher(pattern).find()) ||
          Pattern.compile(invalidDotDotAfterRecursiveWildcardPattern).matcher(pattern).find()) {
        return null;
      }

      // Relative patterns are anchored at the config directory; braces are escaped because every
      // pattern is later placed inside one glob brace group, where a literal brace would be read
      // as group syntax.
      String stringPath = escapeGlobPattern(JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(tsConfigDirectoryPath,
                                                                                                            pattern));
      preprocessPatterns(patternList, stringPath);
    }

    if (patternList.isEmpty()) return null;

    FileSystem fs = FileSystems.getDefault();
    String result = "glob:{" + String.join(",", patternList) + "}";
    try {
      return fs.getPathMatcher(result);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      Logger.getInstance(TypeScriptConfigUtil.class).error(e);
      // If the glob fails to compile, an error is logged and the fallback matches everything under
      // the config directory for include patterns and nothing for exclude patterns, so nothing is
      // silently dropped from the config scope.
      Path path = Paths.get(tsConfigDirectoryPath);
      return candidate -> !allowTrailingRecursion && candidate.startsWith(path);
    }
  }

  private static void preprocessPatterns(@NotNull List<String> patternList, @NotNull String stringPath) {
    patternList.add(stringPath);
    if (!stringPath.endsWith("*")) {
      patternList.add(stringPath + "/**");
    }
    String replace = StringUtil.replace(stringPath, "/**", "");
    patternList.add(replace);
    if (!replace.endsWith("*")) {
      patternList.add(replace + "/**");
    }
  }

  @NotNull
  private static String escapeGlobPattern(@NotNull String pattern) {
    // not escaped:
    // *,?,!,-,[,]
    return pattern.replace("{", "\\{").replace("}", "\\}");
  }

  @Nullable
  public static PathMatcher getPathMatcher(@NotNull Collection<String> rawPaths) {
    if (rawPaths.isEmpty()) return null;
    FileSystem fs = FileSystems.getDefault();
    List<String> objects = new ArrayList<>();
    rawPaths.forEach(el -> preprocessPatterns(objects, el));
    String result = "glob:{" + String.join(",", objects) + "}";
    try {
      return fs.getPathMatcher(result);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      Logger.getInstance(TypeScriptConfigUtil.class).warn(e);
      return candidate -> false;
    }
  }

  public static boolean isRootDiskPath(@NotNull String stringPath) {
    return FileUtil.isAbsolute(stringPath);
  }

  /**
   * False both when no config applies and when the only config is a JS config, since the
   * one-argument lookup filters JS configs out.
   */
  public static boolean allowJS(@Nullable PsiFile file) {
    final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(file);
    if (config == null) {
      return false;
    }
    return config.allowJs();
  }

  @NotNull
  public static List<VirtualFile> getRootConfigFiles(@NotNull Project project) {
    final TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    return service.getRootConfigFiles();
  }
}
