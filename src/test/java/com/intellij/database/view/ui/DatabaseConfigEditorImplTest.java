/*
 * Exercises DatabaseConfigEditorImpl against a project's data source manager, PSI facade and file
 * editors. The data source list is grouped into Global and Project sections and ends with a
 * Problems entry that counts problems. Creating, removing, copying, scope and driver changes, and
 * driver URL template fixes all stay pending in the editor until applyTo writes them to the
 * facade, storages and driver manager. The driver manager and global storage are shared across
 * tests and are cleared after each one.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbPsiFacadeImpl;
import com.intellij.database.view.ui.DatabaseConfigEditorImpl.DataSourceSettings;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseConfigEditorImplTest {
  /**
   * Each test instance gets its own project. The editors, facade and manager below are looked up
   * for it.
   */
  private final Project project = new Project() {
  };
  private final FileEditorManager editors = FileEditorManager.getInstance(project);
  private final DbPsiFacade facade = DbPsiFacade.getInstance(project);
  private final LocalDataSourceManager manager = LocalDataSourceManager.getInstance(project);

  /**
   * The driver list and global data source storage are not per project, so entries left here would
   * show up in later tests.
   */
  @AfterEach
  void forgetGlobalState() {
    DatabaseDriverManager.getInstance().getDrivers().clear();
    DataSourceStorage.getStorage().getDataSources().clear();
  }

  /**
   * Registers the source with both the manager and the facade, and returns the facade's wrapper
   * element used to pick list entries.
   */
  private DbDataSource stored(LocalDataSource dataSource) {
    DbDataSource element = ((DbPsiFacadeImpl)facade).createDataSourceWrapperElement(dataSource, manager);
    manager.addDataSource(dataSource);
    facade.addDataSource(element);
    return element;
  }

  /**
   * Separator entries are rendered as "-" plus their title, so the Global section header reads
   * "-Global". Other entries use toString.
   */
  private static List<String> shown(DatabaseConfigSideTab tab) {
    List<String> result = new ArrayList<>();
    JList<Object> list = tab.getList();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      Object o = list.getModel().getElementAt(i);
      result.add(o instanceof DatabaseConfigSideTab.SeparatorEntry s ? "-" + s.title() : o.toString());
    }
    return result;
  }

  /**
   * The event's data context comes from the list, so actions see the list's current selection.
   */
  private static AnActionEvent event(DatabaseConfigSideTab tab) {
    return new AnActionEvent(ActionToolbar.getDataContextFor(tab.getList()), new Presentation());
  }

  /**
   * Runs the first left-toolbar action of the given class. It throws when no such action exists.
   */
  private static void run(DatabaseConfigSideTab tab, Class<?> actionClass) {
    AnAction action = List.of(tab.myLeftActions.getChildren(null)).stream().filter(actionClass::isInstance).findFirst().orElseThrow();
    action.actionPerformed(event(tab));
  }

  /**
   * Finds a context action by its template text, and throws when none matches.
   */
  private static AnAction named(DatabaseConfigSideTab tab, String text) {
    return List.of(tab.myContextActions.getChildren(null)).stream()
      .filter(a -> text.equals(a.getTemplatePresentation().getText())).findFirst().orElseThrow();
  }

  /**
   * The id and the name are the same string, with a placeholder class name and one URL template.
   */
  private static DatabaseDriverImpl driver(String name, String template) {
    DatabaseDriverImpl driver = new DatabaseDriverImpl(name, name);
    driver.setDriverClass("Driver");
    driver.getUrlTemplates().add(template);
    return driver;
  }

  /**
   * getComponent builds the UI before refillSidePanel fills the list from the settings.
   */
  private DatabaseConfigEditorImpl open(DataSourceSettings settings) {
    DatabaseConfigEditorImpl editor = new DatabaseConfigEditorImpl(settings);
    editor.getComponent();
    editor.refillSidePanel(settings, false);
    return editor;
  }

  @Test
  void addedAndRemovedDataSourcesShowInTheListAndAreStoredOnApply() throws Exception {
    DbDataSource alpha = stored(new LocalDataSource("alpha"));
    LocalDataSource global = new LocalDataSource("beta");
    global.setGlobal(true);
    DbDataSource beta = stored(global);
    DataSourceSettings settings = new DataSourceSettings(facade, null);
    DatabaseConfigEditorImpl editor = open(settings);
    // Neither data source has a driver yet: each is a problem.
    assertEquals(List.of("-Global", "beta", "-Project", "alpha", "----", "Problems (2)"), shown(editor.myDsSideTab));

    LocalDataSource gamma = new LocalDataSource("gamma");
    editor.onCreated(gamma);
    // gamma has no driver either, so the count rises to 3.
    assertEquals(List.of("-Global", "beta", "-Project", "alpha", "gamma", "----", "Problems (3)"), shown(editor.myDsSideTab));
    // The new data source becomes the selection.
    assertEquals("gamma", editor.myDsSideTab.getSelectedDataSources().first().getName());
    assertTrue(editor.isAnyEditorModified());

    editor.myDsSideTab.getList().setSelectedValue(editor.myDsSideTab.getSidePanelItem(alpha), false);
    run(editor.myDsSideTab, DatabaseConfigSideTab.RemoveAction.class);
    assertEquals(List.of("-Global", "beta", "-Project", "gamma", "----", "Problems (2)"), shown(editor.myDsSideTab));
    assertTrue(facade.getDataSources().contains(alpha), "nothing is stored before apply");
    LightVirtualFile console = new LightVirtualFile("console.sql", null, "");
    console.putUserData(DatabaseDataKeysCore.DATA_SOURCE_KEY, alpha);
    // The console is tied to alpha through its user data, so removing alpha affects it on apply.
    editors.openFile(console, false);

    editor.applyTo(settings);
    assertEquals(0, editors.getOpenFiles().length, "the files of a removed data source are closed");
    // After apply the facade holds beta and a new element for gamma, and alpha is gone.
    assertEquals(List.of(beta, settings.facade.findDataSource(gamma.getUniqueId())), facade.getDataSources());
    // Only gamma is in project storage, because beta is global.
    assertEquals(List.of(gamma), DataSourceStorage.getProjectStorage(project).getDataSources());
    assertTrue(settings.newDataSources.isEmpty());
    assertFalse(editor.isAnyEditorModified());
  }

  @Test
  void editsReachTheDataSourceOnlyOnApplyAndCopiesGetAFreeNameAndThePassword() throws Exception {
    LocalDataSource local = new LocalDataSource("alpha");
    local.setPassword("secret");
    DbDataSource alpha = stored(local);
    DataSourceSettings settings = new DataSourceSettings(facade, null);
    DatabaseConfigEditorImpl editor = open(settings);

    DataSourceConfigurable configurable = editor.getConfigurable(local, true, DataSourceConfigurable.class);
    configurable.createComponent();
    // The change to global stays in the configurable. With true, refillSidePanel lists the pending
    // state while the source itself is still not global.
    configurable.setGlobal(true);
    editor.refillSidePanel(settings, true);
    assertFalse(local.isGlobal());
    assertEquals(List.of("-Global", "alpha", "----", "Problems (1)"), shown(editor.myDsSideTab));

    // The copy takes the first free name, "alpha 2", and the secret service carries over the
    // source's password.
    DasDataSource copy = editor.myDsSideTab.copy(alpha, configurable);
    assertEquals("alpha 2", copy.getName());
    assertEquals("secret", editor.getSecretService().getPassword(copy));
    editor.applyTo(settings);
    assertTrue(local.isGlobal());
    assertEquals(List.of("alpha", "alpha 2"), facade.getDataSources().stream().map(DbDataSource::getName).toList());
  }

  @Test
  void aUrlTheDriverHasNoFormForIsAProblemUntilTheFormIsAdded() {
    DatabaseDriverImpl driver = new DatabaseDriverImpl("pg", "PostgreSQL");
    driver.setDriverClass("org.postgresql.Driver");
    driver.getUrlTemplates().add("jdbc:postgresql://{host}/{database}");
    LocalDataSource local = new LocalDataSource("alpha");
    local.setDatabaseDriver(driver);
    // The URL starts with "jdbc:pgsql", which does not fit the driver's only template, and that is
    // the one problem counted.
    local.setUrl("jdbc:pgsql://localhost/test");
    stored(local);
    DataSourceSettings settings = new DataSourceSettings(facade, null);
    settings.newDrivers.add(driver);
    DatabaseConfigEditorImpl editor = open(settings);
    assertEquals("Problems (1)", editor.myDsSideTab.myErrorsConfigurable.getDisplayName());
    // A driver that a data source uses cannot be removed.
    assertFalse(editor.myDrSideTab.canRemove(editor.myDrSideTab.getSidePanelItem(driver)), "a driver in use stays");

    SidePanelItem<?, ?> item = editor.myDsSideTab.getSidePanelItems().iterator().next();
    DataSourceProblem problem = editor.myErrorsCollector.getProblems(item).get(0);
    // The problem's first link action adds the source URL as a template to the driver
    // configurable's temporary driver. The stored driver keeps one template until apply, and the
    // Problems title loses its count.
    editor.processAction(problem.getText().getLinkActions()[0]);
    DatabaseDriverConfigurable driverConfigurable = editor.getConfigurable(driver, false, DatabaseDriverConfigurable.class);
    assertEquals(List.of("jdbc:postgresql://{host}/{database}", "jdbc:pgsql://localhost/test"), driverConfigurable.getTempDriver().getUrlTemplates());
    assertEquals(1, driver.getUrlTemplates().size(), "the stored driver changes on apply");
    assertEquals("Problems", editor.myDsSideTab.myErrorsConfigurable.getDisplayName());
  }

  @Test
  void aConnectionErrorIsShortenedWithALinkToTheFullTextAndClosingClearsIt() {
    LocalDataSource local = new LocalDataSource("alpha");
    DbDataSource alpha = stored(local);
    DatabaseConfigEditorImpl editor = open(new DataSourceSettings(facade, null));
    DataSourceConfigurable configurable = editor.getConfigurable(local, true, DataSourceConfigurable.class);
    SidePanelItem<?, ?> item = editor.myDsSideTab.getSidePanelItem(alpha);

    // The short text is the exception message plus a "view" link to the full text.
    editor.showErrorNotification(configurable, "connect", new IllegalArgumentException("bad port value"));
    assertEquals("bad port value (<a href=\"$ACTION0\">view</a>)", item.getDataSourceProblem().getText().getShortDescription());
    // Errors are cleared per id, so clearing "other" leaves the "connect" error in place.
    editor.showErrorNotification(configurable, "other", null);
    assertNotNull(item.getDataSourceProblem(), "clearing another id keeps the error");
    editor.showErrorNotification(configurable, "connect", null);
    // Passing null for the same id removes the problem.
    assertNull(item.getDataSourceProblem());
  }

  @Test
  void theDriverMenuOffersTheDriversThatFitTheUrlAndTheScopeActionMakesTheSelectionGlobal() throws Exception {
    DatabaseDriverImpl pg = driver("PostgreSQL", "jdbc:postgresql://{host}/{database}");
    DatabaseDriverImpl ng = driver("PgJDBC NG", "jdbc:postgresql:{database}");
    LocalDataSource local = new LocalDataSource("alpha");
    local.setDatabaseDriver(pg);
    local.setUrl("jdbc:postgresql://localhost/test");
    DbDataSource alpha = stored(local);
    DataSourceSettings settings = new DataSourceSettings(facade, null);
    DatabaseDriverImpl my = driver("MySQL", "jdbc:mysql://{host}");
    // pg and ng both have templates starting "jdbc:postgresql", which fit the source URL; my's
    // MySQL template does not.
    settings.newDrivers.addAll(List.of(pg, ng, my));
    DatabaseConfigEditorImpl editor = open(settings);
    DataSourcesSideTab tab = editor.myDsSideTab;
    tab.getList().setSelectedValue(tab.getSidePanelItem(alpha), false);

    AnAction[] drivers = ((ActionGroup)named(tab, "Change Driver")).getChildren(event(tab));
    // Only the fitting drivers are offered, in the order they were added.
    assertEquals(List.of("PostgreSQL", "PgJDBC NG"), Stream.of(drivers).map(a -> a.getTemplatePresentation().getText()).toList());
    // Picks ng and then switches the selected source to the global scope. The list then shows
    // alpha under Global and no problem count.
    drivers[1].actionPerformed(event(tab));
    named(tab, "Change Scope").actionPerformed(event(tab));
    assertEquals(List.of("-Global", "alpha", "----", "Problems"), shown(tab));

    editor.applyTo(settings);
    // The drivers added to the settings reach the driver manager in their original order.
    assertEquals(List.of(pg, ng, my), DatabaseDriverManager.getInstance().getDrivers(), "new drivers are stored");
    assertSame(ng, local.getDatabaseDriver());
    assertTrue(local.isGlobal());
    // The global storage holds the source exactly once.
    assertEquals(List.of(local), DataSourceStorage.getStorage().getDataSources().stream().filter(local::equals).toList());
  }
}
