/*
 * Tests how DockerBuildCliParser turns docker build options into settings of a BuildImageCmd, and
 * that bad values or unknown options raise ApiTaskException.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.command.BuildImageCmd;
import com.github.dockerjava.core.command.BuildImageCmdImpl;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DockerBuildCliParserTest {
  private static BuildImageCmd parse(String... options) throws ApiTaskException {
    // The executor returns null and is never run; only the fields the parser sets are read.
    BuildImageCmd cmd = new BuildImageCmdImpl((command, callback) -> null);
    new DockerBuildCliParser().parse(cmd, options);
    return cmd;
  }

  @Test
  void buildOptionsReachTheCommand() throws ApiTaskException {
    BuildImageCmd cmd = parse("--build-arg", "A=1", "--cache-from", "a,,b", "--cache-from", "c,a", "-m", "512m",
                              "--label", "x=y", "--no-cache", "--target", "t", "--force-rm=false");
    assertEquals(Map.of("A", "1"), cmd.getBuildArgs());
    // Repeated --cache-from lists are split on commas, with empty entries dropped and duplicates
    // kept once in first-seen order: a,,b then c,a gives a, b, c.
    assertEquals(List.of("a", "b", "c"), List.copyOf(cmd.getCacheFrom()));
    // 512m means 512 × 2^20 = 536,870,912 bytes.
    assertEquals(512L << 20, cmd.getMemory());
    assertEquals(Map.of("x", "y"), cmd.getLabels());
    assertTrue(cmd.hasNoCacheEnabled());
    assertFalse(cmd.isForcerm());
    assertEquals("t", cmd.getTarget());
  }

  @Test
  void labelsAddToThoseTheCommandHas() throws ApiTaskException {
    BuildImageCmd cmd = new BuildImageCmdImpl((command, callback) -> null).withLabels(Map.of("old", "1"));
    new DockerBuildCliParser().parse(cmd, new String[]{"--label", "new=2", "--label", "flag"});
    // Labels are merged into the ones the command already has, and a label without = gets an empty
    // value.
    assertEquals(Map.of("old", "1", "new", "2", "flag", ""), cmd.getLabels());
  }

  @Test
  void badValuesAndUnknownOptionsFailAsTaskErrors() {
    assertThrows(ApiTaskException.class, () -> parse("--force-rm=maybe"));
    assertThrows(ApiTaskException.class, () -> parse("--memory", "lots"));
    assertThrows(ApiTaskException.class, () -> parse("--no-such-option", "x"));
  }
}
