package com.intellij.database.dataSource;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.util.Key;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits a data source kept on this machine: its name, driver, URL and user.
 */
public class DataSourceConfigurable extends AbstractDataSourceConfigurable<DbDataSourceImpl, LocalDataSource> {
  /** Gives the drivers a data source can be switched to; the settings editor puts it in its user data. */
  public static final Key<Function<DasDataSource, List<DatabaseDriver>>> DRIVER_VARIANTS_PROVIDER =
    Key.create("DataSourceConfigurable.DRIVER_VARIANTS_PROVIDER");

  private final LocalDataSource myDataSource;
  private final LocalDataSource myTemp;
  private JTextField myNameField;
  private JComboBox<DatabaseDriver> myDriverBox;
  private JTextField myUrlField;
  private JTextField myUserField;

  public DataSourceConfigurable(@NotNull DatabaseConfigEditor controller, @NotNull DbDataSourceImpl element) {
    super(controller, element);
    myDataSource = (LocalDataSource)element.getDelegate();
    // The temp target is a separate object with the same name and id, so edits reach the stored
    // data source only on apply.
    myTemp = new LocalDataSource(myDataSource.getName(), myDataSource.getUniqueId());
    myTemp.copyFrom(myDataSource);
  }

  /** The stored data source. */
  @NotNull
  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  @NotNull
  @Override
  public LocalDataSource getTarget() {
    return myDataSource;
  }

  @NotNull
  @Override
  public LocalDataSource getTempTarget() {
    return myTemp;
  }

  /** A copy of the edited data source to connect with: its driver is the driver as it is edited now. */
  @NotNull
  public LocalDataSource getTempDataSourceForConnection() {
    // This runs first so the copy includes typing not yet taken in.
    onUserActivity();
    LocalDataSource copy = new LocalDataSource(myTemp.getName(), myTemp.getUniqueId());
    copy.copyFrom(myTemp);
    DatabaseDriver driver = myTemp.getDatabaseDriver();
    // The temp target keeps the stored driver. The connection uses that driver's edited copy when
    // one is open, so unsaved driver changes are tried too.
    if (driver != null) copy.setDatabaseDriver(getController().getTempTargetOrTarget(driver).get());
    return copy;
  }

  public void setGlobal(boolean global) {
    myTemp.setGlobal(global);
  }

  /** Sets the driver; an edited copy of a driver stands for the driver it is a copy of. */
  public void setDriver(@Nullable DatabaseDriver driver) {
    // The other fields are taken in first, because resetUiFromTemp would otherwise overwrite them
    // from the temp target.
    onUserActivity();
    myTemp.setDatabaseDriver(driver == null ? null : storedDriver(driver));
    // The form must show the new driver before fireStateChanged. Otherwise its onUserActivity
    // would read the old selection back over it.
    resetUiFromTemp();
    fireStateChanged();
  }

  /**
   * The form has no field for this, so only the temp target and the editor are updated.
   */
  public void setSourceLoading(@NotNull DBIntrospectionOptions.SourceLoading sourceLoading) {
    myTemp.setSourceLoading(sourceLoading);
    fireStateChanged();
  }

  /** The driver was edited: the driver choice is shown again with the driver as it is now. */
  public void actualizeDriver() {
    resetUiFromTemp();
  }

  @Override
  public String getDisplayName() {
    return myTemp.getName();
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameField;
  }

  @NotNull
  @Override
  protected JComponent createPanel() {
    myNameField = new JTextField();
    myDriverBox = new JComboBox<>();
    myUrlField = new JTextField();
    myUserField = new JTextField();
    // Zero rows means any number of rows: two columns of label and field, with 5-pixel gaps.
    JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
    panel.add(new JLabel(DatabaseBundle.message("label.name")));
    panel.add(myNameField);
    panel.add(new JLabel(DatabaseBundle.message("label.DataSourceConfigurable.driver")));
    panel.add(myDriverBox);
    panel.add(new JLabel(DatabaseBundle.message("label.DataSourceConfigurable.url")));
    panel.add(myUrlField);
    panel.add(new JLabel(DatabaseBundle.message("label.DataSourceConfigurable.user")));
    panel.add(myUserField);
    return panel;
  }

  /** The driver choice holds the drivers the editor offers for the data source, and its own driver. */
  @Override
  protected void resetUi(@NotNull LocalDataSource temp) {
    myNameField.setText(temp.getName());
    // A missing URL or user is shown as empty; applyUi turns empty back into null.
    myUrlField.setText(temp.getUrl() == null ? "" : temp.getUrl());
    myUserField.setText(temp.getUserName() == null ? "" : temp.getUserName());
    Function<DasDataSource, List<DatabaseDriver>> variants = getController().getUserData(DRIVER_VARIANTS_PROVIDER);
    // The provider's list is copied because it may be immutable (List.of()) and it is changed
    // below.
    List<DatabaseDriver> drivers = new ArrayList<>(variants == null ? List.of() : variants.apply(temp));
    DatabaseDriver driver = temp.getDatabaseDriver();
    DatabaseDriver shown = driver == null ? null : getController().getTempTargetOrTarget(driver).get();
    // The choices show the drivers' edited copies, so changes made in an open driver editor are
    // visible.
    drivers.replaceAll(d -> getController().getTempTargetOrTarget(d).get());
    // The current driver is put first when the provider does not offer it, so it can still be
    // selected.
    if (shown != null && !drivers.contains(shown)) drivers.add(0, shown);
    myDriverBox.setModel(new DefaultComboBoxModel<>(drivers.toArray(new DatabaseDriver[0])));
    myDriverBox.setSelectedItem(shown);
  }

  /** The driver chosen is kept as the stored driver whose edited copy it is. */
  @Override
  protected void applyUi(@NotNull LocalDataSource temp) {
    temp.setName(myNameField.getText().trim());
    temp.setUrl(myUrlField.getText().trim().isEmpty() ? null : myUrlField.getText().trim());
    temp.setUserName(myUserField.getText().trim().isEmpty() ? null : myUserField.getText().trim());
    // With nothing selected, the pattern fails and the temp target keeps its driver.
    if (myDriverBox.getSelectedItem() instanceof DatabaseDriver driver) temp.setDatabaseDriver(storedDriver(driver));
  }

  /** The driver whose edited copy the driver is, or the driver itself. */
  @NotNull
  private DatabaseDriver storedDriver(@NotNull DatabaseDriver driver) {
    AbstractDatabaseConfigurable<?> configurable = getController().getConfigurable(driver, false, AbstractDatabaseConfigurable.class);
    // If an open configurable edits this driver, its target is the stored driver; otherwise the
    // driver given is already the stored one.
    return configurable != null && configurable.getTarget() instanceof DatabaseDriver stored ? stored : driver;
  }

  @Override
  protected void resetTemp() {
    myTemp.copyFrom(myDataSource);
  }

  /** A stored data source whose scope changed moves to the storage of its new scope. */
  @Override
  protected void applyTemp() {
    LocalDataSourceManager manager = LocalDataSourceManager.getInstance(getProject());
    // The data source is moved only when its scope changed and the manager already holds it. It is
    // removed before and added after copyFrom, so the manager takes it in with its new scope.
    boolean move = myDataSource.isGlobal() != myTemp.isGlobal() && manager.getDataSources().contains(myDataSource);
    if (move) manager.removeDataSource(myDataSource);
    myDataSource.copyFrom(myTemp);
    if (move) manager.addDataSource(myDataSource);
  }

  @Override
  protected boolean isTempModified() {
    // The form is not read here; isModified has already written it into the temp target.
    return !myTemp.sameSettings(myDataSource);
  }
}
