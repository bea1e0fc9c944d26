package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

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

  final class Provider {
    private Provider() {
    }

    public static TypeScriptConfigService get(@NotNull Project project) {
      return project.getService(TypeScriptConfigService.class);
    }
  }
}
