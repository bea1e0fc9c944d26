/*
 * Tests `CompositeInvertedIndexBase`, which routes each file to either a base index or a secondary
 * index. `Words` is a word-to-files table used by both sides. `Base` implements the base
 * `UpdatableIndex` over it, and `Composite` implements the secondary-index hooks over a second
 * table. In `Composite`, a file is served by the secondary side when its text starts with
 * `shared`. The test expects lookups and key enumeration to combine both sides, and expects a
 * rebuild request to force the base index. It also expects `clear` to empty the secondary table.
 */
package com.intellij.indexing.composite;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.indexing.IndexInfrastructureExtensionUpdateComputation;
import com.intellij.util.indexing.IndexingDataKeys;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.indexing.ValueContainer;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class CompositeInvertedIndexBaseTest {
  /** Words of a file's text, by word: file id to the word's count. */
  private static final class Words {
    /**
     * Words are kept sorted, and each word's files are kept in insertion order with an occurrence
     * count. For example, `put(1, "a a b")` gives a → {1=2} and b → {1=1}.
     */
    final Map<String, Map<Integer, Integer>> data = new TreeMap<>();

    void put(int fileId, String text) {
      // The file is removed from every word before anything is added, so `put` replaces a file's
      // words and null deletes them. A word whose last file is removed keeps an empty entry and is
      // still listed as a key.
      data.values().forEach(files -> files.remove(fileId));
      if (text == null) return;
      // Text is split on single spaces, and `merge` with `Integer::sum` counts repeated words.
      for (String word : text.split(" ")) data.computeIfAbsent(word, w -> new LinkedHashMap<>()).merge(fileId, 1, Integer::sum);
    }

    ValueContainer<Integer> get(String word) {
      Map<Integer, Integer> files = data.getOrDefault(word, Map.of());
      return new ValueContainer<>() {
        @Override
        public int size() {
          return files.size();
        }

        @Override
        public boolean forEach(ContainerAction<? super Integer> action) {
          // Stops and returns false at the first action that returns false, following
          // `ValueContainer.forEach`.
          for (Map.Entry<Integer, Integer> entry : files.entrySet()) if (!action.perform(entry.getKey(), entry.getValue())) return false;
          return true;
        }
      };
    }
  }

  private static final class Content implements FileContent {
    final String text;
    final VirtualFile file = new VirtualFile() {
      @Override
      public String getName() {
        return "a.txt";
      }

      @Override
      public String getPath() {
        return "/a.txt";
      }
    };

    Content(String text) {
      this.text = text;
    }

    @Override
    public VirtualFile getFile() {
      return file;
    }
  }

  /**
   * The base index stores every file it is given in one `Words` table.
   */
  private static final class Base implements UpdatableIndex<String, Integer, FileContent> {
    final Words words = new Words();

    @Override
    public Computable<Boolean> mapInputAndPrepareUpdate(int inputId, FileContent content) {
      // Nothing changes until the returned computation runs. Null content deletes the file's
      // words.
      return () -> {
        words.put(inputId, content == null ? null : ((Content)content).text);
        return true;
      };
    }

    @Override
    public ValueContainer<Integer> getData(String key) {
      return words.get(key);
    }

    @Override
    public boolean processAllKeys(Processor<? super String> processor, GlobalSearchScope scope, IdFilter idFilter) {
      // Keys come out in sorted order, and the walk stops as soon as the processor returns false.
      for (String word : words.data.keySet()) if (!processor.process(word)) return false;
      return true;
    }
  }

  /** The secondary index holds the files whose text starts with "shared". */
  private static final class Composite extends CompositeInvertedIndexBase<String, Integer> {
    final Words secondary = new Words();

    Composite(Base base) throws IOException {
      super(ID.create("test.composite.words"), base);
    }

    @Override
    protected IndexInfrastructureUpdate tryToMapWithSecondaryIndex(int inputId, FileContent content) {
      String text = ((Content)content).text;
      // The secondary index claims a file by the prefix of its text. A file it does not claim is
      // removed from the secondary table when the update runs.
      boolean provided = text.startsWith("shared");
      return new IndexInfrastructureUpdate(provided, () -> {
        // When the file is not provided here, null removes it from the secondary table.
        secondary.put(inputId, provided ? text : null);
        return true;
      });
    }

    @Override
    protected void getSecondaryIndexData(String key, Consumer<ValueContainer<Integer>> sink) {
      sink.accept(secondary.get(key));
    }

    @Override
    protected boolean processAllKeysBySecondaryIndex(Processor<? super String> processor, GlobalSearchScope scope, IdFilter idFilter) {
      for (String word : secondary.data.keySet()) if (!processor.process(word)) return false;
      return true;
    }

    @Override
    protected Map<String, Integer> getSecondaryIndexFileData(int fileId) {
      return null;
    }

    @Override
    protected void clearSecondaryIndex() {
      secondary.data.clear();
    }

    @Override
    protected void disposeSecondaryIndex() {
    }

    @Override
    protected void flushSecondaryIndex() {
    }

    @Override
    protected Computable<Boolean> removeFromSecondaryIndex(int inputId) {
      return () -> {
        secondary.put(inputId, null);
        return true;
      };
    }
  }

  private static List<Integer> files(ValueContainer<Integer> container) {
    List<Integer> result = new ArrayList<>();
    container.forEach((id, value) -> result.add(id));
    return result;
  }

  @Test
  void filesTheSecondaryIndexProvidesAreReadFromItAlone() throws Exception {
    Base base = new Base();
    Composite index = new Composite(base);
    IndexInfrastructureExtensionUpdateComputation own = index.mapInputAndPrepareUpdate(1, new Content("local word"));
    assertTrue(own.compute());
    assertFalse(own.isIndexProvidedByExtension());
    IndexInfrastructureExtensionUpdateComputation shared = index.mapInputAndPrepareUpdate(2, new Content("shared word"));
    assertTrue(shared.compute());
    assertTrue(shared.isIndexProvidedByExtension());

    // File 1 comes from the base and file 2 from the secondary table, in that order. `shared` is
    // found only in the secondary table.
    assertEquals(List.of(1, 2), files(index.getData("word")));
    assertEquals(List.of(2), files(index.getData("shared")));
    assertEquals(List.of(), files(base.getData("shared")));

    List<String> keys = new ArrayList<>();
    index.processAllKeys(keys::add, null, null);
    // Keys are listed base first, then secondary, each sorted. `word` appears once from each side,
    // since duplicates are not merged.
    assertEquals(List.of("local", "word", "shared", "word"), keys);
    List<String> first = new ArrayList<>();
    // `add` returns true, so `&& false` makes the processor refuse after its first key. The walk
    // stops at `local`, and the call returns false.
    assertFalse(index.processAllKeys(key -> first.add(key) && false, null, null));
    assertEquals(List.of("local"), first);

    Content rebuilt = new Content("shared again");
    rebuilt.getFile().putUserData(IndexingDataKeys.REBUILD_REQUESTED, true);
    // Although the text starts with `shared`, the rebuild flag on the file keeps the secondary
    // index from providing it.
    assertFalse(index.mapInputAndPrepareUpdate(2, rebuilt).isIndexProvidedByExtension());
    index.mapInputAndPrepareUpdate(2, rebuilt).compute();
    assertEquals(List.of(2), files(base.getData("again")));
    // Running the rebuilt update moved file 2 to the base and removed it from the secondary table.
    assertEquals(List.of(), files(index.secondary.get("shared")));

    // Clearing the composite also runs `clearSecondaryIndex`.
    index.clear();
    assertTrue(index.secondary.data.isEmpty());
  }
}
