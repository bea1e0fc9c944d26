package com.intellij.javascript.nodejs.documentation;

import com.intellij.javascript.nodejs.npm.AvailablePackageVersions;
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService;
import com.intellij.openapi.util.Ref;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.text.SemVer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registry facts shown in the documentation of Node packages.
 */
public final class NodeJsPackageDocumentation {
  private NodeJsPackageDocumentation() {
  }

  /**
   * The latest version of the package by its "latest" dist-tag: null while it is not known yet (a
   * fetch is then started and onLoaded runs once it ends), a Ref holding null when the registry has
   * no such version.
   */
  public static @Nullable Ref<SemVer> getLatest(@NotNull String packageName, @Nullable Runnable onLoaded) {
    NpmRegistryService service = NpmRegistryService.getInstance();
    AvailablePackageVersions versions = service.getCachedPackageVersions(packageName);
    if (versions != null) {
      // A cached entry answers at once, even without a usable "latest" tag. The Ref tells that
      // apart from "not known yet".
      return Ref.create(SemVer.parseFromText(versions.getDistTags().get("latest")));
    }
    // The fetch runs on a pool thread, and onLoaded runs there too, so UI work in it must switch
    // threads. Each uncached call starts another fetch, and the result is not passed on: the
    // caller asks again and is answered from the cache.
    AppExecutorUtil.getAppExecutorService().execute(() -> {
      service.getCachedOrFetchPackageVersions(null, packageName);
      if (onLoaded != null) onLoaded.run();
    });
    return null;
  }
}
