/*
 * Builds the settings panel for SQL completion. It is a form of check boxes and three mutually
 * exclusive radio buttons, laid out by the form setup method, plus two editable tables: one of
 * custom table aliases and one of name-matching foreign-key rules. The constructor must run the
 * form setup first, because that setup creates the host panels the toolbar-decorated tables are
 * placed into. Callers load values with setCustomMappings and setFkRules and read them back with
 * getCustomMappings and getFkRules, while the check boxes and radio buttons are handed out through
 * getters. Adding and removing rows goes through doAddRow and doRemoveRows, which take the
 * model-specific row operation as a function and then fix up selection and editing.
 */
package com.intellij.sql.completion.options;

import com.intellij.DynamicBundle;
import com.intellij.database.model.NameBasedRelationProvider.Rule;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.sql.SqlBundle;
import com.intellij.ui.EditorTextFieldCellRenderer;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.PairConsumer;
import com.intellij.util.ui.StatusText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.annotations.NotNull;

import static com.intellij.openapi.util.text.StringUtil.notNullize;
import static com.intellij.util.containers.JBIterable.from;

/**
 * Owns the Swing components of the panel; every field except the two tables is assigned inside the
 * form setup method rather than at declaration.
 */
public class SqlCodeCompletionOptionPanel implements Disposable {
  private JPanel myPanel;
  private JBCheckBox myUseAliasesInCompletionJBCheckBox;
  private JBCheckBox myAutoAliasTableJBCheckBox;
  /**
   * Its model starts as JBTable's default. getCustomMappings, addAlias and the alias remove action
   * all cast the model to SqlAliasesTableModel, so setCustomMappings must be called before any of
   * them.
   */
  private final JBTable myCustomAliasesJBTable;
  /**
   * Holds the foreign-key rules as rows of two strings in a DefaultTableModel; column 0 is the
   * match pattern and column 1 the replacement, read by those indices throughout the class.
   */
  final JBTable myForeignKeysJBTable;
  private JBCheckBox myInvertOrderOfOperandsInJoinOnJBCheckBox;
  private JBCheckBox mySupportNonStrictForeignKeysJBCheckBox;
  private JBCheckBox mySuggestTableAliasNamesJBCheckBox;
  private JPanel myAliasesTablePanel;
  private JPanel myForeignKeysTablePanel;
  private JBRadioButton mySuggestAllObjectsJBCheckBox;
  private JBRadioButton mySuggestSearchPathObjectsOnlyJBCheckBox;
  private JBRadioButton mySuggestCurrentScopeObjects;

  public SqlCodeCompletionOptionPanel() {
    // Must come first: it creates myAliasesTablePanel and myForeignKeysTablePanel, which the
    // decorated tables are added to further down; without it those adds would throw
    // NullPointerException.
    $$$setupUI$$$();
    myCustomAliasesJBTable = new JBTable() {
      // Builds a fresh StatusText on each call. It shows only while the table has no rows and
      // offers an add-alias link that runs the same addAlias path as the toolbar's add button.
      @NotNull
      @Override
      public StatusText getEmptyText() {
        JBTable table = this;
        StatusText emptyText = new StatusText() {
          @Override
          protected boolean isStatusVisible() {
            return table.isEmpty();
          }
        };
        emptyText.setText(SqlBundle.message("settings.no.custom.aliases"));
        emptyText.appendSecondaryText(SqlBundle.message("settings.add.alias"), SimpleTextAttributes.LINK_ATTRIBUTES, ev -> addAlias());
        return emptyText;
      }
    };
    initTable(myCustomAliasesJBTable);
    ToolbarDecorator tableToolbarDecorator = ToolbarDecorator.createDecorator(myCustomAliasesJBTable);
    tableToolbarDecorator
      .setAddAction(e -> addAlias())
      .setAddActionName(SqlBundle.message("settings.add.alias"));
    // Removal is turned off while a cell is being edited, and doRemoveRows checks the same
    // condition again before touching the model.
    tableToolbarDecorator
      .setRemoveAction(e -> doRemoveRows(myCustomAliasesJBTable, SqlAliasesTableModel::removeRow))
      .setRemoveActionName(SqlBundle.message("settings.remove.alias"))
      .setRemoveActionUpdater(e -> !isEditing(myCustomAliasesJBTable));
    myAliasesTablePanel.add(tableToolbarDecorator.createPanel(), BorderLayout.CENTER);

    myForeignKeysJBTable = new FkRulesTable(this);
    // The cast requires the FkRulesTable model to be a DefaultTableModel; the two columns added
    // here become the match and replace halves of a rule.
    DefaultTableModel fkTableModel = (DefaultTableModel)myForeignKeysJBTable.getModel();
    fkTableModel.addColumn(SqlBundle.message("settings.column.pattern"));
    fkTableModel.addColumn(SqlBundle.message("settings.target.column.pattern"));
    Project project = DbImplUtilCore.getAnyProject();
    // Only the pattern column gets the regexp renderer and editor; the target column keeps the
    // table defaults. The panel itself is passed to the renderer as a Disposable, and its own
    // dispose body is empty.
    EditorTextFieldCellRenderer defaultRenderer = new FkColumnPatternRenderer(this, project, RegExpLanguage.INSTANCE, this);
    TableCellEditor defaultEditor = new FkColumnPatternEditor(this, project);
    myForeignKeysJBTable.getColumnModel().getColumn(0).setCellRenderer(defaultRenderer);
    myForeignKeysJBTable.getColumnModel().getColumn(0).setCellEditor(defaultEditor);

    initTable(myForeignKeysJBTable);

    ToolbarDecorator fkTableToolbarDecorator = ToolbarDecorator.createDecorator(myForeignKeysJBTable);
    fkTableToolbarDecorator
      .setAddAction(e -> addRule())
      .setAddActionName(SqlBundle.message("settings.add.rule"));
    fkTableToolbarDecorator
      .setRemoveAction(e -> doRemoveRows(myForeignKeysJBTable, DefaultTableModel::removeRow))
      .setRemoveActionName(SqlBundle.message("settings.remove.rule"))
      .setRemoveActionUpdater(e -> !isEditing(myForeignKeysJBTable));

    fkTableToolbarDecorator.addExtraAction(new FkRuleCheckAction(this,
      SqlBundle.messagePointer("settings.check"), SqlBundle.messagePointer("settings.test.rule"), AllIcons.RunConfigurations.TestState.Run));

    myForeignKeysTablePanel.add(fkTableToolbarDecorator.createPanel(), BorderLayout.CENTER);
  }

  /**
   * Opens the checker dialog on one row of the foreign-key table. Null cells become empty strings,
   * so a freshly added blank row yields a rule with an empty match and an empty replacement. Both
   * cells are overwritten with the dialog's current rule only when the dialog closes with OK;
   * cancelling leaves the row unchanged.
   */
  final void checkRule(int row) {
    TableModel model = myForeignKeysJBTable.getModel();
    Rule rule = new Rule(notNullize((String)model.getValueAt(row, 0)), notNullize((String)model.getValueAt(row, 1)));
    FkRuleCheckerDialog checkerDialog = new FkRuleCheckerDialog(rule);
    if (checkerDialog.showAndGet()) {
      final Rule newRule = checkerDialog.getCurrentRule();
      model.setValueAt(newRule.match, row, 0);
      model.setValueAt(newRule.replace, row, 1);
    }
  }

  /**
   * Nothing is released here; the panel is handed to the pattern renderer as a Disposable in the
   * constructor.
   */
  @Override
  public void dispose() {
  }

  /**
   * Shared table setup: hides the grid and binds Enter, while the table has focus, to start
   * editing the selected cell. Nothing happens when no row or no column is selected, since the
   * index is then -1.
   */
  private static void initTable(JBTable table) {
    table.setShowGrid(false);
    table.registerKeyboardAction(
      e -> {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        if (row >=0 && col >= 0) {
          table.editCellAt(row, col);
        }
      },
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_FOCUSED
    );
  }

  /**
   * JTable reports -1 as the editing row when no cell editor is active.
   */
  private static boolean isEditing(JBTable table) {
    return table.getEditingRow() != -1;
  }

  /**
   * Appends a blank alias row and opens it for editing; this needs the SqlAliasesTableModel
   * installed by setCustomMappings.
   */
  final void addAlias() {
    doAddRow(SqlAliasesTableModel::addRow, myCustomAliasesJBTable);
  }

  /**
   * Appends a row of nulls to the rule table; getFkRules and checkRule read those nulls as empty
   * strings.
   */
  final void addRule() {
    doAddRow((DefaultTableModel m) -> m.addRow((Object[])null), myForeignKeysJBTable);
  }

  /**
   * Replaces all rule rows. setNumRows first grows or truncates the model to the set's size, then
   * each row is overwritten in the set's iteration order; a two-rule set loaded over a five-row
   * table leaves exactly two rows.
   */
  public void setFkRules(Set<Rule> rules) {

    DefaultTableModel model = (DefaultTableModel)myForeignKeysJBTable.getModel();
    int i = 0;
    model.setNumRows(rules.size());
    for (Rule rule : rules) {
      model.setValueAt(rule.match, i, 0);
      model.setValueAt(rule.replace, i, 1);
      i++;
    }
  }

  /**
   * Reads every row back as a Rule, mapping null cells to empty strings, and collects the rules
   * into a TreeSet, so equal rules collapse into one and the result follows the rules' natural
   * ordering.
   */
  public Set<Rule> getFkRules() {
    //noinspection unchecked
    Vector<Vector<?>> dataVector = (Vector<Vector<?>>)(Vector)((DefaultTableModel)myForeignKeysJBTable.getModel()).getDataVector();
    // The filter drops only rows whose match is empty while the replacement is not; a row with
    // both cells empty passes, as does any row with a non-empty match.
    return from(dataVector).map(r -> new Rule(notNullize((String)r.get(0)), notNullize((String)r.get(1))))
      .filter(r -> !r.match.isEmpty() || r.replace.isEmpty()).addAllTo(new TreeSet<>());
  }

  public void setCustomMappings(Map<String, String> customMappings) {
    // The new model keeps the given map itself and edits it in place as the user changes cells;
    // the previous model and any unsaved edits in it are discarded.
    myCustomAliasesJBTable.setModel(new SqlAliasesTableModel(customMappings));
  }

  public Map<String, String> getCustomMappings() {
    // Returns the model's mappings without any entry still stored under the empty key by a freshly
    // added row.
    return ((SqlAliasesTableModel)myCustomAliasesJBTable.getModel()).getMappings();

  }

  /**
   * Table model over a name-to-alias map. myKeys fixes the row order of the map's keys, so row i
   * shows myKeys[i] and its mapped value; both structures must change together, or rows and map
   * entries drift apart.
   */
  private static class SqlAliasesTableModel extends AbstractTableModel {
    private final Map<String, String> myMappings;
    private final List<String> myKeys;

    Map<String, String> getMappings() {
      // With no empty key, the live map is returned as is; otherwise a copy without the
      // placeholder entry is returned, so the model's own map keeps its blank row.
      if (!myMappings.containsKey("")) {
        return myMappings;
      }

      HashMap<String, String> result = new HashMap<>(myMappings);
      result.remove("");
      return result;
    }

    SqlAliasesTableModel(Map<String, String> mappings) {
      myMappings = mappings;
      // Row order is the map's key iteration order at construction; rows added later are appended
      // by addRow.
      myKeys = new ArrayList<>(myMappings.keySet());
    }

    @Override
    public int getRowCount() {
      return myKeys.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

      String key = myKeys.get(rowIndex);
      return columnIndex == 0 ? key : myMappings.get(key);
    }

    /**
     * A new row is a placeholder under the empty key with an empty value; editing column 0 later
     * moves the entry to the real name.
     */
    public void addRow() {
      myKeys.add("");
      myMappings.put("", "");
    }

    public void removeRow(int rowIndex) {
      // Removes the key at that row position from the list, then removes the same key from the
      // map.
      myMappings.remove(myKeys.remove(rowIndex));
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      String valueToSet = (String)aValue;

      String key = myKeys.get(rowIndex);
      // Editing the alias column: when both the row's name and the new alias are blank, the row is
      // removed entirely; otherwise the value is replaced under the existing key, since
      // Map.replace only changes a key that is already present.
      if (columnIndex == 1) {
        if (StringUtil.isEmptyOrSpaces(key) && StringUtil.isEmptyOrSpaces(valueToSet)) {
          myMappings.remove(key);
          myKeys.remove(key);
        }
        else {
          myMappings.replace(key, valueToSet);
        }
      }
      else {
        // Editing the name column rekeys the entry. The old key is removed; unless the old alias
        // and the new name are both blank, the alias is stored under the new name at the same row.
        // Example: row "orders" -> "o" renamed to "ord" becomes "ord" -> "o" in the same position,
        // while a blank placeholder row given a blank name is dropped.
        String value = myMappings.get(key);
        myMappings.remove(key);
        if (StringUtil.isEmptyOrSpaces(value) && StringUtil.isEmptyOrSpaces(valueToSet)) {
          myKeys.remove(rowIndex);
        }
        else {
          myKeys.set(rowIndex, valueToSet);
          myMappings.put(valueToSet, value);
        }
      }
    }

    @Override
    public String getColumnName(int column) {
      // Column 0 shows the object name and column 1 its alias.
      return column == 0 ? SqlBundle.message("settings.column.name") : SqlBundle.message("settings.column.alias");
    }
  }

  /**
   * Adds one row through the model-specific function, then selects it, scrolls it into view and
   * starts editing its first cell. The new row's index is the row count read before the add, so a
   * table with 3 rows gets row 3 selected. revalidate and repaint refresh the view after the model
   * change.
   */
  private static <M extends TableModel> void doAddRow(Consumer<? super M> addRowFunction, JBTable table) {
    int row = table.getRowCount();

    //noinspection unchecked
    addRowFunction.consume((M)table.getModel());
    table.revalidate();
    table.repaint();

    table.getSelectionModel().setSelectionInterval(row, row);
    table.scrollRectToVisible(table.getCellRect(row, 0, true));
    table.editCellAt(row, 0);
  }

  private static <M extends TableModel> void doRemoveRows(JBTable table, PairConsumer<? super M, ? super Integer> removeRowFunction) {
    // Nothing is removed while a cell editor is open, so an active edit never targets a row that
    // has been removed.
    if (isEditing(table)) return;
    final int[] selected = table.getSelectedRows();

    if (selected.length == 0) return;

    // remove from the bottom so the remaining selected indices stay valid
    //noinspection unchecked
    for (int i = selected.length - 1; i >= 0; i--) {
      removeRowFunction.consume((M)table.getModel(), selected[i]);
    }

    table.revalidate();
    table.repaint();

    // Selection moves to the row just above the topmost removed row, or to row 0 when row 0 itself
    // was removed. Example: removing rows {3, 5} selects row 2; removing {0, 2} bumps the anchor
    // from 0 to 1 and selects row 0.
    int anchor = ArrayUtil.min(selected);
    if (anchor < 1) anchor++;
    table.getSelectionModel().setSelectionInterval(anchor - 1, anchor - 1);
  }

  /**
   * Root component for embedding the form; $$$getRootComponent$$$ returns the same panel.
   */
  public JPanel getPanel() {
    return myPanel;
  }

  /**
   * These getters hand the form's controls to callers, who read and set the option values on them
   * directly; this class stores none of those values itself.
   */
  public JBCheckBox getUseAliasesInCompletionJBCheckBox() {
    return myUseAliasesInCompletionJBCheckBox;
  }

  public JBCheckBox getAutoAliasTableJBCheckBox() {
    return myAutoAliasTableJBCheckBox;
  }

  public JBCheckBox getInvertOrderOfOperandsInJoinOnJBCheckBox() {
    return myInvertOrderOfOperandsInJoinOnJBCheckBox;
  }

  public JBCheckBox getSupportNonStrictForeignKeysJBCheckBox() {
    return mySupportNonStrictForeignKeysJBCheckBox;
  }

  public JBCheckBox getSuggestTableAliasNamesJBCheckBox() {
    return mySuggestTableAliasNamesJBCheckBox;
  }

  /**
   * Returns a JBRadioButton despite its name. It is one of the three buttons in a ButtonGroup, so
   * selecting it deselects the search-path and current-scope buttons.
   */
  public JBRadioButton getSuggestAllObjectsJBCheckBox() {
    return mySuggestAllObjectsJBCheckBox;
  }

  public JBRadioButton getSuggestCurrentScopeObjects() {
    return mySuggestCurrentScopeObjects;
  }

  public JBRadioButton getSuggestSearchPathObjectsOnlyJBCheckBox() {
    return mySuggestSearchPathObjectsOnlyJBCheckBox;
  }

  /**
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    myPanel = new JPanel();
    // The grid has 14 rows and 2 columns. Row 0 is the suggest heading, rows 1 to 3 hold the scope
    // radio buttons, row 4 the join heading, rows 5 to 7 the join check boxes, and row 8 the
    // foreign-key table host. Rows 9 to 11 hold the alias heading and alias check boxes, row 12
    // the custom-aliases label, and row 13 the alias table host.
    myPanel.setLayout(new GridLayoutManager(14, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPanel.setMaximumSize(new Dimension(-1, -1));
    myPanel.setPreferredSize(new Dimension(-1, -1));
    myPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    myPanel.putClientProperty("html.disable", Boolean.FALSE);
    // Texts come from the SQL message bundle through DynamicBundle; each button label goes through
    // loadButtonText, so an ampersand in the text sets its mnemonic.
    myPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(
      null, DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.sql.title"), 0, 0, null, null));
    // The spacer shares row 13 with the alias table host, and both span the two columns.
    final Spacer spacer1 = new Spacer();
    myPanel
      .add(spacer1, new GridConstraints(13, 0, 1, 2, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myUseAliasesInCompletionJBCheckBox = new JBCheckBox();
    myUseAliasesInCompletionJBCheckBox.setSelected(false);
    this.loadButtonText(myUseAliasesInCompletionJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.use.aliases.in.completion.for.join"));
    myPanel.add(myUseAliasesInCompletionJBCheckBox,
                new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myAliasesTablePanel = new JPanel();
    myAliasesTablePanel.setLayout(new BorderLayout(0, 0));
    // Both table hosts span the two columns, with a minimum height of 150 and a preferred size of
    // 400 by 150, and both want to grow vertically.
    myPanel.add(myAliasesTablePanel, new GridConstraints(13, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                         new Dimension(-1, 150), new Dimension(400, 150), null));
    final JBLabel jBLabel1 = new JBLabel();
    this.loadLabelText(jBLabel1, DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.custom.aliases"));
    myPanel
      .add(jBLabel1, new GridConstraints(12, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myInvertOrderOfOperandsInJoinOnJBCheckBox = new JBCheckBox();
    this.loadButtonText(myInvertOrderOfOperandsInJoinOnJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.invert.order.of.operands.in.auto.generated.on.clause"));
    myPanel.add(myInvertOrderOfOperandsInJoinOnJBCheckBox,
                new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    mySupportNonStrictForeignKeysJBCheckBox = new JBCheckBox();
    this.loadButtonText(mySupportNonStrictForeignKeysJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.suggest.non.strict.foreign.keys.based.on.the.name.matching"));
    myPanel.add(mySupportNonStrictForeignKeysJBCheckBox,
                new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    mySuggestTableAliasNamesJBCheckBox = new JBCheckBox();
    // The action command comes from a key without the settings prefix and is looked up through a
    // plain ResourceBundle, unlike the label text set just below it.
    mySuggestTableAliasNamesJBCheckBox.setActionCommand(
      ResourceBundle.getBundle("messages/SqlBundle").getString("suggest.alias.names.in.completion.after.table.names"));
    this.loadButtonText(mySuggestTableAliasNamesJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.suggest.alias.names.in.completion.after.table.names"));
    myPanel.add(mySuggestTableAliasNamesJBCheckBox,
                new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myAutoAliasTableJBCheckBox = new JBCheckBox();
    myAutoAliasTableJBCheckBox.setSelected(false);
    this.loadButtonText(myAutoAliasTableJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.automatically.add.aliases.when.completing.table.names"));
    myPanel.add(myAutoAliasTableJBCheckBox,
                new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final TitledSeparator titledSeparator1 = new TitledSeparator();
    titledSeparator1.setText(DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.join.clauses"));
    myPanel.add(titledSeparator1,
                new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final TitledSeparator titledSeparator2 = new TitledSeparator();
    titledSeparator2.setText(DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.table.aliases"));
    myPanel.add(titledSeparator2,
                new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myForeignKeysTablePanel = new JPanel();
    myForeignKeysTablePanel.setLayout(new BorderLayout(0, 0));
    myPanel.add(myForeignKeysTablePanel, new GridConstraints(8, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                             new Dimension(-1, 150), new Dimension(400, 150), null));
    mySuggestSearchPathObjectsOnlyJBCheckBox = new JBRadioButton();
    mySuggestSearchPathObjectsOnlyJBCheckBox.setSelected(false);
    this.loadButtonText(mySuggestSearchPathObjectsOnlyJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.suggest.search.path.objects.only"));
    myPanel.add(mySuggestSearchPathObjectsOnlyJBCheckBox,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    mySuggestAllObjectsJBCheckBox = new JBRadioButton();
    mySuggestAllObjectsJBCheckBox.setSelected(false);
    this.loadButtonText(mySuggestAllObjectsJBCheckBox,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.automatically.suggest.all.objects.in.completion"));
    myPanel.add(mySuggestAllObjectsJBCheckBox,
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final TitledSeparator titledSeparator3 = new TitledSeparator();
    titledSeparator3.setText(DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.suggest"));
    myPanel.add(titledSeparator3,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    mySuggestCurrentScopeObjects = new JBRadioButton();
    mySuggestCurrentScopeObjects.setSelected(false);
    this.loadButtonText(mySuggestCurrentScopeObjects,
                        DynamicBundle.getBundle("messages/SqlBundle", SqlCodeCompletionOptionPanel.class).getString("settings.suggest.current.scope.objects"));
    myPanel.add(mySuggestCurrentScopeObjects,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                    GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // Groups the three scope radio buttons so at most one is selected; each starts unselected, as
    // set above.
    final ButtonGroup buttonGroup1;
    buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(mySuggestAllObjectsJBCheckBox);
    buttonGroup1.add(mySuggestSearchPathObjectsOnlyJBCheckBox);
    buttonGroup1.add(mySuggestCurrentScopeObjects);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  /**
   * @noinspection ALL
   */
  private void loadLabelText(final JLabel component, final String text) {
    // Strips ampersand markers from a label text. The first ampersand followed by another
    // character marks that character as the mnemonic and records its index in the stripped text. A
    // double ampersand yields one literal ampersand, later single markers are just removed, and a
    // trailing lone ampersand is dropped. Example: "Custom &aliases" becomes "Custom aliases" with
    // mnemonic 'a' at index 7, and "A&&B" becomes "A&B" with no mnemonic.
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * @noinspection ALL
   */
  private void loadButtonText(final AbstractButton component, final String text) {
    // Same parsing as loadLabelText, but the mnemonic is set on the button with setMnemonic, so
    // the key combination presses the button instead of only marking the character.
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

}
