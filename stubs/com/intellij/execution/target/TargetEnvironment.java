// Stand-in for the IDE platform's TargetEnvironment: only what this project calls.
package com.intellij.execution.target;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.progress.ProgressIndicator;

import java.nio.file.Path;
import java.util.Map;

public abstract class TargetEnvironment {
  private final TargetEnvironmentRequest myRequest;

  protected TargetEnvironment(TargetEnvironmentRequest request) {
    myRequest = request;
  }

  public TargetEnvironmentRequest getRequest() {
    return myRequest;
  }

  public abstract Map<UploadRoot, UploadableVolume> getUploadVolumes();

  public abstract Map<DownloadRoot, DownloadableVolume> getDownloadVolumes();

  public abstract Map<TargetPortBinding, Integer> getTargetPortBindings();

  public abstract Map<LocalPortBinding, ResolvedPortBinding> getLocalPortBindings();

  public abstract TargetPlatform getTargetPlatform();

  public abstract Process createProcess(TargetedCommandLine commandLine, ProgressIndicator indicator) throws ExecutionException;

  public abstract void shutdown();

  public abstract static class TargetPath {
    public static final class Persistent extends TargetPath {
      private final String myAbsolutePath;

      public Persistent(String absolutePath) {
        myAbsolutePath = absolutePath;
      }

      public String getAbsolutePath() {
        return myAbsolutePath;
      }
    }

    public static final class Temporary extends TargetPath {
      private final String myParentDirectory;

      public Temporary(String parentDirectory) {
        myParentDirectory = parentDirectory;
      }

      public String getParentDirectory() {
        return myParentDirectory;
      }
    }
  }

  public static final class UploadRoot {
    private final Path myLocalRootPath;
    private final TargetPath myTargetRootPath;

    public UploadRoot(Path localRootPath, TargetPath targetRootPath) {
      myLocalRootPath = localRootPath;
      myTargetRootPath = targetRootPath;
    }

    public Path getLocalRootPath() {
      return myLocalRootPath;
    }

    public TargetPath getTargetRootPath() {
      return myTargetRootPath;
    }
  }

  public static final class DownloadRoot {
    private final Path myLocalRootPath;
    private final TargetPath myTargetRootPath;
    private final String myPersistentId;

    public DownloadRoot(Path localRootPath, TargetPath targetRootPath, String persistentId) {
      myLocalRootPath = localRootPath;
      myTargetRootPath = targetRootPath;
      myPersistentId = persistentId;
    }

    public Path getLocalRootPath() {
      return myLocalRootPath;
    }

    public TargetPath getTargetRootPath() {
      return myTargetRootPath;
    }

    public String getPersistentId() {
      return myPersistentId;
    }
  }

  public static final class TargetPortBinding {
    private final Integer myLocal;
    private final int myTarget;

    public TargetPortBinding(Integer local, int target) {
      myLocal = local;
      myTarget = target;
    }

    public Integer getLocal() {
      return myLocal;
    }

    public int getTarget() {
      return myTarget;
    }
  }

  public static final class LocalPortBinding {
    private final int myLocal;
    private final Integer myTarget;

    public LocalPortBinding(int local, Integer target) {
      myLocal = local;
      myTarget = target;
    }

    public int getLocal() {
      return myLocal;
    }

    public Integer getTarget() {
      return myTarget;
    }
  }

  public interface UploadableVolume {
  }

  public interface DownloadableVolume {
  }
}
