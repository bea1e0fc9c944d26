/*
 * Tests the launch setup of the console process for unit "pu" of module "My App". UnitFacet maps
 * every unit to the data source id "pg", and the context is built from the virtual file found for
 * the first unit. The first test registers a data source with a driver jar, checks the order of
 * the class path, then removes the unit and expects an error. The second checks that tuneParams
 * makes a folder for the launch, puts it first on the class path and passes it as a system
 * property.
 */
package com.intellij.jpa.engine;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.PathsList;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.ui.classpath.SimpleClasspathElement;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The console process of unit "pu" of module "My App", whose data source has a driver jar. */
class JpaConsoleRunContextTest {
  final Project project = new Project() {
    @Override public String getName() { return "shop"; }
  };
  final Module module = new Module() {
    @Override public Project getProject() { return project; }
    @Override public String getName() { return "My App"; }
  };
  /**
   * A mutable list, so a test can clear it later to make the unit disappear.
   */
  final List<PersistencePackage> units = new ArrayList<>(List.of(new PersistencePackage() {
    @Override public com.intellij.util.xml.GenericValue<String> getName() { return () -> "pu"; }
    @Override public Module getModule() { return module; }
  }));

  /**
   * An inner class, so it can reach the module and the units list; getDataSourceId answers "pg"
   * for every unit.
   */
  class UnitFacet extends Facet<Object> implements PersistenceFacet {
    UnitFacet() {
      // Both factory methods return null; the type only supplies its id and names.
      super(new FacetType<UnitFacet, Object>(new FacetTypeId<>("jpa"), "jpa", "JPA") {
        @Override public Object createDefaultConfiguration() { return null; }
        @Override public UnitFacet createFacet(Module m, String name, Object configuration, Facet underlying) { return null; }
      }, module, "JPA", null, null);
    }
    @Override public List<? extends PersistencePackage> getPersistenceUnits() { return units; }
    @Override public String getDataSourceId(PersistencePackage unit) { return "pg"; }
    @Override public PersistenceMappings getEntityMappings(PersistencePackage unit) { return null; }
    @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit) { return null; }
    @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
    @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
    @Override public ConfigFile[] getDescriptors() { return new ConfigFile[0]; }
  }

  /**
   * JUnit makes a new test instance for each test, so clearing units in one test leaves the other
   * with its unit.
   */
  final JpaConsoleRunContext context = new JpaConsoleRunContext(PersistencePackageAsVirtualFileImpl.findFile(units.get(0), new UnitFacet()));

  @Test
  void theClassPathHoldsTheConsoleTheRemoteJdbcLayerAndTheDriver() throws ExecutionException {
    // The id "pg" matches what UnitFacet returns, which links this data source to the unit.
    LocalDataSource dataSource = new LocalDataSource("postgres", "pg");
    dataSource.getClasspathElements().add(new SimpleClasspathElement(List.of("file:///drivers/postgresql.jar")));
    DataSourceStorage.getProjectStorage(project).addDataSource(dataSource);

    PathsList cp = new PathsList();
    context.collectClassPath(cp);
    List<String> paths = cp.getPathList();
    // Expected order: a jar first, then a Groovy entry, then a folder holding the remote JDBC
    // classes, and the driver last.
    assertTrue(paths.get(0).endsWith(".jar"), paths.get(0));
    assertTrue(paths.get(1).contains("groovy"), paths.get(1));
    assertTrue(new File(paths.get(2), "com/intellij/database/remote/jdbc/RemoteConnection.class").isFile());
    assertEquals("/drivers/postgresql.jar", paths.get(paths.size() - 1));
    assertEquals(JpaConsoleRunContext.MAIN_CLASS, context.getMainClassName());

    // With the list empty the unit cannot be found, and collectClassPath is expected to throw with
    // this exact message.
    units.clear();
    ExecutionException gone = assertThrows(ExecutionException.class, () -> context.collectClassPath(new PathsList()));
    assertEquals("Persistence unit not found", gone.getMessage());
  }

  @Test
  void eachLaunchGetsAUnitFolderOfItsOwnFirstOnTheClassPath() {
    SimpleJavaParameters params = new SimpleJavaParameters();
    context.tuneParams(project, params);
    String root = params.getClassPath().getPathList().get(0);
    assertTrue(new File(root).isDirectory());
    // The folder name starts with the module name, its space turned into an underscore, then
    // "PU-".
    assertTrue(new File(root).getName().startsWith("My_App-PU-"), root);
    assertEquals(List.of("-Dcom.jetbrains.jpa.root=" + root), params.getVMParametersList().getList());
    // File.delete removes only empty folders, so the launch folder goes first and its parent after
    // it.
    new File(root).delete();
    new File(root).getParentFile().delete();
  }
}
