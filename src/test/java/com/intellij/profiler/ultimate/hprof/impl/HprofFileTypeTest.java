/*
 * Tests that `HprofFileTypeDetector` recognises a heap dump only when both its extension and its
 * header match, and that `HprofFileType` opens one in the profiler tool window. The second test
 * writes a real heap dump of the running JVM through `HotSpotDiagnosticMXBean`. It then checks
 * that the class histogram counts instances of a class that the test keeps reachable.
 */
package com.intellij.profiler.ultimate.hprof.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profiler.ultimate.hprof.api.MuiType;
import com.intellij.profiler.ultimate.hprof.ui.ClassHistogramPanel;
import com.intellij.profiler.ultimate.hprof.ui.MemoryViewTopLevelComponent;
import com.intellij.profiler.ultimate.welcome.ProfilerToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.sun.management.HotSpotDiagnosticMXBean;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HprofFileTypeTest {
  /**
   * A minimal `VirtualFile` that answers only its name and path.
   */
  private static VirtualFile file(Path path) {
    return new VirtualFile() {
      @Override
      public String getName() {
        return path.getFileName().toString();
      }

      @Override
      public String getPath() {
        return path.toString();
      }
    };
  }

  /**
   * Wraps the US-ASCII bytes of the text as a `ByteSequence` for the detector.
   */
  private static ByteSequence bytes(String text) {
    byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
    return new ByteSequence() {
      @Override
      public int length() {
        return bytes.length;
      }

      @Override
      public byte byteAt(int index) {
        return bytes[index];
      }
    };
  }

  @Test
  void heapDumpsAreToldByNameAndHeader() {
    HprofFileTypeDetector detector = new HprofFileTypeDetector();
    VirtualFile dump = file(Path.of("/tmp/app.HPROF"));
    // The upper-case ".HPROF" extension is accepted. Headers for 1.0.2 and 1.0.1 pass, while 1.0.3
    // and a truncated version fail. A valid header on a ".bin" file is rejected.
    assertSame(HprofFileType.INSTANCE, detector.detect(dump, bytes("JAVA PROFILE 1.0.2\0\0\0\4"), null));
    assertSame(HprofFileType.INSTANCE, detector.detect(dump, bytes("JAVA PROFILE 1.0.1"), null));
    assertNull(detector.detect(dump, bytes("JAVA PROFILE 1.0.3"), null));
    assertNull(detector.detect(dump, bytes("JAVA PROFILE 1.0."), null));
    assertNull(detector.detect(file(Path.of("/tmp/app.bin")), bytes("JAVA PROFILE 1.0.2"), null));
    assertEquals("HPROF", HprofFileType.INSTANCE.getName());
    assertEquals("Java heap dump", HprofFileType.INSTANCE.getDescription());
  }

  /**
   * A class of the test's own, so that its row in the histogram can be found by name.
   */
  private static final class Marker {
  }

  @Test
  void aHeapDumpOpensItsClassHistogramInTheProfilerToolWindow(@TempDir Path dir) throws IOException {
    Project project = new Project() {
    };
    ContentManager contents = new ContentManager();
    // The lambda acts as the tool window and hands over the `ContentManager` that opened dumps are
    // expected to go into.
    new ProfilerToolWindow().createToolWindowContent(project, () -> contents);
    // Keeps three markers reachable while the heap is dumped. Passing true to `dumpHeap` writes
    // only live objects.
    List<Marker> held = List.of(new Marker(), new Marker(), new Marker());
    Path dump = dir.resolve("app.hprof");
    ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.toString(), true);
    // "JAVA" alone is too short to be a header, so opening this file is expected to fail.
    Path other = Files.write(dir.resolve("b.hprof"), "JAVA".getBytes(StandardCharsets.US_ASCII));
    Path headerOnly = Files.write(dir.resolve("c.hprof"), "JAVA PROFILE 1.0.2\0".getBytes(StandardCharsets.US_ASCII));

    assertFalse(HprofFileType.INSTANCE.openFileInAssociatedApplication(project, file(other)));
    assertTrue(HprofFileType.INSTANCE.openFileInAssociatedApplication(project, file(headerOnly)));
    assertEquals(1, contents.getContents().length);
    assertTrue(HprofFileType.INSTANCE.openFileInAssociatedApplication(project, file(dump)));

    Content opened = contents.getSelectedContent();
    assertEquals("app.hprof", opened.getDisplayName());
    // The histogram is expected to be the first tab of the opened memory view.
    ClassHistogramPanel<?, ?> histogram = (ClassHistogramPanel<?, ?>)((MemoryViewTopLevelComponent)opened.getComponent()).getTabs().get(0);
    MuiType marker = histogram.getTable().getItems().stream().filter(t -> t.getName().equals(Marker.class.getName())).findFirst().orElseThrow();
    // The histogram must count exactly the three held markers.
    assertEquals(held.size(), marker.getInstanceCount());
  }
}
