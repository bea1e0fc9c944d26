/*
 * Tests how DockerRunCliParser applies docker run options to a CreateContainerCmd and its
 * HostConfig, reading env files from a context folder. It also checks that options with no engine
 * meaning, or with bad values, raise ApiTaskException.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.RestartPolicy;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import docker.engine.StandInDockerEngine;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DockerRunCliParserTest {
  @TempDir Path dir;

  private static CreateContainerCmd createNginx() {
    // The command is only built here, never executed, so only its fields are checked.
    return DockerClientImpl.getInstance(DefaultDockerClientConfig.createDefaultConfigBuilder().build(), new StandInDockerEngine())
      .createContainerCmd("nginx");
  }

  @Test
  void runOptionsSetTheContainerAndItsHostConfiguration() throws Exception {
    // Comment and blank lines are skipped, so only B=2 comes from the file, after A=1 from -e.
    Files.writeString(dir.resolve("app.env"), "# comment\nB=2\n\n");
    CreateContainerCmd cmd = createNginx();
    DockerRunCliParser parser = new DockerRunCliParser();
    parser.setContextFolder(dir.toFile());
    parser.parse(cmd, new String[]{"-e", "A=1", "--env-file", "app.env", "-p", "127.0.0.1:8080-8081:80-81/udp", "--rm",
      "-v", "/data:/var/data:ro", "--cpus", "1.5", "-m", "512m", "-l", "tier=web", "--restart", "on-failure:3",
      "--sysctl", "net.core.somaxconn=1024", "--ulimit", "nofile=1024:2048", "-w", "/app"});
    HostConfig host = cmd.getHostConfig();
    assertArrayEquals(new String[]{"A=1", "B=2"}, cmd.getEnv());
    assertEquals("127.0.0.1:8081", host.getPortBindings().getBindings().get(ExposedPort.udp(81))[0].toString());
    assertTrue(host.getAutoRemove());
    assertEquals("/data:/var/data:ro", host.getBinds()[0].toString());
    // 1.5 CPUs × 10^9 = 1,500,000,000 nano CPUs.
    assertEquals(1_500_000_000L, host.getNanoCPUs());
    assertEquals(512L << 20, host.getMemory());
    assertEquals(Map.of("tier", "web"), cmd.getLabels());
    assertEquals(RestartPolicy.onFailureRestart(3), host.getRestartPolicy());
    assertEquals(Map.of("net.core.somaxconn", "1024"), host.getSysctls());
    // nofile=1024:2048 is soft:hard, so the hard limit is 2048.
    assertEquals(2048L, host.getUlimits()[0].getHardLong());
    assertEquals("/app", cmd.getWorkingDir());
  }

  @Test
  void optionsTheEngineHasNoUseForAndBadValuesAreRefused() {
    DockerRunCliParser parser = new DockerRunCliParser();
    // Each case parses a fresh command: -d, an unknown ipc mode, a range of three host ports onto
    // two, and an env file that can't be found with no context folder set.
    for (List<String> options : List.of(List.of("-d"), List.of("--ipc", "bogus"), List.of("-p", "1-3:80-81"), List.of("--env-file", "none.env"))) {
      assertThrows(ApiTaskException.class, () -> parser.parse(createNginx(), options.toArray(String[]::new)),
                   options.toString());
    }
  }
}
