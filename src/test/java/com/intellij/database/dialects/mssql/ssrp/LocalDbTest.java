/*
 * Tests LocalDb's tool-driven lookups against fake sqllocaldb scripts: finding an instance's pipe,
 * listing instances with their running state and pipe, and getting empty or null results when the
 * tool fails or is absent.
 */
package com.intellij.database.dialects.mssql.ssrp;

import com.intellij.openapi.progress.ProgressIndicator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LocalDbTest {
  /**
   * Overrides nothing, so only the interface's default methods run.
   */
  private static final ProgressIndicator PROGRESS = new ProgressIndicator() {};

  /** A LocalDB tool that knows "Main" (running once started) and "Idle" (never running). */
  private static String tool(Path dir) throws Exception {
    Path script = dir.resolve("sqllocaldb");
    // "start" drops a started-<name> marker, so the pipe line for Main appears only after it has
    // been started; Idle never gets one.
    Files.writeString(script, """
      #!/bin/sh
      if [ "$1" = start ]; then touch "$(dirname "$0")/started-$2"; exit 0; fi
      if [ "$1" = info ] && [ -z "$2" ]; then printf 'Main\\nIdle\\n'; exit 0; fi
      echo "Name:               $2"
      if [ "$2" = Main ] && [ -f "$(dirname "$0")/started-Main" ]; then
        printf '%s\\n' 'Instance pipe name: np:\\\\.\\pipe\\LOCALDB#4F2A\\tsql\\query'
      fi
      """);
    assertTrue(script.toFile().setExecutable(true));
    return script.toString();
  }

  @Test
  void pipeOfAnInstanceIsFoundAfterStartingIt(@TempDir Path dir) throws Exception {
    String tool = tool(dir);
    // The pipe is expected as LOCALDB#4F2A alone, without the np:\\.\pipe\ prefix or the
    // \tsql\query suffix.
    assertEquals("LOCALDB#4F2A", LocalDb.getPipeForInstance("Main", tool, PROGRESS));
    Collection<LocalDb.LocalDbInstance> instances = LocalDb.getInstances(tool, PROGRESS);
    assertEquals(List.of("Main", "Idle"), instances.stream().map(i -> i.instance).toList());
    LocalDb.LocalDbInstance idle = instances.stream().filter(i -> !i.running).findFirst().orElseThrow();
    // An instance that isn't running gets PLACEHOLDER as its pipe.
    assertEquals(LocalDb.PLACEHOLDER, idle.pipe);
  }

  @Test
  void failingToolOrNoToolGivesNoInstances(@TempDir Path dir) throws Exception {
    Path failing = dir.resolve("failing");
    // Prints a name but exits with 3; the empty result shows a nonzero exit status outweighs the
    // output.
    Files.writeString(failing, "#!/bin/sh\necho Main\nexit 3\n");
    assertTrue(failing.toFile().setExecutable(true));
    assertTrue(LocalDb.getInstances(failing.toString(), PROGRESS).isEmpty());
    assertTrue(LocalDb.getInstances("", PROGRESS).isEmpty());
    assertNull(LocalDb.getPipeForInstance("Main", dir.resolve("missing").toString(), PROGRESS));
    // A null instance name matches no instance, here Main.
    assertFalse(LocalDb.byInstance(null).value(LocalDb.getInstances(tool(dir), PROGRESS).iterator().next()));
  }
}
