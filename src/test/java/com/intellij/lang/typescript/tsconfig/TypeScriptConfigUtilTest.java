/*
 * Checks the tsconfig helpers on a stub file tree: building path matchers from include and exclude
 * patterns, finding the nearest config file above a file, and mapping library names. Dir stubs
 * link themselves to their parent, so a tree is built just by creating them in order.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;

import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptConfigUtilTest {
  private static final class Dir extends VirtualFile {
    private final String myName;
    private final Dir myParent;
    private final List<VirtualFile> myChildren = new ArrayList<>();
    private final boolean myDirectory;

    /**
     * A non-null parent gets this node added to its children, so getChildren and parent walks both
     * work.
     */
    Dir(String name, Dir parent, boolean directory) {
      myName = name;
      myParent = parent;
      myDirectory = directory;
      if (parent != null) parent.myChildren.add(this);
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getPath() {
      // The root's name is a full path, so child paths read like /r/app/main.ts.
      return myParent == null ? myName : myParent.getPath() + "/" + myName;
    }

    @Override
    public VirtualFile getParent() {
      return myParent;
    }

    @Override
    public boolean isDirectory() {
      return myDirectory;
    }

    @Override
    public VirtualFile[] getChildren() {
      return myChildren.toArray(VirtualFile[]::new);
    }
  }

  private static boolean matches(PathMatcher matcher, String path) {
    return matcher.matches(Paths.get(path));
  }

  @Test
  void includeAndExcludePatternsMatchFilesUnderTheConfigFolder() {
    Dir project = new Dir("/proj", null, true);
    // Relative patterns resolve from /proj; a bare folder name matches everything below it; braces
    // in an absolute path are literal, as the /abs/{x} match shows.
    PathMatcher sources = TypeScriptConfigUtil.getMatcher(project, List.of("./src/**/*.ts", "typings", "/abs/{x}"), false);
    assertNotNull(sources);
    assertTrue(matches(sources, "/proj/src/a/b.ts"));
    assertTrue(matches(sources, "/proj/src/b.ts"));
    assertFalse(matches(sources, "/proj/src/b.js"));
    assertFalse(matches(sources, "/proj/lib/b.ts"));
    assertTrue(matches(sources, "/proj/typings/x/index.d.ts"));
    assertTrue(matches(sources, "/abs/{x}/y.ts"));

    // The same pattern gives no matcher as an include but does give one as an exclude.
    assertNull(TypeScriptConfigUtil.getMatcher(project, List.of("src/**"), false));
    assertNotNull(TypeScriptConfigUtil.getMatcher(project, List.of("src/**"), true));
    assertNull(TypeScriptConfigUtil.getMatcher(project, List.of("src/**/../x"), true));
    // A ".." after "**" and an empty list both give no matcher.
    assertNull(TypeScriptConfigUtil.getMatcher(project, List.of(), true));
  }

  @Test
  void excludePatternsThatDoNotCompileExcludeNothing() {
    Dir project = new Dir("/proj", null, true);
    // A pattern that does not compile still yields a matcher, but that matcher matches nothing.
    PathMatcher excluded = TypeScriptConfigUtil.getMatcher(project, List.of("out[1"), true);
    assertNotNull(excluded);
    assertFalse(matches(excluded, "/proj/src/a.ts"));
  }

  @Test
  void configIsFoundInTheNearestFolderAbove() {
    Dir root = new Dir("/r", null, true);
    Dir config = new Dir("tsconfig.json", root, false);
    Dir app = new Dir("app", root, true);
    Dir file = new Dir("main.ts", app, false);
    // The search walks up from main.ts through app to the root and finds the config there.
    assertSame(config, TypeScriptConfigUtil.getParentConfigWithName(file, "tsconfig.json"));
    assertNull(TypeScriptConfigUtil.getParentConfigWithName(file, "jsconfig.json"));
    assertFalse(TypeScriptConfigUtil.isNonStandardName(config));
    // ES6 maps to es2015, while DOM is only lower-cased.
    assertEquals("es2015", TypeScriptConfigUtil.toLibraryName("ES6"));
    assertEquals("dom", TypeScriptConfigUtil.toLibraryName("DOM"));
  }
}
