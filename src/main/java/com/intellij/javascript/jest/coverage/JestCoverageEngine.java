/*
 * Connects the platform's coverage framework to Jest. It claims run configurations whose
 * underlying profile, after unwrapping, is a JestRunConfiguration; it creates coverage settings
 * and JestCoverageSuite objects for them and supplies the Jest annotator. Source files are
 * identified by their virtual file path, and findRootDir treats the keys of the coverage data as
 * file system paths. Per-test coverage, untouched files, test lookup and recompilation are
 * answered with false, null or empty results. The coverage view is rooted at the content root of
 * the first covered file that resolves, falls back to the project base directory, and hides .idea
 * entries.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageListRootNode;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.coverage.view.DirectoryCoverageViewExtension;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javascript.jest.JestRunConfiguration;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.html.HtmlFileImpl;
import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JestCoverageEngine extends CoverageEngine {
  /**
   * Also returned as the presentable text of the engine.
   */
  public static final String ID = "JestJavaScriptTestRunnerCoverage";

  @Override
  public boolean isApplicableTo(@NotNull RunConfigurationBase conf) {
    // Unwrapping lets a configuration that wraps a Jest configuration qualify as well.
    return WrappingRunConfiguration.unwrapRunProfile(conf) instanceof JestRunConfiguration;
  }

  @Override
  public boolean canHavePerTestCoverage(@NotNull RunConfigurationBase conf) {
    return false;
  }

  @Override
  public @NotNull CoverageEnabledConfiguration createCoverageEnabledConfiguration(@NotNull RunConfigurationBase configuration) {
    return new JestCoverageEnabledConfiguration(configuration);
  }

  @Override
  public CoverageSuite createCoverageSuite(@NotNull CoverageRunner covRunner,
                                           @NotNull String name,
                                           @NotNull CoverageFileProvider coverageDataFileProvider,
                                           String @Nullable [] filters,
                                           long lastCoverageTimeStamp,
                                           @Nullable String suiteToMerge,
                                           boolean coverageByTestEnabled,
                                           boolean tracingEnabled,
                                           boolean trackTestFolders,
                                           Project project) {
    // The filters and suiteToMerge arguments are not passed on, so they have no effect on Jest
    // suites.
    return new JestCoverageSuite(covRunner,
                                 name,
                                 coverageDataFileProvider,
                                 lastCoverageTimeStamp,
                                 coverageByTestEnabled,
                                 tracingEnabled,
                                 trackTestFolders,
                                 project,
                                 this);
  }

  @Override
  public CoverageSuite createCoverageSuite(@NotNull CoverageRunner covRunner,
                                           @NotNull String name,
                                           @NotNull CoverageFileProvider coverageDataFileProvider,
                                           @NotNull CoverageEnabledConfiguration config) {
    // Only settings created by this engine produce a suite; any other settings get null. Such a
    // suite is stamped with the current time and tracks test folders, but has per-test coverage
    // and tracing turned off.
    if (config instanceof JestCoverageEnabledConfiguration) {
      Project project = config.getConfiguration().getProject();

      return createCoverageSuite(covRunner,
                                 name,
                                 coverageDataFileProvider,
                                 null,
                                 new Date().getTime(),
                                 null,
                                 false,
                                 false,
                                 true,
                                 project);
    }
    return null;
  }

  @Override
  public CoverageSuite createEmptyCoverageSuite(@NotNull CoverageRunner coverageRunner) {
    // The runner argument is ignored; the empty suite is bound only to this engine.
    return new JestCoverageSuite(this);
  }

  @Override
  public @NotNull CoverageAnnotator getCoverageAnnotator(@NotNull Project project) {
    return JestCoverageAnnotator.getInstance(project);
  }

  @Override
  public boolean coverageEditorHighlightingApplicableTo(@NotNull PsiFile psiFile) {
    // Editor highlighting covers JavaScript files and HTML files whose PSI is HtmlFileImpl.
    return psiFile instanceof JSFile || psiFile instanceof HtmlFileImpl;
  }

  /**
   * Accepts every file, so no source filtering happens at this step.
   */
  public boolean acceptedByFilters(@NotNull PsiFile psiFile, @NotNull CoverageSuitesBundle suite) {
    return true;
  }

  @Override
  public boolean recompileProjectAndRerunAction(@NotNull Module module,
                                                @NotNull CoverageSuitesBundle suite,
                                                @NotNull Runnable chooseSuiteAction) {
    return false;
  }

  @Override
  public String getQualifiedName(@NotNull File outputFile, @NotNull PsiFile sourceFile) {
    return getQName(sourceFile);
  }

  /**
   * The qualified name is the file's virtual path. A PSI file with no virtual file yields null.
   */
  private static @Nullable String getQName(@NotNull PsiFile sourceFile) {
    VirtualFile file = sourceFile.getVirtualFile();
    if (file == null) {
      return null;
    }
    return file.getPath();
  }

  @Override
  public @NotNull Set<String> getQualifiedNames(@NotNull PsiFile sourceFile) {
    String qName = getQName(sourceFile);
    // A file without a virtual path maps to no names rather than to a null entry.
    return qName != null ? Collections.singleton(qName) : Collections.emptySet();
  }

  @Override
  public boolean includeUntouchedFileInCoverage(@NotNull String qualifiedName,
                                                @NotNull File outputFile,
                                                @NotNull PsiFile sourceFile,
                                                @NotNull CoverageSuitesBundle suite) {
    // Files without coverage data are never added as zero-coverage entries, which fits with
    // collectSrcLinesForUntouchedFile returning null.
    return false;
  }

  @Override
  public List<Integer> collectSrcLinesForUntouchedFile(@NotNull File classFile, @NotNull CoverageSuitesBundle suite) {
    return null;
  }

  @Override
  public List<PsiElement> findTestsByNames(String @NotNull [] testNames, @NotNull Project project) {
    return Collections.emptyList();
  }

  @Override
  public String getTestMethodName(@NotNull PsiElement element, @NotNull AbstractTestProxy testProxy) {
    return null;
  }

  @Override
  public @Nls String getPresentableText() {
    return ID;
  }

  @Override
  public boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir) {
    // Only files get coverage statistics in the project view; directories show none.
    return !fileOrDir.isDirectory();
  }

  @Override
  public CoverageViewExtension createCoverageViewExtension(Project project,
                                                           CoverageSuitesBundle suiteBundle,
                                                           CoverageViewManager.StateBean stateBean) {
    return new DirectoryCoverageViewExtension(project, getCoverageAnnotator(project), suiteBundle, stateBean) {
      @Override
      public List<AbstractTreeNode<?>> getChildrenNodes(AbstractTreeNode parent) {
        // Removes children named .idea at every level of the tree, not only under the root.
        return ContainerUtil.filter(super.getChildrenNodes(parent), child -> !StringUtil.equals(child.getName(), ".idea"));
      }

      @Override
      public @NotNull AbstractTreeNode createRootNode() {
        // Wrapped in a read action because findRootDir reads the VFS and project file index, and
        // the PSI directory lookup needs read access.
        AbstractTreeNode root = ReadAction.compute(() -> {
          VirtualFile topLevelDir = findRootDir(project, suiteBundle);
          if (topLevelDir == null) {
            // Used when no covered file resolves to a content root, for example when the coverage
            // data is empty or its files are not in the VFS.
            topLevelDir = myProject.getBaseDir();
          }
          PsiDirectory rootDir = PsiManager.getInstance(myProject).findDirectory(topLevelDir);
          return new CoverageListRootNode(myProject, rootDir, mySuitesBundle, myStateBean);
        });
        return root;
      }
    };
  }

  private static @Nullable VirtualFile findRootDir(
    @NotNull Project project,
    @NotNull CoverageSuitesBundle suitesBundle
  ) {
    CoverageDataManager coverageDataManager = CoverageDataManager.getInstance(project);
    // Returns the first match, going through suites in bundle order and then coverage keys in map
    // order. Passing false to findFileByIoFile skips the VFS refresh, so files not yet known to
    // the VFS are passed over.
    for (CoverageSuite suite : suitesBundle.getSuites()) {
      ProjectData projectData = suite.getCoverageData(coverageDataManager);
      if (projectData != null) {
        for (String path : projectData.getClasses().keySet()) {
          VirtualFile file = VfsUtil.findFileByIoFile(new File(path), false);
          if (file != null && file.isValid()) {
            ProjectFileIndex index = ProjectFileIndex.getInstance(project);
            VirtualFile contentRootForFile = index.getContentRootForFile(file);
            // For example, a covered /proj/src/a.js inside content root /proj returns /proj, and
            // the search stops there.
            if (contentRootForFile != null && contentRootForFile.isDirectory() && contentRootForFile.isValid()) {
              return contentRootForFile;
            }
          }
        }
      }
    }
    return null;
  }
}
