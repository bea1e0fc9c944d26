package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.options.ConfigurationException;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a data source of the settings; a data source not yet among the project's counts as modified until applied, and
 * applying it adds it to its manager and the project.
 */
public abstract class AbstractDataSourceConfigurable<E extends DbDataSource, T extends DasDataSource> extends AbstractDatabaseConfigurable<T> {
  private final E myElement;

  protected AbstractDataSourceConfigurable(@NotNull DatabaseConfigEditor controller, @NotNull E element) {
    // A data source element without a project fails here, at construction.
    super(controller, java.util.Objects.requireNonNull(element.getProject()));
    myElement = element;
  }

  @NotNull
  public E getDataSourceElement() {
    return myElement;
  }

  /** The copy of the data source that the form edits. */
  @NotNull
  public T getTempDataSource() {
    return getTempTarget();
  }

  /**
   * This is checked against the facade each time, so once apply has added the element it stops
   * counting as new.
   */
  private boolean isNew() {
    return !DbPsiFacade.getInstance(getProject()).getDataSources().contains(myElement);
  }

  @Override
  public boolean isModified() {
    // A new data source reports modified even with an untouched form, so that apply runs and
    // registers it.
    return super.isModified() || isNew();
  }

  @Override
  public void apply() throws ConfigurationException {
    // The edits go into the stored data source first, so it is added to the manager and project
    // with them.
    super.apply();
    if (isNew()) {
      DbPsiFacade facade = DbPsiFacade.getInstance(getProject());
      // The delegate must be a DasDataSource, otherwise this cast throws. It goes to the manager
      // before the facade.
      facade.getDataSourceManager(myElement).addDataSource((DasDataSource)myElement.getDelegate());
      facade.addDataSource(myElement);
    }
  }
}
