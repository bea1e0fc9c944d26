/*
 * Checks which module name the import path builder offers first for a file to import, over an
 * in-memory folder tree of Dir nodes. firstModuleName builds a place file whose language follows
 * its extension and a path configuration around both files. It then runs the builder's descriptor
 * walk into a search processor that keeps a descriptor in a Ref. The cases cover relative paths
 * without extensions, index files named by their folder, files of packages under node_modules, and
 * forced extensions.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.JSFileReference;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSImportPathBuilderTest {
  /**
   * A VirtualFile node of the test tree; its directory flag is fixed when it is made, not derived
   * from its children.
   */
  private static final class Dir extends VirtualFile {
    private final String myName;
    private final Dir myParent;
    private final boolean myDirectory;
    private final List<VirtualFile> myChildren = new ArrayList<>();

    Dir(String name, Dir parent, boolean directory) {
      myName = name;
      myParent = parent;
      myDirectory = directory;
      // Registering in the parent is what lets the parent's findChild and getChildren see this
      // node.
      if (parent != null) parent.myChildren.add(this);
    }

    /** The file at the path below this folder, made with its folders when missing. */
    Dir file(String relative) {
      // Walks the path one name at a time and reuses an existing child, so asking twice for the
      // same path gives the same node. Every name but the last becomes a directory:
      // "src/lib/util.js" makes src and lib folders and util.js a file.
      Dir file = this;
      String[] names = relative.split("/");
      for (int i = 0; i < names.length; i++) {
        VirtualFile child = file.findChild(names[i]);
        // The cast holds because every child in this tree is made as a Dir.
        file = child != null ? (Dir)child : new Dir(names[i], file, i < names.length - 1);
      }
      return file;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getPath() {
      // The root's path starts with a slash: a root "project" gives "/project", and its src child
      // gives "/project/src".
      return myParent == null ? "/" + myName : myParent.getPath() + "/" + myName;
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

  /** The module name the builder offers first for a bare import of the file into the place file. */
  private static String firstModuleName(VirtualFile placeFile, VirtualFile fileToImport) {
    return firstModuleName(placeFile, fileToImport, false);
  }

  private static String firstModuleName(VirtualFile placeFile, VirtualFile fileToImport, boolean forceExtension) {
    // An anonymous project with no overrides, handed out as the place's project.
    Project project = new Project() {};
    PsiFile place = new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return placeFile;
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public Language getLanguage() {
        // A .ts place is TypeScript and anything else is plain JavaScript; the forced-extension
        // case depends on this.
        return placeFile.getName().endsWith(".ts") ? JavaScriptSupportLoader.TYPESCRIPT : JavascriptLanguage.INSTANCE;
      }
    };
    JSImportPathConfiguration configuration = new JSImportPathConfiguration() {
      @Override
      public VirtualFile getFileToImport() {
        return fileToImport;
      }

      @Override
      public PsiFile getPlace() {
        return place;
      }

      @Override
      public PsiFile getElementToImport() {
        return null;
      }

      @Override
      public TypeScriptConfig getTsConfig() {
        return null;
      }

      @Override
      public String[] extensions() {
        return JSFileReference.IMPLICIT_EXTENSIONS;
      }

      @Override
      public boolean useExistingImports() {
        return true;
      }

      @Override
      public boolean forceExtension() {
        return forceExtension;
      }

      @Override
      public String getImportedName() {
        return null;
      }

      @Override
      public boolean isProcessRootPaths() {
        return false;
      }

      @Override
      public boolean usePathMappings() {
        return true;
      }

      @Override
      public boolean relativeForSamePathMappings() {
        return false;
      }
    };
    JSImportPathBuilder builder = JSImportPathBuilder.createBuilder(configuration);
    Ref<JSImportDescriptor> ref = Ref.create();
    // The search processor gets the Ref to fill and an empty name array; the name read below comes
    // from whatever descriptor it leaves in the Ref.
    builder.processDescriptorsWithModuleName(JSImportPathBuilder.createSearchProcessor(ref, new String[0]));
    // An empty Ref means no descriptor was kept, and the result is null.
    return ref.isNull() ? null : ref.get().getModuleName();
  }

  @Test
  void aFileIsImportedByItsRelativePathWithoutTheExtension() {
    Dir root = new Dir("project", null, true);
    Dir app = root.file("src/app.js");
    assertEquals("./lib/util", firstModuleName(app, root.file("src/lib/util.js")));
    // From src/pages the same file is one folder up, so the name starts with ../ instead of ./.
    assertEquals("../lib/util", firstModuleName(root.file("src/pages/home.js"), root.file("src/lib/util.js")));
  }

  @Test
  void anIndexFileIsImportedThroughItsFolder() {
    Dir root = new Dir("project", null, true);
    // index.js is dropped and the folder itself is named: ./lib.
    assertEquals("./lib", firstModuleName(root.file("src/app.js"), root.file("src/lib/index.js")));
  }

  @Test
  void aFileOfAnInstalledPackageIsNamedThroughThePackage() {
    Dir root = new Dir("project", null, true);
    assertEquals("lodash", firstModuleName(root.file("src/app.js"), root.file("node_modules/lodash/index.js")));
    // The package folder under node_modules becomes the root of the name, and a deeper file keeps
    // its path below it without the extension.
    assertEquals("lodash/fp/map", firstModuleName(root.file("src/app.js"), root.file("node_modules/lodash/fp/map.js")));
  }

  @Test
  void aForcedExtensionOfATypeScriptFileIsWrittenJs() {
    Dir root = new Dir("project", null, true);
    // A TypeScript place importing util.ts with a forced extension writes .js, while a JavaScript
    // place keeps the file's own .mjs.
    assertEquals("./util.js", firstModuleName(root.file("src/app.ts"), root.file("src/util.ts"), true));
    assertEquals("./util.mjs", firstModuleName(root.file("src/app.js"), root.file("src/util.mjs"), true));
  }
}
