/*
 * Checks the settings form of a Docker server configuration: how it loads a configuration with
 * reset, writes it back with apply, and validates it. Each test builds a configuration, gets the
 * form from DockerCloudType and resets it, then applies and inspects either the configuration or
 * the error thrown. A TCP engine needs a URL and an existing certificates folder, and a Unix
 * socket drops the certificates path. A docker-machine name makes the form ask the configured
 * docker-machine executable for the engine URL and the certificates path. The executable path is a
 * global setting, so it is saved when the test instance is created and restored after each test.
 */
package com.intellij.docker;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.util.ui.UIUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.*;

class DockerCloudConfigurableTest {
  /**
   * Read when the test instance is created, before any test changes the global setting.
   */
  private final String myMachinePath = DockerSettings.getInstance().getDockerMachinePath();

  @AfterEach
  void restoreMachinePath() {
    DockerSettings.getInstance().setDockerMachinePath(myMachinePath);
  }

  private static DockerCloudConfigurable editorOf(DockerCloudConfiguration configuration) {
    DockerCloudConfigurable configurable = DockerCloudType.getInstance().createServerConfigurable(configuration);
    // reset copies the configuration into the form, so isModified compares against these values
    // and apply starts from them.
    configurable.reset();
    return configurable;
  }

  @Test
  void aTcpEngineIsShownAndAppliedTrimmed(@TempDir Path certificates) throws Exception {
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    configuration.setApiUrl(" tcp://127.0.0.1:2376 ");
    configuration.setCertificatesPath(certificates.toString());
    DockerCloudConfigurable configurable = editorOf(configuration);
    // Right after reset the form matches the configuration, even though the stored URL has
    // surrounding spaces; apply then stores the trimmed URL.
    assertFalse(configurable.isModified());
    configurable.apply();
    assertEquals("tcp://127.0.0.1:2376", configuration.getApiUrl());
    assertEquals(certificates.toString(), configuration.getCertificatesPath());
  }

  @Test
  void aUnixSocketKeepsItsUrlAndDropsCertificates() throws Exception {
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    configuration.setApiUrl("unix:///var/run/docker.sock");
    configuration.setCertificatesPath("/certs");
    DockerCloudConfigurable configurable = editorOf(configuration);
    assertFalse(configurable.isModified());
    configurable.apply();
    assertEquals("unix:///var/run/docker.sock", configuration.getApiUrl());
    assertNull(configuration.getCertificatesPath());
  }

  @Test
  void aTcpEngineNeedsAUrlAndAnExistingCertificatesFolder() {
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    // An empty configuration fails on the missing URL before the certificates folder is checked.
    RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, () -> editorOf(configuration).apply());
    assertEquals("The engine API URL is required", error.getMessage());

    configuration.setApiUrl("tcp://127.0.0.1:2376");
    configuration.setCertificatesPath("/no/such/certs");
    error = assertThrows(RuntimeConfigurationError.class, () -> editorOf(configuration).apply());
    assertEquals("The certificates folder /no/such/certs does not exist", error.getMessage());
  }

  @Test
  void aDockerMachineGivesTheEngineUrlAndCertificates(@TempDir Path dir) throws Exception {
    Path script = dir.resolve("docker-machine");
    // The script answers ls with two machine names, and status with Running only for dev, exiting
    // with an error otherwise. It answers env with two export lines whose values apply copies into
    // the configuration.
    Files.writeString(script, """
      #!/bin/sh
      case "$1" in
        ls) echo dev; echo broken ;;
        status) [ "$2" = dev ] && echo Running || exit 1 ;;
        env) echo 'export DOCKER_HOST="tcp://192.168.99.100:2376"'; echo 'export DOCKER_CERT_PATH="/home/me/.docker/dev"' ;;
      esac
      """);
    // The file must be executable for the form to run it; setExecutable reports whether that
    // worked.
    assertTrue(script.toFile().setExecutable(true));
    DockerSettings.getInstance().setDockerMachinePath(script.toString());
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    configuration.setMachine("dev");
    DockerCloudConfigurable configurable = editorOf(configuration);
    configurable.apply();
    assertEquals("dev", configuration.getMachine());
    assertEquals("tcp://192.168.99.100:2376", configuration.getApiUrl());
    assertEquals("/home/me/.docker/dev", configuration.getCertificatesPath());
    // With a working executable, the link to the docker-machine setting stays hidden.
    assertFalse(errorLink(configurable).isVisible());
  }

  @Test
  void aMissingDockerMachineExecutableShowsTheLinkToItsSetting() {
    // Points the global setting at a path with no file, so the form cannot run docker-machine.
    DockerSettings.getInstance().setDockerMachinePath("/no/such/docker-machine");
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    configuration.setMachine("dev");
    assertTrue(errorLink(editorOf(configuration)).isVisible());
  }

  private static AbstractButton errorLink(DockerCloudConfigurable configurable) {
    // createComponent builds the form's panel. The link is found by its text, and first() yields
    // null if no such button exists.
    JComponent panel = configurable.createComponent();
    var components = UIUtil.uiTraverser(panel).traverse();
    return (AbstractButton)components.filter(c -> c instanceof AbstractButton b && "Set the docker-machine executable".equals(b.getText()))
      .first();
  }
}
