/*
 * Starts a loopback HTTP server serving a fixed support matrix and loads it through the
 * MicroProfile module builder. It checks the version list, the specification titles and
 * descriptions, and which specification is available for which version as the runtime in the
 * starter context changes. A second part checks the generator URL built from group, artifact,
 * version, runtime and chosen specifications, and that a context without a version fails.
 */
package com.intellij.cdi.microprofile;

import com.intellij.ide.starters.remote.DependencyAvailable;
import com.intellij.ide.starters.remote.DependencyState;
import com.intellij.ide.starters.remote.DependencyUnavailable;
import com.intellij.ide.starters.remote.WebStarterContext;
import com.intellij.ide.starters.remote.WebStarterDependency;
import com.intellij.ide.starters.remote.WebStarterFrameworkVersion;
import com.intellij.ide.starters.remote.WebStarterServerOptions;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The MicroProfile starter reading a support matrix served on loopback. */
class MicroprofileModuleBuilderTest {
  /**
   * The first runtime supports MP40 with config and health and MP33 with config only; the second
   * supports MP40 with config only. One description uses the "Title - text" form and the other has
   * no separator, so both ways of splitting are exercised.
   */
  static final String MATRIX = """
    {"configs": {"liberty": [{"mpVersion": "MP40", "mpSpecs": ["config", "health"], "javaSEVersions": ["11"]},
                             {"mpVersion": "MP33", "mpSpecs": ["config"], "javaSEVersions": ["8"]}],
                 "payara": [{"mpVersion": "MP40", "mpSpecs": ["config"], "javaSEVersions": ["11"]}]},
     "descriptions": {"config": "Config - reads settings", "health": "health checks"}}
    """;

  HttpServer server;
  String serverUrl;

  @BeforeEach
  void start() throws Exception {
    // Port 0 lets the system choose a free port, read back below for the URL.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Every request under this path gets the same matrix, whatever query the builder adds.
    server.createContext("/api/supportMatrix/servers", exchange -> {
      byte[] body = MATRIX.getBytes(StandardCharsets.UTF_8);
      // The content length is the byte count, not the character count.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Base URL with a trailing slash, as the builder is given it; the builder is expected to
    // append the path above to it.
    serverUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
  }

  @AfterEach
  void stop() {
    server.stop(0);
  }

  @Test
  void supportMatrixGivesVersionsSpecificationsAndTheirAvailability() {
    MicroprofileModuleBuilder builder = new MicroprofileModuleBuilder();
    WebStarterServerOptions options = builder.loadServerOptions(serverUrl);

    // Versions keep the order they first appear in the matrix, and the title turns an id like MP40
    // into 4.0.
    assertEquals(List.of("MP40", "MP33"), options.getFrameworkVersions().stream().map(WebStarterFrameworkVersion::getId).toList());
    assertEquals(List.of("4.0", "3.3"), options.getFrameworkVersions().stream().map(WebStarterFrameworkVersion::getTitle).toList());
    List<WebStarterDependency> specs = options.getDependencies().get(0).getDependencies();
    // "Config - reads settings" splits at the dash into the title Config and the description
    // "Reads settings", capitalised. "health checks" has no dash, so it is the whole title and,
    // capitalised, the description.
    assertEquals("Config", specs.get(0).getTitle());
    assertEquals("Reads settings", specs.get(0).getDescription());
    assertEquals("health checks", specs.get(1).getTitle());
    assertEquals("Health checks", specs.get(1).getDescription());

    WebStarterContext context = builder.getStarterContext();
    context.setServerOptions(options);
    // Availability reads the runtime from this user data key, so later puts switch the runtime for
    // the same builder.
    context.putUserData(builder.getMP_RUNTIME_KEY(), new MicroprofileModuleBuilder.MicroprofileRuntime("liberty", "Open Liberty"));
    WebStarterFrameworkVersion mp40 = options.getFrameworkVersions().get(0);
    WebStarterFrameworkVersion mp33 = options.getFrameworkVersions().get(1);
    WebStarterDependency health = specs.get(1);

    assertSame(DependencyAvailable.INSTANCE, builder.getDependencyState(mp40, health));
    // This runtime lists health only under MP40, so on MP33 health is unavailable and the hint
    // names MP40.
    DependencyState state = builder.getDependencyState(mp33, health);
    assertInstanceOf(DependencyUnavailable.class, state);
    assertTrue(((DependencyUnavailable)state).getHint().contains("MP40"), ((DependencyUnavailable)state).getHint());
    assertTrue(builder.isVersionAvailable(mp33));

    context.putUserData(builder.getMP_RUNTIME_KEY(), new MicroprofileModuleBuilder.MicroprofileRuntime("payara", "Payara"));
    // The second runtime lists no MP33, so that version is unavailable, and its MP40 entry lacks
    // health.
    assertFalse(builder.isVersionAvailable(mp33));
    assertInstanceOf(DependencyUnavailable.class, builder.getDependencyState(mp40, health));

    // A runtime absent from the matrix restricts nothing, so every version and specification is
    // available.
    context.putUserData(builder.getMP_RUNTIME_KEY(), new MicroprofileModuleBuilder.MicroprofileRuntime("wildfly", "WildFly"));
    assertTrue(builder.isVersionAvailable(mp33));
    assertSame(DependencyAvailable.INSTANCE, builder.getDependencyState(mp33, health));
  }

  @Test
  void generatorUrlNamesTheProjectVersionRuntimeAndEachSpecification() {
    MicroprofileModuleBuilder builder = new MicroprofileModuleBuilder();
    WebStarterContext context = builder.getStarterContext();
    context.setGroup("org.acme");
    context.setArtifact("demo");
    context.setFrameworkVersion(new WebStarterFrameworkVersion("MP40", "4.0", false));
    context.putUserData(builder.getMP_RUNTIME_KEY(), new MicroprofileModuleBuilder.MicroprofileRuntime("liberty", "Open Liberty"));
    context.getDependencies().add(new WebStarterDependency("config", "Config", null));
    context.getDependencies().add(new WebStarterDependency("health", "Health", null));

    // Parameters come in the order group, artifact, version, runtime, then one selectedSpecs per
    // dependency in the order they were added.
    assertEquals("https://start.microprofile.io/api/project?groupId=org.acme&artifactId=demo&mpVersion=MP40&supportedServer=liberty"
                 + "&selectedSpecs=config&selectedSpecs=health",
                 builder.composeGeneratorUrl("https://start.microprofile.io/", context).toExternalForm());
  }

  @Test
  void generatorUrlNeedsAVersion() {
    MicroprofileModuleBuilder builder = new MicroprofileModuleBuilder();
    // A fresh starter context has no framework version, and the URL cannot be built without one.
    assertThrows(NullPointerException.class, () -> builder.composeGeneratorUrl(builder.getDefaultServerUrl(), builder.getStarterContext()));
  }
}
