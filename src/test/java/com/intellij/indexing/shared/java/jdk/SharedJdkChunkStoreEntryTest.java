/*
 * Checks that a JDK chunk store entry keeps its snapshot hash and rebuilds the lookup request it
 * was stored with. A missing request reads back as null. Empty name and hash strings come back as
 * null while the aliases are kept.
 */
package com.intellij.indexing.shared.java.jdk;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SharedJdkChunkStoreEntryTest {
  @Test
  void storedRequestReadsBack() {
    JdkIndexLookupRequest request = new JdkIndexLookupRequest("corretto-17", "abc123", List.of("17", "corretto"));
    SharedJdkChunkStoreState state = new SharedJdkChunkStoreState();
    state.getEntries().add(new SharedJdkChunkStoreEntry("corretto-17", "snapshot-1", request));

    SharedJdkChunkStoreEntry stored = state.getEntries().get(0);
    assertEquals("snapshot-1", stored.getSnapshotHash());
    assertEquals(request, stored.toJdkIndexRequest());
  }

  @Test
  void missingRequestReadsBackAsNone() {
    assertNull(new SharedJdkChunkStoreEntry("corretto-17", "snapshot-1", null).toJdkIndexRequest());
  }

  @Test
  void emptyNameAndHashReadBackAsNullWhileAliasesStillMatch() {
    // The request read back has null in place of the empty hash, and the aliases list is
    // unchanged.
    SharedJdkChunkStoreEntry entry = new SharedJdkChunkStoreEntry("", "snapshot-1", new JdkIndexLookupRequest(null, "", List.of("17")));
    assertEquals(new JdkIndexLookupRequest(null, null, List.of("17")), entry.toJdkIndexRequest());
  }
}
