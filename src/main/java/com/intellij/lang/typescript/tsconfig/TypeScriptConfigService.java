package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tsconfig files of a project and which of them governs a file.
 */
public interface TypeScriptConfigService {
  /**
   * The config that governs the TypeScript file, if any.
   */
  @Nullable
  TypeScriptConfig getPreferableConfig(@NotNull VirtualFile file);

  /**
   * The config that takes the file in directly (by its files or include patterns), preferred as getPreferableConfig
   * prefers; here the preferable config, when it takes the file in.
   */
  @Nullable
  default TypeScriptConfig getDirectIncludePreferableConfig(@NotNull VirtualFile file) {
    // Only the preferable config is tried; when it doesn't take the file in, the result is null
    // even if another config would.
    TypeScriptConfig config = getPreferableConfig(file);
    return config != null && configGraphIncludesFile(file, config) ? config : null;
  }

  /**
   * The config (a jsconfig.json or a tsconfig.json that allows JavaScript) that governs the JavaScript file, if any.
   */
  @Nullable
  TypeScriptConfig getPreferableJSConfig(@NotNull VirtualFile file);

  @Nullable
  TypeScriptConfig parseConfigFile(@NotNull VirtualFile configFile);

  /**
   * Whether the config or one it references takes in the file.
   */
  boolean configGraphIncludesFile(@NotNull VirtualFile file, @NotNull TypeScriptConfig config);

  /**
   * The configs that no other config references.
   */
  @NotNull
  List<VirtualFile> getRootConfigFiles();

  /**
   * A test of the files (by id) that the file's config takes in; null when no config governs the file.
   */
  @Nullable
  IntPredicate getFilterId(@NotNull VirtualFile file);

  /**
   * The files the config takes in.
   */
  @NotNull
  GlobalSearchScope createConfigScope(@NotNull TypeScriptConfig config);

  /**
   * Whether the .ts file of the node_modules package (its folder topDirectory) is taken in without an import.
   */
  boolean isImplicitIncludedNodeModulesFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull VirtualFile topDirectory);

  /**
   * Tests a file by its virtual file id.
   */
  @FunctionalInterface
  interface IntPredicate {
    boolean test(int fileId);
  }

  final class Provider {
    private Provider() {
    }

    /**
     * May return null when the project has no such service; isAccessible allows for that.
     */
    public static TypeScriptConfigService get(@NotNull Project project) {
      return project.getService(TypeScriptConfigService.class);
    }

    /** Whether code of the context file may use the file: the config of the context, if any, takes the file in. */
    public static boolean isAccessible(@NotNull Project project, @Nullable VirtualFile context, @NotNull VirtualFile file) {
      TypeScriptConfigService service = get(project);
      // No service, no context file or no governing config all leave the file accessible.
      TypeScriptConfig config = service == null || context == null ? null : service.getPreferableConfig(context);
      return config == null || service.configGraphIncludesFile(file, config);
    }
  }
}
