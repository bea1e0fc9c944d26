// Stand-in for the IDE platform's CloudConfigurableBase: only what this project calls.
package com.intellij.remoteServer.util;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.remoteServer.ServerType;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** The settings editor of a server: the subclass copies its fields into the server configuration. */
public abstract class CloudConfigurableBase<SC> implements UnnamedConfigurable {
  protected final ServerType<SC> myCloudType;
  protected final SC myConfiguration;

  protected CloudConfigurableBase(ServerType<SC> cloudType, SC configuration) {
    myCloudType = cloudType;
    myConfiguration = configuration;
  }

  protected abstract JComponent getMainPanel();

  protected abstract JTextField getEmailTextField();

  protected abstract JPasswordField getPasswordField();

  protected abstract void applyCoreTo(SC configuration, boolean forComparison) throws ConfigurationException;

  protected boolean isCoreConfigEqual(SC configuration1, SC configuration2) {
    return true;
  }

  public boolean canCheckConnection() {
    return false;
  }

  @Override
  public JComponent createComponent() {
    return getMainPanel();
  }

  @Override
  public void apply() throws ConfigurationException {
    applyCoreTo(myConfiguration, false);
  }

  public void disposeUIResources() {
  }
}
