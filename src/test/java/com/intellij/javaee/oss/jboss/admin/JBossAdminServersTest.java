/*
 * Tests two JBoss admin server variants on deployment models built by deployment(). The legacy
 * server names a deployment by a URL that depends on the server version and the staging mapping.
 * The modern base fills deploy parameters differently for staging and native deployment methods.
 * It also removes deployment entries from the standalone configuration of a local server home. All
 * files live in a per-test temporary directory.
 */
package com.intellij.javaee.oss.jboss.admin;

import com.intellij.javaee.deployment.DeploymentMethod;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.jboss.server.JBossDeploymentProvider;
import com.intellij.javaee.oss.jboss.server.JBossLocalModel;
import com.intellij.javaee.oss.jboss.server.JBossRemoteModel;
import com.intellij.javaee.oss.jboss.server.JBossServerModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JBossAdminServersTest {
  @TempDir Path myDir;

  /**
   * The common model is a lambda returning the given server; a null type means no artifact, and
   * the deployment source returns the given file, which may itself be null.
   */
  private static DeploymentModel deployment(JBossServerModel server, DeploymentMethod method, ArtifactType type, File file) {
    return new DeploymentModel() {
      @Override
      public CommonModel getCommonModel() {
        return () -> server;
      }

      @Override
      public DeploymentMethod getDeploymentMethod() {
        return method;
      }

      @Override
      public Artifact getArtifact() {
        return type == null ? null : new Artifact() {
          @Override
          public ArtifactType getArtifactType() {
            return type;
          }

          @Override
          public String getName() {
            return file.getName();
          }
        };
      }

      @Override
      public DeploymentSource getDeploymentSource() {
        return new DeploymentSource() {
          @Override
          public File getFile() {
            return file;
          }

          @Override
          public DeploymentSourceType<?> getType() {
            return null;
          }
        };
      }
    };
  }

  @Test
  void legacyServersNameADeploymentByItsUrl() throws Exception {
    File app = Files.createDirectories(myDir.resolve("out/app.war")).toFile();
    JBossRemoteModel server = new JBossRemoteModel();
    // Maps the local out directory to /srv/stage on the server side.
    server.setStaging(myDir.resolve("out").toString(), "/srv/stage");
    JBossLegacyAdminServerImpl admin = new JBossLegacyAdminServerImpl(null, List.of());

    server.setVersion("4.2.3");
    // Version 4.2.3 uses the staged location as a file URL with a trailing slash for the
    // directory, so out/app.war becomes file:/srv/stage/app.war/.
    assertEquals("file:/srv/stage/app.war/", admin.getDeploymentName(deployment(server, null, null, app), app));
    server.setVersion("5.1");
    // Version 5.1 ignores the staging mapping and uses the local file's own URL.
    assertEquals(app.toURI().toURL().toExternalForm(), admin.getDeploymentName(deployment(server, null, null, app), app));
  }

  @Test
  void modernServersSendSourcePathNativeFlagAndMissingExtension() throws Exception {
    File app = Files.createDirectories(myDir.resolve("out/app")).toFile();
    File war = Files.writeString(myDir.resolve("out/app.war"), "").toFile();
    JBossRemoteModel remote = new JBossRemoteModel();
    remote.setStaging(myDir.resolve("out").toString(), "/srv/stage");
    // Created through an empty anonymous subclass, with the remote model as server.
    JBossModernAdminServerBase admin = new JBossModernAdminServerBase(remote, null) {
    };

    ParametersMap parameters = new ParametersMap();
    // Staging sends the staged path /srv/stage/app, marks the deployment as not native, and adds
    // "war" as extension because the directory name app has none.
    admin.setupDeployParameters(deployment(remote, JBossDeploymentProvider.STAGING, ExplodedWarArtifactType.getInstance(), app), app, parameters);
    assertEquals("/srv/stage/app", parameters.get("source.path"));
    assertEquals("false", parameters.get("native.deployment.method"));
    assertEquals("war", parameters.get("runtime.name.extension"));

    parameters = new ParametersMap();
    // Native deployment sends the local absolute path and sets the native flag; no extension is
    // sent, the file name already ending in .war.
    admin.setupDeployParameters(deployment(remote, JBossDeploymentProvider.NATIVE, ExplodedWarArtifactType.getInstance(), war), war, parameters);
    assertEquals(war.getAbsolutePath(), parameters.get("source.path"));
    assertEquals("true", parameters.get("native.deployment.method"));
    assertNull(parameters.get("runtime.name.extension"));
    // The name is the plain file name, and a null model is accepted here.
    assertEquals("app.war", admin.getDeploymentName(null, war));
  }

  @Test
  void cleaningDeploymentsDropsTheirEntriesFromTheStandaloneConfiguration() throws Exception {
    // Placed under home/standalone/configuration so that setHome on the local model points at it.
    Path config = Files.createDirectories(myDir.resolve("home/standalone/configuration")).resolve("standalone.xml");
    Files.writeString(config, "<server xmlns=\"urn:jboss:domain:1.7\"><deployments>" +
                              "<deployment name=\"a.war\"/><deployment name=\"b.war\"/></deployments></server>");
    JBossLocalModel local = new JBossLocalModel();
    local.setHome(myDir.resolve("home").toFile());
    JBossModernAdminServerBase admin = new JBossModernAdminServerBase(local, null) {
    };

    // A deployment with a null file is passed next to a.war; only a.war's entry leaves the file,
    // b.war stays.
    admin.cleanDeployments(List.of(deployment(local, null, null, new File("a.war")), deployment(local, null, null, null)));
    String text = Files.readString(config);
    assertFalse(text.contains("a.war"));
    assertTrue(text.contains("b.war"));

    admin.cleanDeployments(List.of(deployment(local, null, null, new File("b.war"))));
    // Once the last entry is gone, the whole deployments element is removed as well.
    assertFalse(Files.readString(config).contains("deployments"));
  }
}
