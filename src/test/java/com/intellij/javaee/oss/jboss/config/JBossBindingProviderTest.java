/*
 * Tests reading ports and binding sets from a JBoss bindings XML file. The file is located by a
 * resolver that maps relative paths under a temporary directory. The sample file names the current
 * binding set through a property default. It also defines two binding sets with port offsets and a
 * set of standard service port bindings. The checks cover port lookup by service name, with and
 * without binding-name matching, and the null results when the file does not exist.
 */
package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.server.JavaeeServerModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JBossBindingProviderTest {
  /**
   * The manager's parameter ${jboss.service.binding.set:ports-01} supplies the current set through
   * its default; each binding set lists name, host and port offset; the web port is a property
   * with default 8080.
   */
  private static final String BINDINGS = """
    <deployment xmlns="urn:jboss:bean-deployer:2.0">
      <bean name="ServiceBindingManager" class="org.jboss.services.binding.ServiceBindingManager">
        <constructor><parameter>${jboss.service.binding.set:ports-01}</parameter></constructor>
      </bean>
      <bean name="PortsDefaultBindings" class="org.jboss.services.binding.impl.ServiceBindingSet">
        <constructor><parameter>ports-default</parameter><parameter>host</parameter><parameter>0</parameter><parameter/></constructor>
      </bean>
      <bean name="Ports01Bindings" class="org.jboss.services.binding.impl.ServiceBindingSet">
        <constructor><parameter>ports-01</parameter><parameter>host</parameter><parameter>100</parameter><parameter/></constructor>
      </bean>
      <bean name="StandardBindings" class="java.util.HashSet">
        <constructor><parameter><set>
          <bean><property name="serviceName">jboss:service=Naming</property><property name="bindingName">RmiPort</property><property name="port">1098</property></bean>
          <bean><property name="serviceName">jboss:service=Naming</property><property name="bindingName">Port</property><property name="port">1099</property></bean>
          <bean><property name="serviceName">jboss.web:service=WebServer</property><property name="port">${jboss.web.http.port:8080}</property></bean>
        </set></parameter></constructor>
      </bean>
    </deployment>
    """;

  /**
   * Builds a handler with a fixed service name and binding-name check flag.
   */
  private static JBossPortHandler port(String serviceName, boolean checkBindingName) {
    return new JBossPortHandler() {
      @Override public String getServiceName() { return serviceName; }
      @Override public boolean checkBindingName() { return checkBindingName; }
    };
  }

  private static JBossBindingProvider provider(Path dir) {
    // The resolver turns a relative path into a file under dir, and "ServiceBindingManager" names
    // the bean whose constructor parameter holds the current set.
    return new JBossBindingProvider(relativePath -> dir.resolve(relativePath).toFile(), "conf/bindings.xml", "ServiceBindingManager");
  }

  @Test
  void portsAndBindingSetsAreReadFromTheBindingsFile(@TempDir Path dir) throws IOException {
    Files.createDirectories(dir.resolve("conf"));
    Files.writeString(dir.resolve("conf/bindings.xml"), BINDINGS);
    JBossBindingProvider provider = provider(dir);
    JavaeeServerModel model = new JavaeeServerModel() {};

    // With the binding-name check, Naming resolves to its entry named Port, 1099.
    assertEquals(1099, provider.getPort(port("jboss:service=Naming", true), model));
    // Without the check, the expected port is 1098, the RmiPort entry listed first for Naming.
    assertEquals(1098, provider.getPort(port("jboss:service=Naming", false), model));
    // The property ${jboss.web.http.port:8080} gives its default 8080, returned without the 100
    // offset of the current set ports-01.
    assertEquals(8080, provider.getPort(port("jboss.web:service=WebServer", false), model));
    // A service name with no binding gives null.
    assertNull(provider.getPort(port("jboss:service=Unknown", false), model));
    assertEquals("ports-01", provider.getCurrentBindingSetName());
    // Sets come back in file order, each with the offset from its third constructor parameter.
    assertEquals(java.util.List.of("ports-default 0", "ports-01 100"),
                 provider.getBindingSets().stream().map(set -> set.getName() + " " + set.getPortOffset()).toList());
  }

  @Test
  void aMissingFileGivesNothing(@TempDir Path dir) {
    JBossBindingProvider provider = provider(dir);
    // The file path is resolved even though nothing exists there.
    assertEquals(new File(dir.toFile(), "conf/bindings.xml"), provider.getFile());
    // With the file missing, port, current set and the set list are all null.
    assertNull(provider.getPort(port("jboss:service=Naming", true), new JavaeeServerModel() {}));
    assertNull(provider.getCurrentBindingSetName());
    assertNull(provider.getBindingSets());
  }
}
