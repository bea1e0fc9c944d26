/*
 * Prepares the launch of a separate JPA console process for one persistence unit, supplying its
 * main class, JDK, classpath and JVM options. Static helpers list the units a project can offer
 * and gather classpath entries from the unit's module and from its configured data source. Each
 * instance wraps one unit pointer and resolves it again on every call. collectClassPath fails with
 * ExecutionException when the unit or its facet can no longer be found. tuneParams puts a fresh
 * timestamped temporary directory first on the classpath and passes its absolute path as a system
 * property.
 */
package com.intellij.jpa.engine;

import com.intellij.database.console.JdbcConsoleRunContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.facet.Facet;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.providers.EclipseLinkProvider;
import com.intellij.jpa.remote.JpaConsoleCommon;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JdkUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaConsoleRunContext implements ConsoleRunConfiguration.RunContext {

  /**
   * Returned by getMainClassName; collectClassPath adds the jar that contains this class to the
   * classpath.
   */
  public static final String MAIN_CLASS = "com.intellij.jpa.console.RemoteJpaServer";

  /**
   * Only the pointer is stored, so collectClassPath and tuneParams look up the unit and facet each
   * time they run.
   */
  private final PersistencePackagePointer myUnitFile;

  JpaConsoleRunContext(PersistencePackagePointer unitFile) {
    myUnitFile = unitFile;
  }

  // always new array
  public static PersistencePackagePointer[] getPossiblePersistenceUnits(Project project) {
    List<PersistencePackagePointer> model = new ArrayList<PersistencePackagePointer>();
    // Only JpaFacet instances whose module passes JpaEngine.isAvailable contribute, and each of
    // their units yields one pointer.
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(project)) {
      if (!(facet instanceof JpaFacet)) {
        continue;
      }
      if (!JpaEngine.isAvailable(facet.getModule())) {
        continue;
      }
      for(PersistencePackage unit: facet.getPersistenceUnits()){
        model.add(PersistencePackageAsVirtualFileImpl.findFile(unit, facet));
      }
    }
    return model.toArray(new PersistencePackagePointer[model.size()]);
  }

  public static boolean shouldAddGroovy(@Nullable Module module) {
    // The result is passed to addUtilJars as its Groovy flag. It is true for a null module, and
    // otherwise true only when GroovyShell is not found in the module's runtime scope.
    if (module == null) return true;
    return JavaPsiFacade.getInstance(module.getProject()).findClass("groovy.lang.GroovyShell",
                                                                    GlobalSearchScope.moduleRuntimeScope(module, false)) == null;
  }

  public static void addDataSourceJarsToClassPath(@NotNull PathsList cp, @NotNull PersistencePackage unit, @NotNull PersistenceFacet facet) {
    String dataSourceId = facet.getDataSourceId(unit);
    // Nothing is added when the unit has no data source id, or when no data source matches that
    // id.
    if (dataSourceId == null) return;
    LocalDataSource dataSource = DbSrcUtilsCore.findDataSource(facet.getModule().getProject(), dataSourceId);
    if (dataSource != null) {
      for (SimpleClasspathElement pathElement : dataSource.getClasspathElements()) {
        for (String url : pathElement.getClassesRootUrls()) {
          // Each classes root URL of every classpath element is added in presentable path form.
          cp.add(PathUtil.toPresentableUrl(url));
        }
      }
    }
  }

  public static void addModuleClassPath(@NotNull PathsList cp, @Nullable Module module) {
    if (module == null) return;
    // Adds the module's compiled classes and the classes of its dependencies, followed
    // recursively, excluding the SDK.
    OrderEnumerator.orderEntries(module).withoutSdk().recursively().classes().collectPaths(cp);
  }


  @Nullable
  public static Sdk getSdk(@NotNull PersistencePackagePointer unitFile) {
    Facet<?> facet = unitFile.getFacetPointer().getFacet();
    final Module module = facet == null ? null : facet.getModule();
    // Returns null when the facet pointer no longer resolves or its module has been disposed.
    if (module == null || module.isDisposed()) return null;

    final Project project = module.getProject();
    final Sdk projectJdk = ProjectRootManager.getInstance(project).getProjectSdk();
    final Sdk moduleSdk = ModuleRootManager.getInstance(module).getSdk();
    final VirtualFile homeDirectory = moduleSdk == null ? null : moduleSdk.getHomeDirectory();
    // The module SDK is used only when its home directory exists and is valid; otherwise the
    // project SDK is used, which may itself be null.
    final Sdk contextSdk = (homeDirectory == null || !homeDirectory.isValid()) ? projectJdk : moduleSdk;
    final String version = contextSdk == null ? null : JdkUtil.getJdkMainAttribute(contextSdk, Attributes.Name.IMPLEMENTATION_VERSION);
    // For example, a version of 1.8.0 compares at or above 1.6 and is returned, while 1.5.0
    // compares below it, as does a missing version attribute, and gives null.
    if (version != null && StringUtil.compareVersionNumbers(version, "1.6") >= 0) return contextSdk;

    return null;
  }

  @Nullable
  public Sdk getSdk() {
    return getSdk(myUnitFile);
  }

  public String getMainClassName() {
    return MAIN_CLASS;
  }

  public void collectClassPath(PathsList cp) throws ExecutionException {
    PersistencePackage unit = myUnitFile.findElement();
    // Checked before the facet, so a missing unit is reported first.
    if (unit == null) throw new ExecutionException(JpaMessages.message("jpa.console.unit.not.found"));

    PersistenceFacet facet = myUnitFile.getPersistenceFacet();
    if (facet == null || facet.getModule().isDisposed()) throw new ExecutionException(JpaMessages.message("jpa.console.facet.not.found"));

    Module module = facet.getModule();
    // Entries are added in this order: utility jars, JDBC console jars, the jar with the main
    // class, the jar with JpaConsoleCommon, data source driver jars, then the module classpath.
    JdbcConsoleRunContext.addUtilJars(cp, shouldAddGroovy(module));
    JdbcConsoleRunContext.addJdbcConsoleJars(cp);
    JdbcConsoleRunContext.addClassJar(cp, JpaEngine.class, getMainClassName());
    JdbcConsoleRunContext.addClassJar(cp, JpaEngine.class, JpaConsoleCommon.class.getName());
    addDataSourceJarsToClassPath(cp, unit, facet);
    addModuleClassPath(cp, module);
  }

  public void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) {
    File genPath = JpaEngineBase.getTempDirectory(myUnitFile.getFacetPointer().getProject());
    PersistencePackage unit = myUnitFile.findElement();
    JpaImplementationProvider provider = JpaUtil.findJpaProvider(myUnitFile.getPersistenceFacet(), unit, true);
    // A module named My App gives My_App-PU- followed by the current milliseconds.
    String path = myUnitFile.getFacetPointer().getModuleName().replace(' ', '_') + "-PU-" + System.currentTimeMillis();
    File tempPURoot;
    if (provider instanceof EclipseLinkProvider) {
      // For EclipseLink the root is a gen subdirectory. Its parent directory goes first on the
      // classpath, and the property names the resource gen/META-INF/persistence.xml relative to
      // that parent.
      tempPURoot = new File(genPath, path + File.separator + "gen");
      params.getVMParametersList().add("-Declipselink.persistencexml=" + tempPURoot.getName() + "/META-INF/persistence.xml");
      params.getClassPath().addFirst(tempPURoot.getParentFile().getAbsolutePath());
    } else {
      // For any other provider, the timestamped directory is itself the root and goes first on the
      // classpath.
      tempPURoot = new File(genPath, path);
      params.getClassPath().addFirst(tempPURoot.getAbsolutePath());
    }
    // Creates any missing parent directories too, so in the EclipseLink case both the timestamped
    // directory and gen are made.
    tempPURoot.mkdirs();
    // In both layouts this property carries the absolute path of the chosen root.
    params.getVMParametersList().add("-Dcom.jetbrains.jpa.root=" + tempPURoot.getAbsolutePath());
  }

}
