package com.intellij.database.view.editors;

import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.AnActionButtonUpdater;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the object editors.
 */
public final class DatabaseEditorUtil {
  private DatabaseEditorUtil() {
  }

  /** Enables a toolbar action or not, once and for all. */
  public static final class FlagUpdater implements AnActionButtonUpdater {
    private final boolean myFlag;

    public FlagUpdater(boolean flag) {
      myFlag = flag;
    }

    @Override
    public boolean isEnabled(AnActionEvent e) {
      // The event is ignored; the answer is fixed at construction.
      return myFlag;
    }
  }
  /** How rows of a list of editors are made and removed; each may refuse. */
  public interface EditorModelHelper<T> {
    /** A new row, or null when none may be made. */
    @Nullable
    T createRow();

    /** Whether the row may go; the helper has taken the row's object out of the model when it returns true. */
    boolean removeRow(T item, int idx);
  }

  /** The rows of a list of editors, one column with each editor's text; adding and removing go through the helper. */
  public static final class EditorsTableModel<T> extends ListTableModel<T> {
    private final EditorModelHelper<T> myHelper;
    private final boolean myReorderable;

    EditorsTableModel(@NotNull EditorModelHelper<T> helper, boolean reorderable, @NotNull String columnName) {
      super(new ColumnInfo<T, String>(columnName) {
        @Override
        public String valueOf(T item) {
          // The cell shows the row's toString, so an editor's toString is its label in the list.
          return String.valueOf(item);
        }
      });
      myHelper = helper;
      myReorderable = reorderable;
    }

    @Override
    public void addRow() {
      T row = myHelper.createRow();
      // A null row means the helper refused, and the list stays as it was.
      if (row != null) addRow(row);
    }

    /** Removes the row when the helper lets it go; false otherwise. */
    public boolean removeRow(int idx) {
      // The helper is asked first; the row leaves the list only once the helper has taken its
      // object out of the model, so the two stay in step.
      if (!myHelper.removeRow(getItem(idx), idx)) return false;
      getItems().remove(idx);
      // Without this event the view would go on showing the deleted row.
      fireTableRowsDeleted(idx, idx);
      return true;
    }

    public boolean canExchangeRows(int oldIndex, int newIndex) {
      // The indices play no part: either every move is allowed or none is.
      return myReorderable;
    }
  }

  /** A list of the editors of a table's objects, adding and removing rows through the helper. */
  @NotNull
  public static <T> ListTableModel<T> createTableModel(@NotNull TableEditorModel tableModel,
                                                       @NotNull EditorModelHelper<T> helper,
                                                       boolean reorderable) {
    return new EditorsTableModel<>(helper, reorderable, com.intellij.database.DatabaseBundle.message("column.name.name"));
  }

  /** A table of editors above the editor of the selected row. */
  public static final class DbListTableWithEditor<T extends DatabaseEditorBaseEx> extends JPanel {
    private final TableView<T> myTable;
    private final JPanel myEditorPanel = new JPanel(new BorderLayout());
    private final @Nullable String myEmptyEditorText;

    DbListTableWithEditor(@NotNull ListTableModel<T> model, @Nullable String emptyEditorText) {
      super(new BorderLayout());
      myTable = new TableView<>(model);
      myEmptyEditorText = emptyEditorText;
      myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      myTable.getSelectionModel().addListSelectionListener(e -> {
        // Events fired while the selection is still changing are skipped, so the panel is rebuilt
        // once per settled selection.
        if (!e.getValueIsAdjusting()) showEditor(getSelectedItem());
      });
      add(new JScrollPane(myTable), BorderLayout.CENTER);
      add(myEditorPanel, BorderLayout.SOUTH);
      // Starts with the empty text, or with nothing, before any row is selected.
      showEditor(null);
    }

    @NotNull
    public TableView<T> getTable() {
      return myTable;
    }

    public void setVisibleRowCount(int rows) {
      // The width is kept and the height is rows times the row height, e.g. 5 rows of 20 px give
      // 100 px.
      myTable.setPreferredScrollableViewportSize(new Dimension(myTable.getPreferredScrollableViewportSize().width,
                                                               rows * myTable.getRowHeight()));
    }

    @Nullable
    public T getSelectedItem() {
      int row = myTable.getSelectedRow();
      // The view row is mapped to the model, so sorting cannot pick another row's editor; a row
      // out of range gives null.
      return row < 0 || row >= myTable.getRowCount() ? null : myTable.getListTableModel().getItem(myTable.convertRowIndexToModel(row));
    }

    /** The editor now shown under the table, if any. */
    @Nullable
    public JComponent getEditorComponent() {
      return myEditorPanel.getComponentCount() == 0 ? null : (JComponent)myEditorPanel.getComponent(0);
    }

    private void showEditor(@Nullable T item) {
      // Clearing first keeps at most one editor in the panel; revalidate and repaint make Swing
      // lay out and draw the swap.
      myEditorPanel.removeAll();
      if (item != null) myEditorPanel.add(item.getComponent(), BorderLayout.CENTER);
      else if (myEmptyEditorText != null) myEditorPanel.add(new JLabel(myEmptyEditorText, SwingConstants.CENTER), BorderLayout.CENTER);
      myEditorPanel.revalidate();
      myEditorPanel.repaint();
    }
  }

  /** The table of the model's editors for a tab of the table editor; emptyEditorText shows when no row is selected. */
  @NotNull
  public static <T extends DatabaseEditorBaseEx> DbListTableWithEditor<T> createTableWithEditor(@NotNull ListTableModel<T> model,
                                                                                                @NotNull DatabaseTableEditor tableEditor,
                                                                                                @Nullable String emptyEditorText) {
    return new DbListTableWithEditor<>(model, emptyEditorText);
  }

  /** Keeps the decorated panel at least as wide as the table and a few rows high. */
  public static void setTableDecoratorMinSize(@NotNull JComponent panel, @NotNull JTable table) {
    // Example: with rows 20 px high the panel is at least 80 px high.
    panel.setMinimumSize(new Dimension(table.getPreferredSize().width, table.getRowHeight() * 4));
  }

  /** Selects the row of the object's editor and returns that editor; null when no row edits the object. */
  @Nullable
  public static <T extends DatabaseEditorBaseEx> T startItemEditing(@NotNull DeObject object,
                                                                   @NotNull DbListTableWithEditor<T> table,
                                                                   @NotNull ListTableModel<T> model) {
    List<T> items = model.getItems();
    for (int i = 0; i < items.size(); i++) {
      // Identity, not equals: a row belongs only to the very same object.
      if (items.get(i).getEditedObject() == object) {
        // The selection model works in view rows. Setting the selection fires the table's
        // listener, which shows the editor.
        int row = table.getTable().convertRowIndexToView(i);
        table.getTable().getSelectionModel().setSelectionInterval(row, row);
        return items.get(i);
      }
    }
    return null;
  }

  /**
   * Makes the rows follow the objects, in their order: an object keeps its editor, a new one gets one from the factory,
   * and the editors of objects that are gone are disposed.
   */
  public static <O extends DeObject, T extends DatabaseEditorBaseEx> void cleanupEditors(@NotNull ListTableModel<T> model,
                                                                                         @NotNull List<? extends O> objects,
                                                                                         @NotNull Function<? super O, ? extends T> factory) {
    Map<DeObject, T> editors = new IdentityHashMap<>();
    // Keyed by the identity of each editor's object.
    for (T item : model.getItems()) editors.put(item.getEditedObject(), item);
    List<T> rows = new ArrayList<>();
    for (O object : objects) {
      // Removing from the map lets each editor be reused at most once and leaves in the map
      // exactly the editors whose objects are gone.
      T editor = editors.remove(object);
      rows.add(editor != null ? editor : factory.apply(object));
    }
    for (T gone : editors.values()) {
      // Only Disposable editors are disposed; the others are just dropped.
      if (gone instanceof Disposable) Disposer.dispose((Disposable)gone);
    }
    // Replaces all rows at once, in the order of the objects.
    model.setItems(rows);
  }

  /** The editor of the selected row, if any. */
  @Nullable
  public static <T extends DatabaseEditorBaseEx> T getEditedItem(@NotNull DbListTableWithEditor<T> table, @NotNull ListTableModel<T> model) {
    return table.getSelectedItem();
  }
}
