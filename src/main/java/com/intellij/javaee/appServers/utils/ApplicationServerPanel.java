/*
 * Builds a reusable Swing panel where the user picks a configured application server from a combo
 * box or creates a new one through a "New" popup. The constructor only lays out the label, combo
 * box, button and spacer, so callers must call initialize before use; that call fills the combo
 * model and wires the renderer and the button. A server is listed only if it has a source
 * integration for which some registered Java EE run configuration type supplies a local
 * configuration factory. Servers created from the popup are committed to the global servers
 * manager, then appended to the combo and selected.
 */
package com.intellij.javaee.appServers.utils;

import com.intellij.DynamicBundle;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.ide.DataManager;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.appServers.integration.ApplicationServersUtil;
import com.intellij.javaee.appServers.integration.impl.ApplicationServerImpl;
import com.intellij.javaee.appServers.run.configuration.JavaeeAppServerConfigurationType;
import com.intellij.javaee.appServers.utils.supportProvider.AddAppServerSupportUtil;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the Swing widgets that setupUI creates, plus an optional external context component used
 * as the parent for dialogs and popups.
 */
public class ApplicationServerPanel {
  private JPanel myPanel;
  private JComboBox<ApplicationServer> myComboBox;
  private JButton myNewButton;
  private JBLabel myLabel;
  private JPanel myContextComponent;

  public ApplicationServerPanel() {
    setupUI();
  }

  /**
   * Shortcut that keeps the label visible and gives no empty choice.
   */
  public ApplicationServerPanel initialize() {
    return this.initialize(true, false);
  }

  /**
   * The server list is captured once here, so servers added elsewhere later appear only if the
   * user creates them through this panel's button.
   */
  public ApplicationServerPanel initialize(boolean addLabel, final boolean allowNullSelection) {
    final List<ApplicationServer> servers = getSuitableServers();

    final DefaultComboBoxModel<ApplicationServer> model = new DefaultComboBoxModel<>(servers.toArray(new ApplicationServer[0]));
    // A null entry at index 0 stands for "no server", and it starts out selected; getServers drops
    // it again.
    if (allowNullSelection) {
      model.insertElementAt(null, 0);
      model.setSelectedItem(null);
    }
    myComboBox.setModel(model);
    myComboBox.setRenderer(new SimpleListCellRenderer<ApplicationServer>() {
      @Override
      public void customize(@NotNull final JList list, final ApplicationServer value, final int index, final boolean selected, final boolean hasFocus) {
        if (value == null) {
          setText(AppServersIntegrationBundle.message("app.server.panel.no.server"));
          // The "no server" entry is grayed only in the closed combo and in unselected rows, so it
          // stays readable when highlighted.
          if (!selected) {
            setForeground(UIUtil.getInactiveTextColor());
          }
        }
        else {
          setText(value.getName());
        }
      }
    });

    myNewButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // Every registered integration becomes one popup action, whether or not it would pass
        // isSuitableIntegration.
        final DefaultActionGroup group = new DefaultActionGroup();
        final List<AppServerIntegration> integrations = AppServerIntegrationsManager.getInstance().getAllIntegrations();
        for (final AppServerIntegration integration : integrations) {
          final AnAction action = new AnAction(integration.getPresentableName(), integration.getPresentableName(), integration.getIcon()) {
            public void actionPerformed(@NotNull final AnActionEvent e) {
              // Each click gets a fresh modifiable model, which is committed inside a write action
              // even when the user cancels and the result is null.
              final ApplicationServersManager.ApplicationServersManagerModifiableModel model =
                ApplicationServersManager.getInstance().createModifiableModel();
              final ApplicationServerImpl server = ApplicationServersUtil.createNewApplicationServer(integration, model, servers, getTargetContextComponent());
              ApplicationManager.getApplication().runWriteAction(() -> model.commit());
              // A null server means nothing was created, so the combo is left as it was.
              if (server != null) {
                myComboBox.addItem(server);
                myComboBox.setSelectedItem(server);
              }
            }
          };
          group.add(action);
        }
        // The popup's data context comes from the same component used as the creation dialog
        // parent, and speed search lets the user filter integrations by typing.
        final JBPopup popup =
          JBPopupFactory.getInstance().createActionGroupPopup(AppServersIntegrationBundle.message("app.server.panel.new.server"), group, DataManager.getInstance().getDataContext(getTargetContextComponent()),
                                                              JBPopupFactory.ActionSelectionAid.SPEEDSEARCH,
                                                              false);
        popup.showUnderneathOf(myNewButton);
      }
    });
    if (!addLabel) {
      myLabel.setVisible(false);
    }
    return this;
  }

  /**
   * Falls back to the panel itself when no external context component was set, so
   * setContextComponent must be called before the button is used for it to take effect.
   */
  private JPanel getTargetContextComponent() {
    return myContextComponent == null ? myPanel : myContextComponent;
  }

  /**
   * The listener fires on every selection change, including the programmatic selection after a new
   * server is created.
   */
  public void addServerSelectionListener(final ActionListener listener) {
    myComboBox.addActionListener(listener);
  }

  /**
   * Servers with no source integration are skipped, and the rest are sorted with the shared
   * app-server comparator so the order matches other server lists.
   */
  private static List<ApplicationServer> getSuitableServers() {
    final List<ApplicationServer> servers = new ArrayList<>();
    final List<ApplicationServer> allServers = ApplicationServersManager.getInstance().getApplicationServers();
    for (final ApplicationServer server : allServers) {
      final AppServerIntegration integration = server.getSourceIntegration();
      if (integration != null && isSuitableIntegration(integration)) {
        servers.add(server);
      }
    }
    servers.sort(AddAppServerSupportUtil.createAppServerComparator());

    return servers;
  }

  /**
   * An integration counts as suitable when a matching local run configuration factory exists, so
   * the combo offers only servers that can run locally.
   */
  private static boolean isSuitableIntegration(final AppServerIntegration serverIntegration) {
    return findLocalConfigurationFactory(serverIntegration) != null;
  }

  @Nullable
  public static ConfigurationFactory findLocalConfigurationFactory(final AppServerIntegration integration) {
    for (final ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (type instanceof JavaeeAppServerConfigurationType && integration.equals(((JavaeeAppServerConfigurationType)type).getIntegration())) {
        return ((JavaeeAppServerConfigurationType)type).getLocalFactory();
      }
    }
    return null;
  }

  public JPanel getPanel() {
    return myPanel;
  }

  /**
   * May return null when nothing is selected or when the null "no server" entry added by
   * initialize is chosen.
   */
  @Nullable
  public ApplicationServer getSelectedServer() {
    return (ApplicationServer)myComboBox.getSelectedItem();
  }

  public void setSelectedServer(@Nullable final ApplicationServer value) {
    myComboBox.setSelectedItem(value);
  }

  /**
   * Walks the live combo model, so servers added through the New button are included and the
   * optional null entry is skipped.
   */
  public List<ApplicationServer> getServers() {
    final ComboBoxModel<ApplicationServer> model = myComboBox.getModel();
    final List<ApplicationServer> servers = new ArrayList<>();
    for (int i = 0; i < model.getSize(); i++) {
      final ApplicationServer server = model.getElementAt(i);
      if (server != null) {
        servers.add(server);
      }
    }
    return servers;
  }

  public JBLabel getLabel() {
    return myLabel;
  }

  public JPanel getContextComponent() {
    return myContextComponent;
  }

  public void setContextComponent(final JPanel contextComponent) {
    myContextComponent = contextComponent;
  }

  /**
   * Lays out a 2x3 grid with 4-pixel gaps: label, combo and button share row 0, and a spacer in
   * row 1 takes the extra vertical space so the controls stay at the top.
   */
  private void setupUI() {
    myPanel = new JPanel();
    myPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), 4, 4, false, false));
    myLabel = new JBLabel();
    // Label and button texts come from the bundle and may mark a mnemonic with '&', which the load
    // methods remove.
    loadLabelText(myLabel, DynamicBundle.getBundle("messages/AppServersIntegrationBundle", ApplicationServerPanel.class).getString("ApplicationServerPanel.label.application.server"));
    myPanel.add(myLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                             null, null, null));
    myComboBox = new JComboBox<>();
    // The combo is the only row-0 cell that wants to grow horizontally, and its preferred width is
    // 200 while -1 leaves the height at its default.
    myPanel.add(myComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                null, new Dimension(200, -1), null));
    myNewButton = new JButton();
    loadButtonText(myNewButton, DynamicBundle.getBundle("messages/AppServersIntegrationBundle", ApplicationServerPanel.class).getString("ApplicationServerPanel.button.new"));
    myPanel.add(myNewButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                 null, null, null));
    final Spacer spacer1 = new Spacer();
    myPanel.add(spacer1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                             null, null, null));
    // Linking the label to the combo makes the label's mnemonic move focus to the combo.
    myLabel.setLabelFor(myComboBox);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  /**
   * Removes '&' markers and makes the character after the first single '&' the mnemonic, at its
   * index in the cleaned text; for example "Se&rver" gives "Server" with mnemonic 'r' at index 2.
   * "&&" produces one literal '&', and a trailing lone '&' is dropped.
   */
  private void loadLabelText(final JLabel component, final String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A '&' at the very end has no following character, so the loop stops without appending
        // anything.
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken from the cleaned text before the character is appended, so it
          // points at the mnemonic character itself.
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
   * Same parsing as loadLabelText, but it sets the button's mnemonic key with setMnemonic rather
   * than a label's displayed mnemonic.
   */
  private void loadButtonText(final AbstractButton component, final String text) {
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
