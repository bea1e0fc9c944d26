/*
 * Checks a browser-trace run configuration built from the first factory of its type: settings
 * survive an XML write and read and feed the config JSON. A blank config path is rejected both by
 * the configuration check and by getState. Each test builds fresh configurations through the
 * shared create helper, all tied to one stub project.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.project.Project;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TraceBrowserConfigurationTest {
  /**
   * Anonymous Project with no overrides; it only serves as the owner handed to the factory.
   */
  private final Project myProject = new Project() {};

  private TraceBrowserConfiguration create() {
    // Takes the first factory of the type and asks it for a template, so each call yields a new
    // configuration.
    RunConfiguration configuration =
      new TraceBrowserConfigurationType().getConfigurationFactories()[0].createTemplateConfiguration(myProject);
    return (TraceBrowserConfiguration)configuration;
  }

  @Test
  void settingsRoundTripThroughXmlAndDriveTheConfigJson() throws Exception {
    TraceBrowserConfiguration configuration = create();
    // The URL is written with backslashes: the Java literal holds http:\\localhost\app, and the
    // config JSON check below expects it with forward slashes.
    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(
      4000, false, false, "http:\\\\localhost\\app", NodeJsInterpreterRef.create("/opt/node"), true, "chrome",
      new TraceLimits(Map.of("events", 50))));
    Element element = new Element("configuration");
    configuration.writeExternal(element);

    // A second, untouched configuration reads the element, so every value checked below must have
    // come through the XML.
    TraceBrowserConfiguration read = create();
    read.readExternal(element);
    TraceBrowserRunConfigurationSettings settings = read.getTraceSettings();
    // The proxy port is read from the configuration itself, not from the settings object.
    assertEquals(4000, read.getProxyPort());
    assertFalse(settings.isSystemProxyUsed());
    assertEquals("/opt/node", settings.getNodeInterpreterRef().getReferenceName());
    assertEquals("chrome", settings.getBrowserId());
    assertEquals("http://localhost/app", read.getConfigJson().getString("url"));
    assertEquals(50, read.getConfigJson().getJSONObject("limits").getInt("events"));
  }

  @Test
  void aConfigFileMustBeGivenAndExist() throws Exception {
    TraceBrowserConfiguration configuration = create();
    File config = File.createTempFile("trace", ".json");
    config.deleteOnExit();
    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(
      3546, true, true, "  ", NodeJsInterpreterRef.create("/opt/node"), false, null, null));
    // Two spaces count as an empty path: checkConfiguration rejects it, and getState fails with
    // the same reason even with null arguments.
    assertThrows(RuntimeConfigurationError.class, configuration::checkConfiguration);
    ExecutionException e = assertThrows(ExecutionException.class, () -> configuration.getState(null, null));
    assertEquals("The config file path is empty", e.getMessage());

    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(
      3546, true, true, config.getPath(), NodeJsInterpreterRef.create("/opt/node"), false, null, null));
    configuration.checkConfiguration();
    // With a real file path and no limits, the config JSON holds only the path key.
    assertEquals("{\"path\":\"" + config.getPath() + "\"}", configuration.getConfigJson().toString());
  }

  @Test
  void theConfigFileFollowsTheSettingsThatReplaceIt() throws Exception {
    TraceBrowserConfiguration configuration = create();
    // Two rounds with two different temp files show that the config file tracks the latest
    // settings instead of keeping the first one.
    for (int i = 0; i < 2; i++) {
      File config = File.createTempFile("trace", ".json");
      config.deleteOnExit();
      configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(
        3546, true, true, config.getPath(), NodeJsInterpreterRef.create("/opt/node"), false, null, null));
      assertEquals(config.getPath(), configuration.getConfigFile().getPath());
    }
  }

  @Test
  void theFactoryIsIdentifiedByTheTraceTypeId() {
    TraceBrowserConfigurationType type = new TraceBrowserConfigurationType();
    // The first factory's id must equal the type's id.
    assertEquals(type.getId(), type.getConfigurationFactories()[0].getId());
  }
}
