/*
 * Gives SQL tests a project, ways to get a SQL file, and an editor. parse reads text through the
 * registered SQL parser definition, read writes a real file and finds it through the virtual file
 * system, and file assembles a TestFile from given tree nodes. TestEditor is editor, document and
 * caret model at once. When it is backed by a file, typed text goes into the text and, as a new
 * leaf, into the file's tree.
 */
package com.intellij.sql;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlFile;
import java.util.List;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * What the IDE would hand the SQL code: a file of a language holding a tree, and an editor on its text.
 */
public final class SqlTestFiles {
  /**
   * Shared by every helper here; user data always reads back null, and anything put is dropped.
   */
  public static final Project PROJECT = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  private static final PsiManager MANAGER = new PsiManager() {
    @Override
    public @NotNull Project getProject() {
      return PROJECT;
    }
  };

  /**
   * Element type of the non-blank leaves that TestEditor.insertString adds to a tree.
   */
  static final IElementType INSERTED = new IElementType("INSERTED", null);

  private SqlTestFiles() {
  }

  public static class TestFile extends CompositePsiElement implements PsiFile {
    private final Language myLanguage;

    public TestFile(@NotNull Language language) {
      // The file node's own element type, named FILE, carries the language.
      super(new IElementType("FILE", language));
      myLanguage = language;
    }

    @Override
    public @NotNull Language getLanguage() {
      return myLanguage;
    }

    @Override
    public PsiDirectory getParent() {
      // No directory holds the file.
      return null;
    }

    @Override
    public PsiManager getManager() {
      return MANAGER;
    }

    @Override
    public @NotNull Project getProject() {
      return PROJECT;
    }

    @Override
    public PsiFile getContainingFile() {
      return this;
    }

    @Override
    public boolean isValid() {
      return true;
    }
  }

  /** The text read as a file of the dialect through the parser definition registered for SQL. */
  public static SqlFile parse(@NotNull Language dialect, @NotNull String text) {
    // The cast holds only when the dialect's parser definition makes a SqlFile.
    return (SqlFile)PsiFileFactory.getInstance(PROJECT).createFileFromText("a.sql", dialect, text);
  }

  /** The file of the name, written with the text in the project folder and read by the host's PSI manager. */
  public static SqlFile read(@NotNull java.nio.file.Path dir, @NotNull String name, @NotNull String text) throws java.io.IOException {
    // Written to disk first so the virtual file system can find it by its file URL.
    java.nio.file.Files.writeString(dir.resolve(name), text);
    return (SqlFile)PsiManager.getInstance(PROJECT).findFile(
      com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl("file://" + dir.resolve(name)));
  }

  /** The nodes of the class in the generic SQL file read from the text, in order. */
  public static <T extends PsiElement> List<T> parse(@NotNull String text, @NotNull Class<T> aClass) {
    // Copied into an unmodifiable list, keeping tree order.
    return List.copyOf(PsiTreeUtil.findChildrenOfType(parse(SqlDialects.getGenericDialect(), text), aClass));
  }

  public static TestFile file(@NotNull Language language, TreeElement... children) {
    TestFile file = new TestFile(language);
    // Added raw, straight into the node's list of children.
    file.rawAddChildren(children);
    return file;
  }

  public static class TestEditor implements Editor, Document, CaretModel {
    private final StringBuilder myText;
    private int myCaret;

    private final PsiFile myFile;

    public TestEditor(@NotNull String text, int caret) {
      myText = new StringBuilder(text);
      myCaret = caret;
      // With no file, insertString changes only the text.
      myFile = null;
    }

    /** An editor on the file whose tree follows the text typed into it, as a commit would make it. */
    public TestEditor(@NotNull PsiFile file, int caret) {
      myText = new StringBuilder(file.getText());
      myCaret = caret;
      myFile = file;
    }

    @Override
    public Document getDocument() {
      return this;
    }

    @Override
    public CaretModel getCaretModel() {
      return this;
    }

    @Override
    public String getText() {
      return myText.toString();
    }

    @Override
    public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
      // Only the text changes; a file's tree is left as it was.
      myText.replace(startOffset, endOffset, s.toString());
    }

    @Override
    public void insertString(int offset, @NotNull CharSequence s) {
      myText.insert(offset, s);
      if (myFile == null) return;
      // Blank text becomes whitespace, and anything else becomes one INSERTED leaf, however many
      // tokens it holds.
      TreeElement leaf = s.toString().isBlank() ? new PsiWhiteSpaceImpl(s) : new LeafPsiElement(INSERTED, s);
      // The leaf goes after the leaf holding the character before offset, in that leaf's parent;
      // at offset 0 there is none, so it goes before the file's first node. Example: for text "a
      // b" and "c" inserted at 3, the leaf holding "b" at 2 is found and the new leaf follows it.
      PsiElement before = offset == 0 ? null : myFile.findElementAt(offset - 1);
      if (before == null) myFile.getNode().addChild(leaf, myFile.getNode().getFirstChildNode());
      else before.getNode().getTreeParent().addChild(leaf, before.getNode().getTreeNext());
    }

    @Override
    public int getOffset() {
      return myCaret;
    }

    @Override
    public void moveToOffset(int offset) {
      myCaret = offset;
    }

    @Override
    public int getVisualLineEnd() {
      // The offset just past the next newline from the caret, or the text length if there is none:
      // for "ab\ncd", caret 0 gives 3 and caret 4 gives 5.
      int end = myText.indexOf("\n", myCaret);
      return end < 0 ? myText.length() : end + 1;
    }
  }
}
