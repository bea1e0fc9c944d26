/*
 * Drives the Jest coverage engine on fake platform services: which run configurations it applies
 * to, the coverage suite it builds from an lcov file, how that file's records turn into per-file
 * line hits, and the coverage view's root and child nodes. The first test fakes the project's file
 * index and PSI manager through getService, so the view can map the temp folder to a small
 * PsiDirectory tree. The second provides neither and checks what a missing lcov file gives.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.WrappingRunConfiguration;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javascript.jest.JestConfigurationType;
import com.intellij.javascript.jest.JestRunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.ProjectData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JestCoverageEngineTest {
  /**
   * Makes a PsiDirectory with only a name, fixed subdirectories and a null virtual file, used
   * below to build the tree "project" holding ".idea" and "src".
   */
  private static PsiDirectory dir(String name, PsiDirectory... subdirectories) {
    return new PsiDirectory() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public PsiDirectory[] getSubdirectories() {
        return subdirectories;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
  }

  @Test
  void aJestRunsLcovFileBecomesTheSuitesDataShownFromItsContentRoot(@TempDir Path dir) throws Exception {
    Path src = Files.createDirectories(dir.resolve("src"));
    Files.writeString(src.resolve("sum.js"), "function sum(a, b) {\n  return a + b;\n}\n");
    Files.writeString(src.resolve("util.js"), "");
    Path lcov = Files.createDirectories(dir.resolve("coverage")).resolve("lcov.info");
    Files.writeString(lcov, """
      TN:
      SF:%s
      FN:1,sum
      FNDA:3,sum
      DA:1,3
      DA:2,3
      DA:3,0
      LF:3
      LH:2
      end_of_record
      TN:
      SF:src/util.js
      DA:1,1
      end_of_record
      SF:src/util.js
      DA:1,2
      DA:bad
      end_of_record
      """.formatted(src.resolve("sum.js")));
    // The view is expected to show only "src" under this root, leaving ".idea" out.
    PsiDirectory root = dir("project", dir(".idea"), dir("src"));
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ProjectFileIndex.class) {
          return serviceClass.cast(new ProjectFileIndex() {
            @Override
            public Module getModuleForFile(VirtualFile file) {
              return null;
            }

            @Override
            public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
              // The content root of any file under the temp folder is its grandparent; for
              // src/sum.js that is the temp folder itself, which findDirectory below maps to root.
              return file.getPath().startsWith(dir + "/") ? file.getParent().getParent() : null;
            }
          });
        }
        if (serviceClass == PsiManager.class) {
          // Captures the outer project, since inside the anonymous PsiManager `this` would mean
          // the manager.
          Project project = this;
          return serviceClass.cast(new PsiManager() {
            @Override
            public Project getProject() {
              return project;
            }

            @Override
            public PsiDirectory findDirectory(VirtualFile file) {
              return file.getPath().equals(dir.toString()) ? root : null;
            }
          });
        }
        // Any other service falls through to Project's default getService.
        return Project.super.getService(serviceClass);
      }
    };
    JestCoverageEngine engine = new JestCoverageEngine();
    // The trailing braces make an anonymous subclass, and isApplicableTo is still expected to
    // accept it.
    JestRunConfiguration configuration = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest") {};
    assertTrue(engine.isApplicableTo(configuration));
    RunConfigurationBase wrapper = new Wrapper(configuration);
    // A wrapping configuration counts when its peer is a Jest configuration; a wrapper with a null
    // peer is rejected.
    assertTrue(engine.isApplicableTo(wrapper));
    assertFalse(engine.isApplicableTo(new Wrapper(null)));

    CoverageEnabledConfiguration enabled = engine.createCoverageEnabledConfiguration(configuration);
    JestCoverageRunner runner = (JestCoverageRunner)enabled.getCoverageRunner();
    assertTrue(runner.acceptsCoverageEngine(engine));
    // A plain CoverageEnabledConfiguration, not the one the engine made, gets a null suite.
    assertNull(engine.createCoverageSuite(runner, "other", lcov::toString, new CoverageEnabledConfiguration(configuration)));
    CoverageSuite suite = engine.createCoverageSuite(runner, "jest", lcov::toString, enabled);
    assertSame(engine, suite.getCoverageEngine());

    ProjectData data = suite.getCoverageData(CoverageDataManager.getInstance(project));
    String sum = src.resolve("sum.js").toString();
    String util = src.resolve("util.js").toString();
    assertEquals(List.of(sum, util), List.copyOf(data.getClasses().keySet()));
    ClassData sumData = data.getClassData(sum);
    assertEquals(3, sumData.getLineData(1).getHits());
    assertEquals(0, sumData.getLineData(3).getHits());
    assertNull(sumData.getLineData(0));
    // the second record of a file adds to the first
    assertEquals(3, data.getClassData(util).getLineData(1).getHits());

    // The root node holds the PsiDirectory found for the content root of the suite's files, which
    // here is root itself.
    AbstractTreeNode<?> rootNode = engine.createCoverageViewExtension(project, new CoverageSuitesBundle(suite),
                                                                      new CoverageViewManager.StateBean()).createRootNode();
    assertSame(root, rootNode.getValue());
    List<AbstractTreeNode<?>> children = engine.createCoverageViewExtension(project, new CoverageSuitesBundle(suite),
                                                                            new CoverageViewManager.StateBean()).getChildrenNodes(rootNode);
    assertEquals(List.of("src"), children.stream().map(AbstractTreeNode::getName).toList());
  }

  @Test
  void aMissingLcovFileGivesNoDataAndTheViewFallsBackToTheProjectFolder(@TempDir Path dir) {
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
    JestCoverageEngine engine = new JestCoverageEngine();
    // The file supplier points at a file that doesn't exist in the temp folder.
    CoverageSuite suite = engine.createCoverageSuite(new JestCoverageRunner(), "jest", () -> dir.resolve("none.info").toString(), null,
                                                     0, null, false, false, true, project);
    // A missing lcov file gives null data, not an empty ProjectData, and so does an empty suite.
    assertNull(suite.getCoverageData(CoverageDataManager.getInstance(project)));
    assertNull(engine.createEmptyCoverageSuite(new JestCoverageRunner()).getCoverageData(null));
    // With no ProjectFileIndex or PsiManager override, the root node is expected to fall back to
    // the directory of the project's base folder.
    assertEquals(project.getBaseDir(), ((PsiDirectory)engine.createCoverageViewExtension(project, new CoverageSuitesBundle(suite),
                 new CoverageViewManager.StateBean()).createRootNode().getValue()).getVirtualFile());
  }

  /**
   * A minimal WrappingRunConfiguration whose peer is fixed at construction, used to check that
   * isApplicableTo looks through wrappers.
   */
  private static final class Wrapper extends RunConfigurationBase implements WrappingRunConfiguration<RunConfiguration> {
    private final RunConfiguration myPeer;

    Wrapper(RunConfiguration peer) {
      myPeer = peer;
    }

    @Override
    public RunConfiguration getPeer() {
      return myPeer;
    }
  }
}
