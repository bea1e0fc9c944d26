// Stand-in for the IDE platform's CoverageEngine: only what this project calls.
package com.intellij.coverage;

import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Declares the hooks a coverage engine must supply; the optional hooks return false or null here,
 * so an engine that skips them recompiles nothing, adds no untouched file, shows no project view
 * statistics and gets no coverage view extension.
 */
public abstract class CoverageEngine {
  public static final com.intellij.openapi.extensions.ExtensionPointName<CoverageEngine> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.coverageEngine");

  public abstract boolean isApplicableTo(RunConfigurationBase conf);

  public abstract boolean canHavePerTestCoverage(RunConfigurationBase conf);

  public abstract CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase conf);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    String[] filters, long lastCoverageTimeStamp, String suiteToMerge,
                                                    boolean coverageByTestEnabled, boolean tracingEnabled, boolean trackTestFolders,
                                                    Project project);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    CoverageEnabledConfiguration config);

  public abstract CoverageSuite createEmptyCoverageSuite(CoverageRunner coverageRunner);

  public abstract CoverageAnnotator getCoverageAnnotator(Project project);

  public abstract boolean coverageEditorHighlightingApplicableTo(PsiFile psiFile);

  public boolean recompileProjectAndRerunAction(Module module, CoverageSuitesBundle suite, Runnable chooseSuiteAction) {
    return false;
  }

  public String getQualifiedName(File outputFile, PsiFile sourceFile) {
    return null;
  }

  public abstract Set<String> getQualifiedNames(PsiFile sourceFile);

  public boolean includeUntouchedFileInCoverage(String qualifiedName, File outputFile, PsiFile sourceFile, CoverageSuitesBundle suite) {
    return false;
  }

  public abstract List<Integer> collectSrcLinesForUntouchedFile(File classFile, CoverageSuitesBundle suite);

  public abstract List<PsiElement> findTestsByNames(String[] testNames, Project project);

  public abstract String getTestMethodName(PsiElement element, AbstractTestProxy testProxy);

  public abstract String getPresentableText();

  public boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir) {
    return false;
  }

  public CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle,
                                                           CoverageViewManager.StateBean stateBean) {
    return null;
  }
}
