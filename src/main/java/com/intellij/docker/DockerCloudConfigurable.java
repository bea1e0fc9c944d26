package com.intellij.docker;

import com.intellij.DynamicBundle;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.machine.DockerConnectionInfo;
import com.intellij.docker.machine.DockerMachine;
import com.intellij.docker.machine.DockerMachineConfigurable;
import com.intellij.docker.machine.DockerMachineException;
import com.intellij.docker.ui.utils.DockerUiUtilsKt;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.process.ProcessNotCreatedException;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.ex.Settings;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.util.CloudConfigurableBase;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.sun.security.auth.module.UnixSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerCloudConfigurable extends CloudConfigurableBase<DockerCloudConfiguration> {
  private static final Logger LOG = Logger.getInstance(DockerCloudConfigurable.class);
  @NonNls private static final String UNIX_PROTOCOL_PREFIX = "unix://";

  private JTextField myEmailTextField;
  private JPasswordField myPasswordField;
  private JPanel myMainPanel;
  private JTextField myApiUrlTextField;
  private TextFieldWithBrowseButton myCertificatesPathTextField;
  private ComboBox<MachineItem> myMachineComboBox;
  private JPanel myMappingPanel;
  private JPanel myPathMappingPlaceHolder;
  private JBRadioButton myUseFileSocketRadioButton; // "Unix-like" systems use file socket, whereas Windows uses npipe socket.
  private JRadioButton myUseTCPSocketRadioButton;
  private JBRadioButton myUseDockerMachine;
  private JPanel myTCPPanel;
  private JButton myDockerMachineErrorLinkLabel;
  private ComboBox<ApiUrlItem> myApiUrlCombobox;
  private JPanel myContributions;

  private final CollectionComboBoxModel<MachineItem> myMachineComboBoxModel;
  private final DockerPathMappingEditor myPathMappingEditor;

  private final Disposable myContributorsDisposable;
  private final Map<String, JBRadioButton> myContributedButtons;
  private final Map<String, SettingsEditor<DockerCloudConfiguration>> myContributedEditors;

  private boolean mySkipLoadMachineSettings;
  private String myLatestDockerMachineExecutable;

  private final MachineItemColoredListCellRenderer myMachineCellRenderer;

  public DockerCloudConfigurable(DockerCloudConfiguration configuration) {
    super(DockerCloudType.getInstance(), configuration);
    myContributorsDisposable = Disposer.newDisposable();
    myContributedButtons = new HashMap<>();
    myContributedEditors = new HashMap<>();

    myCertificatesPathTextField.addBrowseFolderListener(DockerBundle.message("DockerCloudConfigurable.chooser.certificates.title"),
                                                        null,
                                                        null,
                                                        FileChooserDescriptorFactory.createSingleFolderDescriptor(),
                                                        TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    myMainPanel.addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && myUseDockerMachine.isSelected()) {
          loadMachines();
        }
      }
    });

    myApiUrlCombobox.setRenderer(new ApiUrlItemColoredListCellRenderer());
    for (ApiUrlItem item : ApiUrlItem.values()) {
      myApiUrlCombobox.addItem(item);
    }

    myMachineComboBoxModel = new CollectionComboBoxModel<>();
    myMachineComboBox.setModel(myMachineComboBoxModel);
    myMachineComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        loadMachineSettings();
      }
    });

    myMachineCellRenderer = new MachineItemColoredListCellRenderer();
    myMachineComboBox.setRenderer(myMachineCellRenderer);

    myDockerMachineErrorLinkLabel.setVisible(false);

    myUseFileSocketRadioButton.addActionListener(e -> updateConnectionComponentsAvailability());
    myUseDockerMachine.addActionListener(e -> updateConnectionComponentsAvailability());
    myUseTCPSocketRadioButton.addActionListener(e -> updateConnectionComponentsAvailability());

    if (SystemInfo.isMac) {
      myUseFileSocketRadioButton.setSelected(true);
      myUseFileSocketRadioButton.setText(DockerBundle.message("DockerCloudConfigurable.docker.for.mac.radio.title"));
      myApiUrlCombobox.setVisible(false);
    }
    else if (SystemInfo.isUnix) {
      myUseFileSocketRadioButton.setSelected(true);
    }
    else if (SystemInfo.isWindows) {
      myUseFileSocketRadioButton.setSelected(true);
      myUseFileSocketRadioButton.setText(DockerBundle.message("DockerCloudConfigurable.docker.for.windows.radio.title"));
      myApiUrlCombobox.setVisible(false);
    }
    else {
      myUseFileSocketRadioButton.setVisible(false);
      myUseTCPSocketRadioButton.setSelected(true);
    }

    List<DockerCloudConnectionConfigurator> configurators = new ArrayList<>(DockerCloudConnectionConfigurator.EP_NAME.getExtensionList());
    Collections.sort(configurators, Comparator.comparing(DockerCloudConnectionConfigurator::getOrderKey));
    myContributions.setLayout(new GridLayoutManager(Math.max(1, configurators.size()), 4));
    int row = 0;
    for (DockerCloudConnectionConfigurator next : configurators) {
      JBRadioButton radio = new JBRadioButton(next.getLabel());
      myUseTCPSocketRadioButton.getModel().getGroup().add(radio);
      radio.addActionListener(e -> updateConnectionComponentsAvailability());
      SettingsEditor<DockerCloudConfiguration> editor = next.createEditor(myContributorsDisposable);
      Disposer.register(myContributorsDisposable, editor);

      myContributedButtons.put(next.getId(), radio);
      myContributedEditors.put(next.getId(), editor);

      GridConstraints radioGC = new GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, 0, 0, 0, new Dimension(-1, -1), new Dimension(-1, -1), new Dimension(-1, -1), 2, true);
      GridConstraints editorGC = new GridConstraints(row, 1, 1, 3, GridConstraints.ANCHOR_WEST, 0, 0, 0, new Dimension(-1, -1), new Dimension(-1, -1), new Dimension(300, -1), 0, true);
      myContributions.add(radio, radioGC);
      myContributions.add(editor.getComponent(), editorGC);

      row++;
    }

    myMappingPanel.setVisible(!SystemInfo.isLinux);
    myPathMappingEditor = new DockerPathMappingEditor();
    myPathMappingPlaceHolder.add(myPathMappingEditor.getPanel());
  }

  @Override
  public void disposeUIResources() {
    super.disposeUIResources();
    Disposer.dispose(myContributorsDisposable);
  }

  private void selectDockerMachineConfigurable() {
    Settings settings = Settings.KEY.getData(DataManager.getInstance().getDataContext(myMainPanel));
    if (settings != null) {
      settings.select(findDockerMachineConfigurable(settings));
    }
  }

  @Nullable
  private DockerMachineConfigurable findDockerMachineConfigurable() {
    Settings settings = Settings.KEY.getData(DataManager.getInstance().getDataContext(myMainPanel));
    return settings != null ? (DockerMachineConfigurable)findDockerMachineConfigurable(settings) : null;
  }

  @Nullable
  private static Configurable findDockerMachineConfigurable(@NotNull Settings settings) {
    return settings.find("reference.settingsDialog.application.dockerMachine");
  }

  @NotNull
  private String getRelevantDockerMachineExecutable() {
    DockerMachineConfigurable dockerMachineConfigurable = findDockerMachineConfigurable();
    if (dockerMachineConfigurable != null && StringUtil.isNotEmpty(dockerMachineConfigurable.getDockerMachineExecutable())) {
      return dockerMachineConfigurable.getDockerMachineExecutable();
    }
    return DockerSettings.getInstance().getDockerMachinePath();
  }

  private void updateConnectionComponentsAvailability() {
    if (!mySkipLoadMachineSettings) {
      myMachineComboBox.setEnabled(myUseDockerMachine.isSelected());
      if (myUseDockerMachine.isSelected()) {
        loadMachines();
      }
      UIUtil.setEnabled(myTCPPanel, myUseTCPSocketRadioButton.isSelected(), true);
    }
    for (Map.Entry<String, SettingsEditor<DockerCloudConfiguration>> entry : myContributedEditors.entrySet()) {
      String id = entry.getKey();
      JComponent editor = entry.getValue().getComponent();
      JBRadioButton radio = myContributedButtons.get(id);
      editor.setEnabled(radio != null && radio.isSelected());
    }
  }


  private void clearMachines() {
    resetDockerMachineSettings();
    myMachineComboBoxModel.removeAll();
    myMachineComboBox.setEnabled(false);
    MachineItem selected = myMachineComboBoxModel.getSelected();
    if (selected != null) {
      MachineItem stored = selected.toStored();
      myMachineComboBoxModel.add(stored);
      mySkipLoadMachineSettings = true;
      try {
        myMachineComboBox.setSelectedItem(stored);
      }
      finally {
        mySkipLoadMachineSettings = false;
      }
    }
  }

  private void loadMachines() {
    String executable = getRelevantDockerMachineExecutable();
    if (StringUtil.equals(myLatestDockerMachineExecutable, executable)) {
      return;
    }
    myLatestDockerMachineExecutable = executable;

    clearMachines();
    resetDockerMachineSettings();

    MachineItem selected = myMachineComboBoxModel.getSelected();
    myMachineComboBoxModel.removeAll();
    myMachineComboBoxModel.add(selected);
    DockerMachine machine = DockerMachine.getDockerMachine(executable);

    setDockerMachineErrorNotificationsVisible(false);

    ModalityState modalityState = ModalityState.current();
    new TaskWithResult<List<MachineItem>>(DockerBundle.message("DockerCloudConfigurable.loadMachines.task.title")) {
      @Override
      protected List<MachineItem> doPerform() {
        try {
          return machine.ls()
            .stream()
            .map(name -> new MachineItem(name, machine.statusFor(name)))
            .filter(MachineItem::hasKnownState)
            .collect(Collectors.toList());
        }
        catch (DockerMachineException e) {
          if (ExceptionUtil.causedBy(e, ProcessNotCreatedException.class) ||
              StringUtil.isEmptyOrSpaces(machine.getDockerMachinePath())) {
            ApplicationManager.getApplication().invokeLater(() -> setDockerMachineErrorNotificationsVisible(true),
                                                            modalityState);
          }
          throw e;
        }
      }

      @Override
      protected void processResult(List<MachineItem> items) {
        myMachineComboBox.setEnabled(true);
        myMachineComboBoxModel.removeAll();
        myMachineComboBoxModel.add(items);
        setDockerMachineErrorNotificationsVisible(false);
        updateSelectedMachineItem();
        loadMachineSettings();
      }
    }.queue();
  }

  private void setDockerMachineErrorNotificationsVisible(boolean visible) {
    myDockerMachineErrorLinkLabel.setVisible(visible);
    myMachineCellRenderer.setError(visible);
    myMachineComboBox.repaint();
  }

  private void loadMachineSettings() {
    if (!mySkipLoadMachineSettings) {
      resetDockerMachineSettings();
      if (!myUseDockerMachine.isSelected()) return;
      MachineItem item = myMachineComboBoxModel.getSelected();
      if (item != null) {
        item.loadSettings();
      }
    }
  }

  private void resetDockerMachineSettings() {
    myConfiguration.setApiUrl(null);
    myConfiguration.setCertificatesPath(null);
  }

  private void updateDockerMachineSettings(@NotNull DockerConnectionInfo connectionInfo) {
    myConfiguration.setApiUrl(connectionInfo.getApiUrl());
    myConfiguration.setCertificatesPath(connectionInfo.getCertificatesPath());
  }

  protected JComponent getMainPanel() {
    return myMainPanel;
  }

  protected JTextField getEmailTextField() {
    return myEmailTextField;
  }

  protected JPasswordField getPasswordField() {
    return myPasswordField;
  }

  @Override
  public boolean isModified() {
    if (myUseDockerMachine.isSelected()) {
      MachineItem selectedMachineItem = myMachineComboBoxModel.getSelected();
      if (selectedMachineItem == null) return true;
      return !StringUtil.equals(selectedMachineItem.getName(), myConfiguration.getMachine()) ||
             !ContainerUtil.equalsIdentity(myPathMappingEditor.getItems(), myConfiguration.getPathMappings());
    }
    else if (myUseFileSocketRadioButton.isSelected()) {
      return !StringUtil.equals(getFileSocketApiUrl(), myConfiguration.getApiUrl()) ||
             !StringUtil.isEmpty(myConfiguration.getMachine()) ||
             !ContainerUtil.equalsIdentity(myPathMappingEditor.getItems(), myConfiguration.getPathMappings());
    }
    else if (myUseTCPSocketRadioButton.isSelected()) {
      return !StringUtil.equals(safeTrim(myApiUrlTextField.getText()), safeTrim(myConfiguration.getApiUrl())) ||
             !StringUtil.equals(myCertificatesPathTextField.getText(), myConfiguration.getCertificatesPath()) ||
             !StringUtil.isEmpty(myConfiguration.getMachine()) ||
             !ContainerUtil.equalsIdentity(
               myPathMappingEditor.getItems(), myConfiguration.getPathMappings());
    }

    for (Map.Entry<String, JBRadioButton> entry : myContributedButtons.entrySet()) {
      String id = entry.getKey();
      JBRadioButton button = entry.getValue();
      if (button.isSelected()) {
        // detected currently active connection configurator
        DockerCloudConnectionConfigurator configurator = DockerCloudConnectionConfigurator.findById(id);
        assert configurator != null;
        SettingsEditor<DockerCloudConfiguration> editor = myContributedEditors.get(id);
        return configurator.isEditorModified(editor, myConfiguration);
      }
    }

    return false;
  }

  @Override
  public boolean canCheckConnection() {
    return true;
  }

  private void createUIComponents() {
    myDockerMachineErrorLinkLabel = new ActionLink(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        selectDockerMachineConfigurable();
      }
    });
  }

  @Contract(pure = true)
  @NotNull
  private String getFileSocketApiUrl() {
    if (SystemInfo.isUnix) {
      return ((ApiUrlItem)Objects.requireNonNull(myApiUrlCombobox.getSelectedItem())).myUrl;
    }
    return SystemInfo.isWindows ? "npipe:////./pipe/docker_engine" : "unix:///var/run/docker.sock";
  }

  @Override
  public void reset() {
    String customConfiguratorId = myConfiguration.getCustomConfiguratorId();
    if (customConfiguratorId != null) {
      JBRadioButton button = myContributedButtons.get(customConfiguratorId);
      if (button != null) {
        SettingsEditor<DockerCloudConfiguration> editor = myContributedEditors.get(customConfiguratorId);
        button.setSelected(true);
        editor.resetFrom(myConfiguration);
      }
    }
    else if (myConfiguration.getMachine() != null) {
      MachineItem stored = new MachineItem(myConfiguration.getMachine(), null);
      myMachineComboBoxModel.add(stored);
      mySkipLoadMachineSettings = true;
      try {
        myMachineComboBox.setSelectedItem(stored);
      }
      finally {
        mySkipLoadMachineSettings = false;
      }
      myUseDockerMachine.setSelected(true);
      updateSelectedMachineItem();
    }
    else if (isUnixDomainSocketCanBeUsed() && isUnixDomainSocketApiUrl(myConfiguration.getApiUrl())) {
      myApiUrlCombobox.setSelectedItem(ApiUrlItem.byUrl(myConfiguration.getApiUrl()));
      myUseFileSocketRadioButton.setSelected(true);
    }
    else if (SystemInfo.isWindows && "npipe:////./pipe/docker_engine".equals(myConfiguration.getApiUrl())) {
      myUseFileSocketRadioButton.setSelected(true);
    }
    else {
      myApiUrlTextField.setText(safeTrim(myConfiguration.getApiUrl()));
      myCertificatesPathTextField.setText(safeTrim(myConfiguration.getCertificatesPath()));
      myUseTCPSocketRadioButton.setSelected(true);
    }
    for (Map.Entry<String, SettingsEditor<DockerCloudConfiguration>> entry : myContributedEditors.entrySet()) {
      String id = entry.getKey();
      if (id.equals(customConfiguratorId)) continue;
      SettingsEditor<DockerCloudConfiguration> editor = entry.getValue();
      editor.resetFrom(myConfiguration);
    }
    myPathMappingEditor.setItems(myConfiguration.getPathMappings());
    updateConnectionComponentsAvailability();
  }

  @Contract(pure = true)
  private static boolean isUnixDomainSocketApiUrl(@Nullable String apiUrl) {
    return apiUrl != null && apiUrl.startsWith(UNIX_PROTOCOL_PREFIX);
  }

  private  void updateSelectedMachineItem() {
    if (myMachineComboBoxModel.isEmpty()) {
      return;
    }

    MachineItem selectedItem = myMachineComboBoxModel.getSelected();

    for (MachineItem item : myMachineComboBoxModel.getItems()) {
      if (selectedItem != null && !StringUtil.equals(selectedItem.getName(), item.getName())) {
        continue;
      }
      selectedItem = item;
    }
    mySkipLoadMachineSettings = true;
    try {
      myMachineComboBoxModel.setSelectedItem(selectedItem);
    }
    finally {
      mySkipLoadMachineSettings = false;
    }
  }

  @Override
  protected void applyCoreTo(DockerCloudConfiguration configuration, boolean forComparison) throws ConfigurationException {
    if (myUseFileSocketRadioButton.isSelected()) {
      if (SystemInfo.isUnix) {
        configuration.setApiUrl(myApiUrlCombobox.getItem().myUrl);
      }
      else {
        configuration.setApiUrl(getFileSocketApiUrl());
      }
      configuration.setCertificatesPath(null);
      configuration.setMachine(null);
      configuration.setCustomConfiguratorId(null);
    }
    else if (myUseDockerMachine.isSelected()) {
      String machine = null;
      MachineItem machineItem = myMachineComboBoxModel.getSelected();
      if (machineItem != null) {
        machine = machineItem.getName();
      }
      if (StringUtil.isEmptyOrSpaces(machine)) {
        throw new RuntimeConfigurationError(DockerBundle.message("DockerCloudConfigurable.error.machineRequired"));
      }
      configuration.setMachine(machine);
      configuration.setCustomConfiguratorId(null);
    }
    else if (myUseTCPSocketRadioButton.isSelected()) {
      String apiUrl = safeTrim(myApiUrlTextField.getText());
      if (StringUtil.isEmpty(apiUrl)) {
        throw new RuntimeConfigurationError(DockerBundle.message("DockerCloudConfigurable.error.apiUrlRequired"));
      }
      String certificatesPath = safeTrim(myCertificatesPathTextField.getText());
      if (!StringUtil.isEmpty(certificatesPath) && !new File(certificatesPath).exists()) {
        throw new RuntimeConfigurationError(DockerBundle.message("DockerCloudConfigurable.error.certificatesFolder.missing",
                                                                 certificatesPath));
      }

      configuration.setApiUrl(apiUrl);
      configuration.setCertificatesPath(certificatesPath);
      configuration.setMachine(null);
      configuration.setCustomConfiguratorId(null);
    }
    else {
      configuration.setApiUrl("");
      configuration.setCertificatesPath(null);
      configuration.setMachine(null);
      configuration.setCustomConfiguratorId(null);

      for (Map.Entry<String, JBRadioButton> e : myContributedButtons.entrySet()) {
        String id = e.getKey();
        JBRadioButton radio = e.getValue();
        SettingsEditor<DockerCloudConfiguration> editor = myContributedEditors.get(id);
        if (editor == null) {
          continue;
        }
        editor.applyTo(configuration);
        if (radio.isSelected()) {
          configuration.setCustomConfiguratorId(id);
        }
      }
      if (configuration.getCustomConfiguratorId() == null) {
        throw new RuntimeConfigurationError(DockerBundle.message("DockerCloudConfigurable.error.connectionNotSpecified"));
      }
    }
    configuration.setPathMappings(myPathMappingEditor.getItems());
  }

  @Override
  protected boolean isCoreConfigEqual(DockerCloudConfiguration configuration1, DockerCloudConfiguration configuration2) {
    return super.isCoreConfigEqual(configuration1, configuration2) &&
           Objects.equals(configuration1.getApiUrl(), configuration2.getApiUrl()) &&
           Objects.equals(configuration1.getCertificatesPath(), configuration2.getCertificatesPath()) &&
           Comparing.haveEqualElements(configuration1.getPathMappings(), configuration2.getPathMappings()) &&
           isCustomConfiguratorEquals(configuration1, configuration2);
  }

  private static boolean isCustomConfiguratorEquals(DockerCloudConfiguration configuration1, DockerCloudConfiguration configuration2) {
    if (!Objects.equals(configuration1.getCustomConfiguratorId(), configuration2.getCustomConfiguratorId())) {
      return false;
    }
    DockerCloudConnectionConfigurator configurator = DockerCloudConnectionConfigurator.findById(configuration1.getCustomConfiguratorId());
    return configurator == null || !configurator.isModified(configuration1, configuration2);
  }

  @Contract(pure = true)
  private static boolean isUnixDomainSocketCanBeUsed() {
    return SystemInfo.isUnix;
  }

  @NotNull
  private static String safeTrim(@Nullable String text) {
    return StringUtil.notNullize(text).trim();
  }

  private enum ApiUrlItem {
    DEFAULT("default", "unix:///var/run/docker.sock"),

    ROOTLESS("rootless", "unix:///run/user/" + computeUID() + "/docker.sock");

    private final @NlsSafe String myName;
    private final String myUrl;

    ApiUrlItem(String name, String url) {
      this.myUrl = url;
      this.myName = name;
    }

    public static ApiUrlItem byUrl(String url) {
      return Stream.of(values())
        .filter(e -> e.myUrl.equals(url))
        .findFirst()
        .orElse(DEFAULT);
    }

    private static String computeUID() {
      if (!SystemInfo.isWindows) {
        try {
          return String.valueOf(new UnixSystem().getUid());
        }
        catch (Throwable ex) {
          LOG.error(ex);
        }
      }
      return "<null>";
    }
  }

  private class MachineItem {
    private final String myName;
    private final String myState;

    MachineItem(String name, @Nullable String state) {
      myName = name;
      myState = state;
    }

    public @NlsSafe String getName() {
      return myName;
    }

    @Nullable
    public String getState() {
      return myState;
    }

    public boolean hasKnownState() {
      return myState != null;
    }

    @NotNull
    public MachineItem toStored() {
      return new MachineItem(myName, null);
    }

    @Override
    public String toString() {
      return myName + " (" + (myState == null ? "Unknown/Error" : myState) + ")";
    }

    public void loadSettings() {
      String executable = getRelevantDockerMachineExecutable();
      DockerMachine machine = DockerMachine.getDockerMachine(executable);
      resetDockerMachineSettings();
      new TaskWithResult<DockerConnectionInfo>(DockerBundle.message("DockerCloudConfigurable.task.loading.machines.title")) {
        @Override
        protected DockerConnectionInfo doPerform() {
          return machine.getDockerConnectionInfo(myName);
        }

        @Override
        protected void processResult(DockerConnectionInfo connectionInfo) {
          updateDockerMachineSettings(connectionInfo);
        }
      }.queue();
    }
  }

  private static abstract class TaskWithResult<T> extends Task.Backgroundable {
    TaskWithResult(@NotNull @NlsContexts.ProgressTitle String title) {
      super(null, title, false);
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
      indicator.setIndeterminate(true);
      try {
        T result = doPerform();
        UIUtil.invokeLaterIfNeeded(() -> processResult(result));
      }
      catch (RuntimeException e) {
        LOG.debug(e);
      }
    }

    protected abstract T doPerform();

    protected abstract void processResult(T result);
  }

  private static class ApiUrlItemColoredListCellRenderer extends ColoredListCellRenderer<ApiUrlItem> {
    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends ApiUrlItem> list, ApiUrlItem value, int index, boolean selected, boolean hasFocus) {
      append(value.myName);
      append("  ");
      append(DockerUiUtilsKt.asNlsSafe(value.myUrl), SimpleTextAttributes.GRAY_ATTRIBUTES);
    }
  }

  private static class MachineItemColoredListCellRenderer extends ColoredListCellRenderer<MachineItem> {
    private char[] myHint;
    private boolean myError;

    private void setHint(String hint) {
      myHint = hint == null ? null : hint.toCharArray();
    }

    public void setError(boolean error) {
      myError = error;
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends MachineItem> list, MachineItem value, int index, boolean selected,
                                         boolean hasFocus) {
      String state = null;
      if (value != null) {
        append(value.getName());
        state = value.getState();
      }
      setHint(state);
    }

    @Override
    protected void doPaint(Graphics2D g) {
      super.doPaint(g);
      if (myHint != null) {
        DockerConfigurablesUtil.paintHint(g, this, myHint);
      }
      if (myError) {
        DockerConfigurablesUtil.paintHintIcon(g, this, AllIcons.Ide.FatalError);
      }
    }
  }

  {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
$$$setupUI$$$();
}

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myMainPanel = new JPanel();
    myMainPanel.setLayout(new GridLayoutManager(11, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.setName("");
    final Spacer spacer1 = new Spacer();
    myMainPanel.add(spacer1, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, 6, null, null, null, 0, false));
    JBLabel jBLabel1 = new JBLabel();
    $$$loadLabelText$$$(jBLabel1, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.email.text"));
    jBLabel1.setVisible(false);
    myMainPanel.add(jBLabel1, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    final JBLabel jBLabel2 = new JBLabel();
    $$$loadLabelText$$$(jBLabel2, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.password.text"));
    jBLabel2.setVisible(false);
    myMainPanel.add(jBLabel2, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    final JBLabel jBLabel3 = new JBLabel();
    $$$loadLabelText$$$(jBLabel3, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.connect.daemon.text"));
    myMainPanel.add(jBLabel3, new GridConstraints(0, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
    myTCPPanel = new JPanel();
    myTCPPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(myTCPPanel, new GridConstraints(4, 0, 2, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 4, false));
    final JLabel jLabel1 = new JBLabel();
    $$$loadLabelText$$$(jLabel1, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.engine.url.text"));
    myTCPPanel.add(jLabel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    final JLabel jLabel2 = new JBLabel();
    $$$loadLabelText$$$(jLabel2, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.certificates.folder.text"));
    myTCPPanel.add(jLabel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    myApiUrlTextField = new JTextField();
    myTCPPanel.add(myApiUrlTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0, new Dimension(250, -1), new Dimension(150, -1), null, 0, false));
    myCertificatesPathTextField = new TextFieldWithBrowseButton();
    myTCPPanel.add(myCertificatesPathTextField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0, null, null, null, 0, false));
    myUseDockerMachine = new JBRadioButton();
    $$$loadButtonText$$$(myUseDockerMachine, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.docker.machine.text"));
    myMainPanel.add(myUseDockerMachine, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2, false));
    myMappingPanel = new JPanel();
    myMappingPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(myMappingPanel, new GridConstraints(7, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
    myPathMappingPlaceHolder = new JPanel();
    myPathMappingPlaceHolder.setLayout(new BorderLayout(0, 0));
    myMappingPanel.add(myPathMappingPlaceHolder, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
    JBLabel jBLabel4 = new JBLabel();
    $$$loadLabelText$$$(jBLabel4, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.path.mappings.text"));
    myMappingPanel.add(jBLabel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
    myMachineComboBox = new ComboBox();
    myMainPanel.add(myMachineComboBox, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(300, -1), null, null, 0, false));
    myEmailTextField = new JTextField();
    myEmailTextField.setVisible(false);
    myMainPanel.add(myEmailTextField, new GridConstraints(8, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0, null, new Dimension(150, -1), null, 0, false));
    myPasswordField = new JPasswordField();
    myPasswordField.setVisible(false);
    myMainPanel.add(myPasswordField, new GridConstraints(9, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 0, null, new Dimension(150, -1), null, 0, false));
    myUseTCPSocketRadioButton = new JRadioButton();
    $$$loadButtonText$$$(myUseTCPSocketRadioButton, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.tcp.socket.text"));
    myMainPanel.add(myUseTCPSocketRadioButton, new GridConstraints(3, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, 0, null, null, null, 2, false));
    $$$loadButtonText$$$(myDockerMachineErrorLinkLabel, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.configure.executable.text"));
    myMainPanel.add(myDockerMachineErrorLinkLabel, new GridConstraints(2, 2, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    myApiUrlCombobox = new ComboBox();
    myApiUrlCombobox.setEnabled(true);
    final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
    myApiUrlCombobox.setModel(defaultComboBoxModel1);
    myMainPanel.add(myApiUrlCombobox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null, 0, false));
    myUseFileSocketRadioButton = new JBRadioButton();
    $$$loadButtonText$$$(myUseFileSocketRadioButton, DynamicBundle.getBundle("messages/DockerBundle", DockerCloudConfigurable.class).getString("DockerCloudConfigurable.unix.socket.text"));
    myMainPanel.add(myUseFileSocketRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2, false));
    myContributions = new JPanel();
    myContributions.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(myContributions, new GridConstraints(6, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, true));
    jBLabel1.setLabelFor(myEmailTextField);
    jBLabel2.setLabelFor(myPasswordField);
    jLabel1.setLabelFor(myApiUrlTextField);
    jLabel2.setLabelFor(myCertificatesPathTextField);
    final ButtonGroup buttonGroup1;
    buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(myUseDockerMachine);
    buttonGroup1.add(myUseTCPSocketRadioButton);
    buttonGroup1.add(myUseFileSocketRadioButton);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }

  private void $$$loadLabelText$$$(JLabel component, String text) {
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

  private void $$$loadButtonText$$$(AbstractButton component, String text) {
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
