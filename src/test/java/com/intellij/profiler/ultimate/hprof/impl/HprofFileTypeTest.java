package com.intellij.profiler.ultimate.hprof.impl;

import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HprofFileTypeTest {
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
    assertSame(HprofFileType.INSTANCE, detector.detect(dump, bytes("JAVA PROFILE 1.0.2\0\0\0\4"), null));
    assertSame(HprofFileType.INSTANCE, detector.detect(dump, bytes("JAVA PROFILE 1.0.1"), null));
    assertNull(detector.detect(dump, bytes("JAVA PROFILE 1.0.3"), null));
    assertNull(detector.detect(dump, bytes("JAVA PROFILE 1.0."), null));
    assertNull(detector.detect(file(Path.of("/tmp/app.bin")), bytes("JAVA PROFILE 1.0.2"), null));
    assertEquals("HPROF", HprofFileType.INSTANCE.getName());
    assertEquals("Java heap dump", HprofFileType.INSTANCE.getDescription());
  }

  @Test
  void onlyFilesWithTheHeaderAreOpenedAsDumps(@TempDir Path dir) throws IOException {
    Path dump = Files.write(dir.resolve("a.hprof"), "JAVA PROFILE 1.0.2\0".getBytes(StandardCharsets.US_ASCII));
    Path other = Files.write(dir.resolve("b.hprof"), "JAVA".getBytes(StandardCharsets.US_ASCII));
    assertTrue(HprofFileType.INSTANCE.openFileInAssociatedApplication(null, file(dump)));
    assertFalse(HprofFileType.INSTANCE.openFileInAssociatedApplication(null, file(other)));
    assertFalse(HprofFileType.INSTANCE.openFileInAssociatedApplication(null, file(dir.resolve("missing.hprof"))));
  }
}
