/*
 * Gives each entry of the data source settings' side list a configurable made on first need, a
 * cached modified flag and a problem. It also ties the entry to a navigation Place under one key,
 * so a Place can be mapped back to its entry. Once the configurable exists, getName, isModified
 * and the problem checks read its edited copy; until then they read the stored object. The data
 * source and driver kinds report their own problems through collectProblems, and ItemsVisitor
 * dispatches on those two kinds. The modified flag keeps its first answer until resetModifiedCache
 * is called.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.AbstractDataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.dataSource.validation.DataSourceProblemsProvider;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.ui.navigation.Place;
import com.intellij.util.Processor;

import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a side list of the data source settings: the object it shows (a data source, a driver, the problems) and the
 * configurable that edits it, made when first needed.
 */
abstract class SidePanelItem<T, C extends Configurable> {
  /**
   * The key under which each item's Place holds the item itself; getItem and setItem both use it.
   */
  private static final String PLACE_KEY = "DatabaseConfigEditor.item";

  final DatabaseConfigEditorImpl myEditor;
  private final T myObject;
  private C myConfigurable;
  /**
   * A Boolean rather than a boolean so that null can mean the answer has not been worked out yet.
   */
  private Boolean myModified;
  private DataSourceProblem myProblem;
  private final Place myPlace;

  SidePanelItem(@NotNull DatabaseConfigEditorImpl editor, @NotNull T object) {
    myEditor = editor;
    myObject = object;
    // Each item owns its own Place and puts a reference to itself in it at construction.
    myPlace = new Place();
    setItem(myPlace, this);
  }

  @NotNull
  public T getObject() {
    return myObject;
  }

  @Nullable
  public C getConfigurable() {
    return myConfigurable;
  }

  /** Makes the item's configurable, once. */
  public C createConfigurable() {
    // A null result from doCreateConfigurable is not remembered, so the factory is asked again on
    // each later call; an item with no editor gets null every time.
    if (myConfigurable == null) myConfigurable = doCreateConfigurable();
    return myConfigurable;
  }

  @Nullable
  protected abstract C doCreateConfigurable();

  /** The name the list shows: that of the edited state when there is a configurable. */
  @NotNull
  public abstract String getName();

  @Nullable
  public JComponent getComponent() {
    C configurable = createConfigurable();
    // Asking for the component is what first makes the configurable; after that, getName and the
    // problem checks read its edited state.
    return configurable == null ? null : configurable.createComponent();
  }

  @NotNull
  public Place getPlace() {
    return myPlace;
  }

  /** Whether the configurable has changes not applied; worked out once until the cache is reset. */
  public boolean isModified() {
    // With no configurable the answer is false, and that false stays cached after a configurable
    // is made, until resetModifiedCache clears it.
    if (myModified == null) myModified = myConfigurable != null && myConfigurable.isModified();
    return myModified;
  }

  public void resetModifiedCache() {
    myModified = null;
  }

  /** The error shown for the item (a failed connection...), or null. */
  @Nullable
  public DataSourceProblem getDataSourceProblem() {
    return myProblem;
  }

  public void setDataSourceProblem(@Nullable DataSourceProblem problem) {
    myProblem = problem;
  }

  void disposeConfigurable() {
    // Only the UI resources are released; the reference is kept, so a later createConfigurable
    // returns the same object.
    if (myConfigurable != null) myConfigurable.disposeUIResources();
  }

  @Nullable
  static SidePanelItem<?, ?> getItem(@Nullable Place place) {
    // The value stored under the key is cast to an item; a null place gives null.
    return place == null ? null : (SidePanelItem<?, ?>)place.getPath(PLACE_KEY);
  }

  static void setItem(@NotNull Place place, @Nullable SidePanelItem<?, ?> item) {
    place.putPath(PLACE_KEY, item);
  }

  @Override
  public String toString() {
    return getName();
  }

  /** Visits the items by their kind; a kind it has no visit for is passed over. Returning false stops the visit. */
  abstract static class ItemsVisitor implements Processor<SidePanelItem<?, ?>> {
    @Override
    public boolean process(SidePanelItem<?, ?> item) {
      // Pattern matching sends each item to the overload for its kind; the errors item and any
      // other kind fall to the true below, so the visit goes on.
      if (item instanceof DataSourceItem dataSourceItem) return visit(dataSourceItem);
      if (item instanceof DriverItem driverItem) return visit(driverItem);
      return true;
    }

    boolean visit(DataSourceItem item) {
      return true;
    }

    boolean visit(DriverItem item) {
      return true;
    }
  }

  /** A data source. */
  static class DataSourceItem extends SidePanelItem<DbDataSource, AbstractDataSourceConfigurable<?, ?>> implements DataSourceProblemsProvider {
    DataSourceItem(@NotNull DatabaseConfigEditorImpl editor, @NotNull DbDataSourceImpl dataSource) {
      super(editor, dataSource);
    }

    @Override
    protected AbstractDataSourceConfigurable<?, ?> doCreateConfigurable() {
      DbDataSourceImpl element = (DbDataSourceImpl)getObject();
      // Only a data source whose delegate is a LocalDataSource gets an editor; for any other, the
      // name and problems come from the stored object.
      return element.getDelegate() instanceof LocalDataSource ? new DataSourceConfigurable(myEditor, element) : null;
    }

    /** The local data source as it is edited now: the configurable's copy, else the stored one; null for other data sources. */
    @Nullable
    public LocalDataSource extractActualLocalDataSource() {
      AbstractDataSourceConfigurable<?, ?> configurable = getConfigurable();
      // Once the configurable exists, its temporary copy is preferred, so the problems reflect
      // edits that are not applied yet.
      DasDataSource dataSource = configurable != null ? configurable.getTempDataSource() : (DasDataSource)getObject().getDelegate();
      return dataSource instanceof LocalDataSource local ? local : null;
    }

    public boolean isGlobal() {
      LocalDataSource dataSource = extractActualLocalDataSource();
      return dataSource != null && dataSource.isGlobal();
    }

    /** Whether the data source comes from another manager than the local one (and is no DDL data source). */
    public boolean isImported() {
      Object delegate = getObject().getDelegate();
      // A delegate that is neither a LocalDataSource nor an SqlDataSource counts as imported; a
      // local one or a DDL one does not.
      return !(delegate instanceof LocalDataSource) && !(delegate instanceof SqlDataSource);
    }

    @NotNull
    @Override
    public String getName() {
      AbstractDataSourceConfigurable<?, ?> configurable = getConfigurable();
      return configurable != null ? configurable.getTempDataSource().getName() : getObject().getName();
    }

    /** A name another data source has, no driver, no URL, or a URL the driver has no form for. */
    @Override
    public void collectProblems(@NotNull Consumer<? super DataSourceProblem> problems) {
      LocalDataSource dataSource = extractActualLocalDataSource();
      if (dataSource == null) return;
      // The stored delegate and the edited name go to the editor's uniqueness check; a clash is an
      // error, while the checks below only give warnings.
      if (!myEditor.isObjectNameUnique(getObject().getDelegate(), dataSource.getName())) {
        problems.accept(problem(DataSourceProblem.Level.ERROR, DatabaseBundle.message("problem.data.source.name.not.unique", dataSource.getName())));
      }
      DatabaseDriver driver = dataSource.getDatabaseDriver();
      if (driver == null) {
        problems.accept(problem(DataSourceProblem.Level.WARNING, DatabaseBundle.message("problem.data.source.no.driver")));
        // Without a driver the URL cannot be judged, so the checks stop here.
        return;
      }
      // The URL is judged against the driver that the editor's getTempTargetOrTarget gives, while
      // the link below still names the original driver.
      DatabaseDriver actualDriver = myEditor.getTempTargetOrTarget(driver).get();
      String url = dataSource.getUrl();
      if (StringUtil.isEmptyOrSpaces(url)) {
        problems.accept(problem(DataSourceProblem.Level.WARNING, DatabaseBundle.message("problem.data.source.no.url")));
      }
      else if (actualDriver instanceof DatabaseDriverImpl impl && !impl.acceptsUrl(url)) {
        // Only a DatabaseDriverImpl can judge a URL; the problem carries a link action that makes
        // a URL template from the current URL.
        problems.accept(problem(DataSourceProblem.Level.WARNING, DatabaseBundle.message("problem.data.source.url.not.of.driver", actualDriver.getName()),
                                new DataSourceProblem.NewUrlTemplate(driver, url)));
      }
    }

    private DataSourceProblem problem(DataSourceProblem.Level level, String text, Object... linkActions) {
      // The item's current name heads the problem, and the same text fills both text slots of the
      // HyperText, followed by the link actions.
      return new DataSourceProblem(this, DataSourceItem.class, level, new DataSourceProblem.HyperText(getName(), text, text, linkActions), null);
    }
  }

  /** A driver. */
  static class DriverItem extends SidePanelItem<DatabaseDriver, DatabaseDriverConfigurable> implements DataSourceProblemsProvider {
    DriverItem(@NotNull DatabaseConfigEditorImpl editor, @NotNull DatabaseDriver driver) {
      super(editor, driver);
    }

    @Override
    protected DatabaseDriverConfigurable doCreateConfigurable() {
      return getObject() instanceof DatabaseDriverImpl driver ? new DatabaseDriverConfigurable(myEditor, driver) : null;
    }

    @NotNull
    @Override
    public String getName() {
      DatabaseDriverConfigurable configurable = getConfigurable();
      return configurable != null ? configurable.getTempDriver().getName() : getObject().getName();
    }

    /** A driver without a class cannot connect. */
    @Override
    public void collectProblems(@NotNull Consumer<? super DataSourceProblem> problems) {
      DatabaseDriverConfigurable configurable = getConfigurable();
      // Reads the edited driver when the configurable exists, so a class that is typed but not yet
      // applied already clears the warning.
      DatabaseDriver driver = configurable != null ? configurable.getTempDriver() : getObject();
      if (StringUtil.isEmptyOrSpaces(driver.getDriverClass())) {
        String text = DatabaseBundle.message("problem.driver.no.class");
        // The link focuses the driver class field of the stored driver.
        problems.accept(new DataSourceProblem(this, DriverItem.class, DataSourceProblem.Level.WARNING,
                                              new DataSourceProblem.HyperText(getName(), text, text,
                                                                              new DataSourceProblem.FocusDriverClass(getObject())), null));
      }
    }
  }

  /** The problems of all items. */
  static class ErrorsItem extends SidePanelItem<DataSourceErrorsConfigurable, DataSourceErrorsConfigurable> {
    ErrorsItem(@NotNull DatabaseConfigEditorImpl editor, @NotNull DataSourceErrorsConfigurable configurable) {
      super(editor, configurable);
    }

    @Override
    protected DataSourceErrorsConfigurable doCreateConfigurable() {
      // The object is itself the configurable, so createConfigurable simply returns it.
      return getObject();
    }

    @NotNull
    @Override
    public String getName() {
      return getObject().getDisplayName();
    }
  }
}
