package com.intellij.database.datagrid;

import com.intellij.database.extractors.ObjectFormatter;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

/** A grid of a database result: the hook-up's models, the selection and the formatter that shows the values. */
public class DataGrid extends UserDataHolderBase implements CoreGrid<DataConsumer.Row, DataConsumer.Column>, com.intellij.openapi.Disposable {
  private final DatabaseGridDataHookUp myHookUp;
  private final SelectionModel<DataConsumer.Row, DataConsumer.Column> mySelectionModel;
  private final ObjectFormatter myFormatter = new ObjectFormatter();

  public DataGrid(@NotNull DatabaseGridDataHookUp hookUp) {
    myHookUp = hookUp;
    // The selection is bound to the hook-up's data model once, at construction.
    mySelectionModel = new SelectionModel<>(hookUp.getDataModel());
  }

  @Override
  public @NotNull GridModel<DataConsumer.Row, DataConsumer.Column> getDataModel(@NotNull DataAccessType type) {
    // The model depends on the access type. The visible columns and the selected rows are read
    // from DATA_WITH_MUTATIONS.
    return myHookUp.getModel(type);
  }

  public @NotNull SelectionModel<DataConsumer.Row, DataConsumer.Column> getSelectionModel() {
    return mySelectionModel;
  }

  public @NotNull DatabaseGridDataHookUp getDataHookup() {
    return myHookUp;
  }

  private final ColorsScheme myColorsScheme = new ColorsScheme();
  private final ResultView myResultView = new ResultView() {
    // Only remembered here; nothing is redrawn when it changes.
    private boolean myTransposed;

    @Override
    public void defaultBackgroundChanged() {
    }

    @Override
    public boolean isTransposed() {
      return myTransposed;
    }

    @Override
    public void setTransposed(boolean transposed) {
      myTransposed = transposed;
    }
  };
  /**
   * BorderLayout, so addGridHeaderComponent can put a header in NORTH.
   */
  private final javax.swing.JPanel myComponent = new javax.swing.JPanel(new java.awt.BorderLayout());

  /** The Swing component the grid is shown in. */
  public @NotNull javax.swing.JComponent getComponent() {
    return myComponent;
  }

  public @NotNull com.intellij.openapi.project.Project getProject() {
    return myHookUp.getProject();
  }

  @Override
  public void dispose() {
  }

  /** The colours the grid is painted in. */
  public @NotNull ColorsScheme getColorsScheme() {
    return myColorsScheme;
  }

  /** The view of the grid's rows; this grid has no Swing view, so it has nothing to repaint. */
  public @NotNull ResultView getResultView() {
    return myResultView;
  }

  /** The colours of a grid: the background of its cells, null for the editor's. */
  public static final class ColorsScheme {
    private java.awt.Color myDefaultBackground;

    public void setDefaultBackground(@org.jetbrains.annotations.Nullable java.awt.Color color) {
      myDefaultBackground = color;
    }

    public @org.jetbrains.annotations.Nullable java.awt.Color getDefaultBackground() {
      return myDefaultBackground;
    }
  }

  /** What shows the rows of a grid. */
  public interface ResultView {
    /** The grid's background colour changed. */
    void defaultBackgroundChanged();

    /** Whether the rows are shown as columns. */
    default boolean isTransposed() {
      return false;
    }

    /**
     * By default the value is dropped, so isTransposed stays false.
     */
    default void setTransposed(boolean transposed) {
    }
  }

  public @NotNull ObjectFormatter getObjectFormatter() {
    return myFormatter;
  }

  /** The columns shown: here every column of the model. */
  public @NotNull ModelIndexSet<DataConsumer.Column> getVisibleColumns() {
    // No column is hidden, so this always matches the column count of the mutations model.
    return getDataModel(DataAccessType.DATA_WITH_MUTATIONS).getColumnIndices();
  }
}
