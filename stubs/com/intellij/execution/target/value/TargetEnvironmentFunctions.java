// Stand-in for the IDE platform's TargetEnvironmentFunctions: only what this project calls.
package com.intellij.execution.target.value;

import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetEnvironmentRequest;
import kotlin.Pair;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class TargetEnvironmentFunctions {
  private TargetEnvironmentFunctions() {
  }

  /** The upload root of the request that holds the local path, with the path relative to it ("." for the root itself). */
  public static Pair<TargetEnvironment.UploadRoot, String> getUploadRootForLocalPath(TargetEnvironmentRequest request, String localPath) {
    Path path = Paths.get(localPath).toAbsolutePath().normalize();
    char separator = request.getTargetPlatform().getPlatform().fileSeparator;
    for (TargetEnvironment.UploadRoot root : request.getUploadVolumes()) {
      Path rootPath = root.getLocalRootPath().toAbsolutePath().normalize();
      if (path.startsWith(rootPath)) {
        String relative = rootPath.relativize(path).toString();
        return new Pair<>(root, relative.isEmpty() ? "." : relative.replace(java.io.File.separatorChar, separator));
      }
    }
    return null;
  }
}
