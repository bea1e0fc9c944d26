/*
 * Singleton file type for HPROF heap dumps, giving a fixed name, a localized description and
 * display name from the profiler bundle, the hprof extension and an icon. Opening a file first
 * checks its binary header and only on a match hands the file to the profiler import action as a
 * java.io.File.
 */
package com.intellij.profiler.ultimate.hprof.impl;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profiler.actions.ImportProfilerResultAction;
import com.intellij.profiler.fileTypes.AbstractSnapshotFileType;
import com.intellij.profiler.ultimate.UltimateProfilerBundleKt;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HprofFileType extends AbstractSnapshotFileType {

  /**
   * The private constructor keeps this the only instance, which the detector returns on a match.
   */
  public static final HprofFileType INSTANCE = new HprofFileType();
  public static final String EXTENSION = "hprof";

  private HprofFileType() {
  }

  @NotNull
  @NonNls
  @Override
  public String getName() {
    return "HPROF";
  }

  @NlsContexts.Label
  @NotNull
  @Override
  public String getDescription() {
    return UltimateProfilerBundleKt.profilerMessage("filetype.hprof.dump.description");
  }

  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return UltimateProfilerBundleKt.profilerMessage("filetype.hprof.dump.display.name");
  }

  @NlsSafe
  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXTENSION;
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return AllIcons.FileTypes.Hprof;
  }

  /**
   * Returns false without importing when the header check fails, and true after calling the
   * import.
   */
  public boolean openFileInAssociatedApplication(Project project, @NotNull VirtualFile file) {
    if (!checkBinaryHeader("JAVA PROFILE", file)) return false;

    ImportProfilerResultAction.Companion.importProfilerDump(project, file.toNioPath().toFile(), null, null, null);

    return true;
  }

}
