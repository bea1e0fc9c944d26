/*
 * Builds a compact settings panel for a table-editing dialog. The user picks a final action, a
 * script generation mode and three rename options, and each change is passed to a consumer. The
 * constructor starts from a TableSettings built from the argument, lays out the widgets, wires
 * listeners and then applies the stored final action once, so the widgets and settings agree from
 * the start. Combo-box selections go through processSettingsChange, which updates the settings,
 * re-syncs all widgets and notifies the consumer. The checkboxes write their own field and notify
 * directly. setAvailability rebuilds the offered actions and may move the current action to one
 * that is still offered.
 */
package com.intellij.database.view.ui;

import com.intellij.DynamicBundle;
import com.intellij.database.DatabaseBundle;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class TableDialogSettings {
  private JPanel myPanel;
  private ComboBox<TableSettings.CodeType> myGenTypeBox;
  private ComboBox<TableSettings.FinalAction> myFinalActionBox;
  private JPanel myGenTypePanel;
  private JPanel myRenamePanel;
  private JCheckBox myCommentAndStrings;
  private JCheckBox myTextOccurrences;
  private JCheckBox myLoadedSources;

  /**
   * True while processSettingsChange rewrites settings and widgets; both item listeners ignore
   * events then, so the setSelectedItem calls in updateButtons cannot start a nested change.
   */
  private boolean myUpdating = false;
  private @NotNull final Consumer<? super TableSettings> mySettingsConsumer;
  /**
   * The single settings instance that every handler mutates and hands to the consumer, so the
   * consumer receives the same changing object on each call.
   */
  private final @NotNull TableSettings mySettings;

  /**
   * Runs before the layout code adds the two combo boxes to their panels. Each renderer maps an
   * enum constant to a bundle message, and a constant missing from a switch renders as empty text.
   */
  private void createUIComponents() {
    Font small = UIUtil.getLabelFont(UIUtil.FontSize.SMALL);

    myGenTypeBox = new ComboBox<>(TableSettings.CodeType.values());
    myGenTypeBox.setRenderer(new ColoredListCellRenderer<TableSettings.CodeType>() {
      @Override
      protected void customizeCellRenderer(@NotNull JList<? extends TableSettings.CodeType> list, TableSettings.CodeType value, int index, boolean selected, boolean hasFocus) {
        setFont(small);
        // Checked on every render, so list cells turn gray while the box is disabled.
        SimpleTextAttributes attributes = myGenTypeBox.isEnabled() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.GRAY_ATTRIBUTES;
        switch (value) {
          case ALTER_CODE:
            append(DatabaseBundle.message("TableDialogSettings.modify.existing.objects"), attributes);
            break;
          case CREATE_NEW_CODE:
            append(DatabaseBundle.message("TableDialogSettings.create.modified.objects"), attributes);
            break;
          case CREATE_ALL_CODE:
            append(DatabaseBundle.message("TableDialogSettings.create.all.objects"), attributes);
            break;
        }
      }
    });

    // Starts with every constant, but setAvailability later replaces the model with only the
    // actions that are allowed.
    myFinalActionBox = new ComboBox<>(TableSettings.FinalAction.values());
    myFinalActionBox.setRenderer(new ColoredListCellRenderer<TableSettings.FinalAction>() {
      @Override
      protected void customizeCellRenderer(@NotNull JList<? extends TableSettings.FinalAction> list, TableSettings.FinalAction value, int index, boolean selected, boolean hasFocus) {
        setFont(small);
        switch (value) {
          case ADD_OBJECT:
            append(DatabaseBundle.message("TableDialogSettings.create"));
            break;
          case APPEND_DDL:
            append(DatabaseBundle.message("TableDialogSettings.open.in.editor"));
            break;
          case EXEC_IN_DB:
            append(DatabaseBundle.message("TableDialogSettings.execute.in.database"));
            break;
          case REPLACE_DDL:
            append(DatabaseBundle.message("TableDialogSettings.replace.existing.ddl"));
            break;
        }
      }
    });
  }

  public TableDialogSettings(@NotNull Consumer<? super TableSettings> settingsConsumer, @NotNull TableSettings settings) {
    mySettingsConsumer = settingsConsumer;
    // Handlers work on this new instance built from the argument rather than on the argument
    // itself.
    mySettings = new TableSettings(settings);
    // Must run before the listeners are added, because it creates myPanel, the sub-panels and the
    // checkboxes, and calls createUIComponents for the combo boxes.
    $$$setupUI$$$();

    myFinalActionBox.addItemListener(e -> {
      // Only SELECTED events are handled, so the deselection event of the previous item and any
      // event fired while myUpdating is set are dropped.
      if (!myUpdating && e.getStateChange() == ItemEvent.SELECTED) {
        // tryCast yields null for an item of another type, and such an item is ignored.
        TableSettings.FinalAction type = ObjectUtils.tryCast(e.getItem(), TableSettings.FinalAction.class);
        if (type != null) {
          processSettingsChange(type);
        }
      }
    });
    myGenTypeBox.addItemListener(e -> {
      if (!myUpdating && e.getStateChange() == ItemEvent.SELECTED) {
        TableSettings.CodeType type = ObjectUtils.tryCast(e.getItem(), TableSettings.CodeType.class);
        if (type != null) {
          processSettingsChange(type);
        }
      }
    });
    myPanel.setBorder(JBUI.Borders.empty(4, 10));
    // Applying the stored final action once sets the script panel's visibility, fixes the code
    // type, syncs the widgets and sends the initial settings to the consumer.
    processSettingsChange(mySettings.finalAction);

    // Runs after layout so every component in the tree, labels and checkboxes included, gets the
    // small label font that the renderers also use.
    Font small = UIUtil.getLabelFont(UIUtil.FontSize.SMALL);
    for (Component component : UIUtil.uiTraverser(myPanel).traverse()) {
      component.setFont(small);
    }

    // These handlers bypass processSettingsChange: each sets one flag and notifies the consumer
    // without re-syncing the other widgets.
    myCommentAndStrings.addActionListener(e -> {
      mySettings.renameInCommentsAndLiterals = myCommentAndStrings.isSelected();
      settingsConsumer.consume(mySettings);
    });
    myTextOccurrences.addActionListener(e -> {
      mySettings.renameTextOccurrences = myTextOccurrences.isSelected();
      settingsConsumer.consume(mySettings);
    });
    myLoadedSources.addActionListener(e -> {
      mySettings.renameInStorage = myLoadedSources.isSelected();
      settingsConsumer.consume(mySettings);
    });
  }

  /**
   * db and ddl allow the execute and replace actions; ddlDs picks ADD_OBJECT instead of APPEND_DDL
   * as the create action, which is always offered last; rename shows or hides the rename row.
   */
  public void setAvailability(boolean db, boolean ddl, boolean ddlDs, boolean rename) {
    List<TableSettings.FinalAction> items = new ArrayList<>();
    if (db) items.add(TableSettings.FinalAction.EXEC_IN_DB);
    if (ddl) items.add(TableSettings.FinalAction.REPLACE_DDL);
    TableSettings.FinalAction createAction = ddlDs ? TableSettings.FinalAction.ADD_OBJECT : TableSettings.FinalAction.APPEND_DDL;
    items.add(createAction);

    // Example: settings hold EXEC_IN_DB, db is false and ddlDs is true, so the action becomes
    // ADD_OBJECT. Settings holding APPEND_DDL with ddlDs true also become ADD_OBJECT, because only
    // one of the two create actions is ever in the list.
    TableSettings.FinalAction action = mySettings.finalAction;
    if (action == TableSettings.FinalAction.EXEC_IN_DB && !db) {
      action = createAction;
    }
    if (action == TableSettings.FinalAction.REPLACE_DDL && !ddl) {
      action = createAction;
    }
    if ((action == TableSettings.FinalAction.ADD_OBJECT || action == TableSettings.FinalAction.APPEND_DDL) && action != createAction) {
      action = createAction;
    }
    // The new model lists only the allowed actions and preselects the adjusted action.
    myFinalActionBox.setModel(new CollectionComboBoxModel(items, action));
    myRenamePanel.setVisible(rename);

    // The settings and consumer are updated only when the action had to move; otherwise the
    // consumer is not called here.
    if (action != mySettings.finalAction) {
      processSettingsChange(action);
    }
  }

  public @NotNull JComponent getComponent() {
    return myPanel;
  }

  public @NotNull JComponent getPreferredFocusedComponent() {
    return myFinalActionBox;
  }

  /**
   * Order matters: settings change first, then widgets are read back from them, then the consumer
   * is told. The finally block clears the flag even if the consumer throws, or both listeners
   * would stay muted.
   */
  private void processSettingsChange(@NotNull Object prop) {
    myUpdating = true;
    try {
      updateSettings(prop);
      updateButtons();
      mySettingsConsumer.consume(mySettings);
    }
    finally {
      myUpdating = false;
    }
  }

  /**
   * Copies every settings value into its widget; it is called only with myUpdating set, so the
   * resulting combo selection events are ignored.
   */
  private void updateButtons() {
    myFinalActionBox.setSelectedItem(mySettings.finalAction);
    myGenTypeBox.setSelectedItem(mySettings.codeType);
    myLoadedSources.setSelected(mySettings.renameInStorage);
    myTextOccurrences.setSelected(mySettings.renameTextOccurrences);
    myCommentAndStrings.setSelected(mySettings.renameInCommentsAndLiterals);
  }

  /**
   * Any prop that is not a FinalAction is cast to CodeType, so a value of another type trips the
   * assert when assertions are on and throws ClassCastException otherwise.
   */
  private void updateSettings(@NotNull Object prop) {
    assert prop instanceof TableSettings.CodeType || prop instanceof TableSettings.FinalAction;
    if (prop instanceof TableSettings.FinalAction) {
      setFinalAction((TableSettings.FinalAction)prop);
    }
    else {
      setCodeType((TableSettings.CodeType)prop);
    }
  }

  /**
   * The script choice is shown only for APPEND_DDL. EXEC_IN_DB forces ALTER_CODE, REPLACE_DDL
   * forces CREATE_NEW_CODE, and the other actions keep the current code type. Example: choosing
   * REPLACE_DDL and then APPEND_DDL leaves CREATE_NEW_CODE selected.
   */
  private void setFinalAction(@NotNull TableSettings.FinalAction finalAction) {
    mySettings.finalAction = finalAction;
    boolean enableCodeType = finalAction == TableSettings.FinalAction.APPEND_DDL;
    myGenTypePanel.setVisible(enableCodeType);
    if (finalAction == TableSettings.FinalAction.EXEC_IN_DB) {
      setCodeType(TableSettings.CodeType.ALTER_CODE);
    }
    else if (finalAction == TableSettings.FinalAction.REPLACE_DDL) {
      setCodeType(TableSettings.CodeType.CREATE_NEW_CODE);
    }
    else {
      setCodeType(mySettings.codeType);
    }
  }

  private void setCodeType(@NotNull TableSettings.CodeType codeType) {
    mySettings.codeType = codeType;
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    // Called first because the combo boxes it creates are placed into panel1 and myGenTypePanel
    // below.
    createUIComponents();
    myPanel = new JPanel();
    // The grid has 3 rows and 5 columns. Row 0 holds the action panel in columns 0–1, the script
    // panel in columns 2–3 and a horizontal spacer in column 4. Row 1 holds the rename panel
    // across all five columns, and row 2 holds a vertical spacer.
    myPanel.setLayout(new GridLayoutManager(3, 5, new Insets(0, 0, 0, 0), -1, -1));
    final Spacer spacer1 = new Spacer();
    myPanel.add(spacer1, new GridConstraints(2, 3, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final Spacer spacer2 = new Spacer();
    myPanel.add(spacer2, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    myRenamePanel = new JPanel();
    myRenamePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    myPanel.add(myRenamePanel, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label1 = new JLabel();
    this.$$$loadLabelText$$$(label1, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.rename.in"));
    myRenamePanel.add(label1);
    myCommentAndStrings = new JCheckBox();
    this.$$$loadButtonText$$$(myCommentAndStrings, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.comments.and.strings"));
    myRenamePanel.add(myCommentAndStrings);
    myTextOccurrences = new JCheckBox();
    this.$$$loadButtonText$$$(myTextOccurrences, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.text.occurrences"));
    myRenamePanel.add(myTextOccurrences);
    myLoadedSources = new JCheckBox();
    this.$$$loadButtonText$$$(myLoadedSources, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.loaded.sources"));
    myRenamePanel.add(myLoadedSources);
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new BorderLayout(5, 0));
    myPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label2 = new JLabel();
    this.$$$loadLabelText$$$(label2, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.action"));
    panel1.add(label2, BorderLayout.WEST);
    panel1.add(myFinalActionBox, BorderLayout.CENTER);
    myGenTypePanel = new JPanel();
    myGenTypePanel.setLayout(new BorderLayout(5, 0));
    myPanel.add(myGenTypePanel, new GridConstraints(0, 2, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label3 = new JLabel();
    this.$$$loadLabelText$$$(label3, DynamicBundle.getBundle("messages/DatabaseBundle", TableDialogSettings.class).getString("TableDialogSettings.script"));
    myGenTypePanel.add(label3, BorderLayout.WEST);
    myGenTypePanel.add(myGenTypeBox, BorderLayout.CENTER);
    ButtonGroup buttonGroup;
    buttonGroup = new ButtonGroup();
    buttonGroup = new ButtonGroup();
    buttonGroup = new ButtonGroup();
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same panel as getComponent.
    return myPanel;
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    // Strips '&' markers from text. The first '&' followed by another character marks that
    // character as the mnemonic at its position in the output, "&&" yields a literal '&', and a
    // trailing '&' is dropped. Example: "Re&name" gives text "Rename" with mnemonic 'n' at index
    // 2.
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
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
  private void $$$loadButtonText$$$(AbstractButton component, String text) {
    // Same parsing as the label version, but the result is applied through the button's
    // setMnemonic.
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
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
