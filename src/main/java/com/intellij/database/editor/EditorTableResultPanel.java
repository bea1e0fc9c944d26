package com.intellij.database.editor;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridFilteringModel;
import com.intellij.database.datagrid.GridPresentationMode;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.extractors.DataExtractorFactory;
import com.intellij.database.extractors.DataExtractorProperties;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The grid of a table editor: the rows of its hook-up, shown in a presentation mode, written out by an extractor, with a
 * filter line that may be hidden, and the columns' shown state and content language taken by name from a saved state.
 */
public class EditorTableResultPanel extends DataGrid {
  /**
   * Every grid starts in table mode until setPresentationMode changes it.
   */
  private GridPresentationMode myPresentationMode = GridPresentationMode.TABLE;
  private DataExtractorFactory.Text myExtractorFactory;
  private boolean myFilteringComponentShown = true;
  private boolean myIgnoreCurrentFilterText;
  /**
   * Keys are column names. setInitialColumnProperties replaces the whole map rather than merging
   * into it.
   */
  private Map<String, InitialColumnProperties> myInitialColumnProperties = new HashMap<>();

  public EditorTableResultPanel(@NotNull Project project, @NotNull GridDataHookUp<DataConsumer.Row, DataConsumer.Column> hookUp) {
    // The hook-up must be a database hook-up. Any other kind fails this cast with a
    // ClassCastException when the panel is built.
    super((DatabaseGridDataHookUp)hookUp);
    // The grid starts with the project's current extractor. setExtractorFactory changes it for
    // this grid only.
    myExtractorFactory = DataExtractorProperties.getCurrentExtractorFactory(project);
  }

  public @NotNull String getDisplayName() {
    return "Data";
  }

  public @NotNull GridPresentationMode getPresentationMode() {
    return myPresentationMode;
  }

  public void setPresentationMode(@NotNull GridPresentationMode mode) {
    myPresentationMode = mode;
  }

  public @NotNull DataExtractorFactory.Text getExtractorFactory() {
    return myExtractorFactory;
  }

  public void setExtractorFactory(@NotNull DataExtractorFactory.Text factory) {
    myExtractorFactory = factory;
  }

  public boolean isFilteringComponentShown() {
    return myFilteringComponentShown;
  }

  public void toggleFilteringComponent() {
    myFilteringComponentShown = !myFilteringComponentShown;
  }

  /** Puts the text in the filter line, the caret at the position (-1 for the end). */
  public void setFilterText(@NotNull String text, int caretPosition) {
    GridFilteringModel model = getDataHookup().getFilteringModel();
    // With no filtering model the text is dropped, and no filter is set.
    if (model != null) model.setFilterText(text);
  }

  /** Whether the text in the filter line is not yet the applied filter. */
  public void setIgnoreCurrentFilterText(boolean ignore) {
    myIgnoreCurrentFilterText = ignore;
  }

  public boolean isIgnoreCurrentFilterText() {
    return myIgnoreCurrentFilterText;
  }

  /** Model columns map to view columns one to one: the columns are not moved in this grid. */
  public @NotNull RawIndexConverter getRawIndexConverter() {
    // Each call gives the identity, so model column 3 is view column 3.
    return () -> IntUnaryOperator.identity();
  }

  /** The properties the columns take by name when they come. */
  public void setInitialColumnProperties(@NotNull Map<String, InitialColumnProperties> properties) {
    // The map is copied, so later changes to the caller's map do not reach this grid.
    myInitialColumnProperties = new HashMap<>(properties);
  }

  public boolean isColumnEnabled(@NotNull ModelIndex<DataConsumer.Column> column) {
    InitialColumnProperties properties = getInitialProperties(column);
    // A column with no saved state, or whose name is not in the map, is shown.
    return properties == null || properties.enabled();
  }

  public @NotNull Language getContentLanguage(@NotNull ModelIndex<DataConsumer.Column> column) {
    InitialColumnProperties properties = getInitialProperties(column);
    // A column with no saved state gets Language.ANY.
    return properties == null ? Language.ANY : properties.language();
  }

  private @Nullable InitialColumnProperties getInitialProperties(@NotNull ModelIndex<DataConsumer.Column> column) {
    // The column is matched by its name alone. Two columns of one name therefore share one saved
    // state.
    DataConsumer.Column c = getDataModel(DataAccessType.DATA_WITH_MUTATIONS).getColumn(column);
    return c == null ? null : myInitialColumnProperties.get(c.name);
  }

  /** Maps model indices to view indices. */
  public interface RawIndexConverter {
    @NotNull IntUnaryOperator column2View();
  }

  /** A column's saved state: shown or hidden, its content language and its stored view position. */
  public record InitialColumnProperties(boolean enabled, @NotNull Language language, int position) {
  }
}
