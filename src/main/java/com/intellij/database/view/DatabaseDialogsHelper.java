/*
 * Builds embedded code editors for SQL or JavaScript text in database dialogs. The
 * createLanguageEditorArea overloads first resolve a Language, preferring the data source over the
 * bare Dbms. They then put the query text into an in-memory PSI file that carries the data source
 * and search path as user data, and wrap that file's document in an EditorTextField.
 * createEditorTextField is shared with createLanguageEditorField; its settings provider installs a
 * lexer highlighter through setSyntaxHighlighter. setTextFieldLanguage later swaps a field's
 * document for one in another SQL dialect, and setupEnclosingScrollPane fixes borders and gaps of
 * a scroll pane holding a dialog panel.
 */
package com.intellij.database.view;

import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.Dbms;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.SqlDialects;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.ui.DsUiDefaults;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ObjectUtils;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseDialogsHelper extends DatabaseDialogsHelperCore {
  @NotNull
  public static EditorTextField createLanguageEditorArea(@NotNull Project project, @NotNull DbDataSource dataSource, @Nullable SearchPath searchPath, @NotNull String query, boolean readonly) {
    // The data source supplies its own Dbms, so the more general overload receives a non-null data
    // source and always takes its language from it.
    return createLanguageEditorArea(project, dataSource.getDbms(), dataSource, searchPath, query, readonly);
  }

  @NotNull
  public static EditorTextField createLanguageEditorArea(@NotNull DatabaseEditorContext context, @Nullable SearchPath searchPath, @NotNull String query) {
    // Editors built from a context are always editable, because readonly is fixed to false here.
    return createLanguageEditorArea(context.getProject(), context.getDbms(), context.getDataSource(), searchPath, query, false);
  }

  @NotNull
  public static EditorTextField createLanguageEditorArea(@NotNull Project project, @NotNull Dbms dbms, @Nullable DbDataSource dataSource, @Nullable SearchPath searchPath, @NotNull String query, boolean readonly) {
    // A non-null data source decides the dialect; the Dbms is used only when no data source is
    // given.
    Language language = dataSource != null ? DbSqlUtil.getLanguage(dataSource) : DbSqlUtil.getLanguage(dbms);
    return createLanguageEditorArea(project, language, dataSource, searchPath, query, readonly);
  }

  @NotNull
  public static EditorTextField createLanguageEditorArea(@NotNull Project project,
                                                         @NotNull Language language,
                                                         @Nullable DbDataSource dataSource,
                                                         @Nullable SearchPath searchPath,
                                                         @NotNull String query,
                                                         boolean readonly) {
    // The name only sets the file extension: JavaScript languages get "a.js" and every other
    // language gets "a.sql", while the language itself is passed explicitly.
    String suffix = DbSqlUtilCore.isJSLanguage(language) ? "js" : "sql";
    PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("a." + suffix, language, query);
    // Code that later works on this PSI file can read the data source and search path back through
    // these keys; either value may be null.
    psiFile.putUserData(DatabaseDataKeysCore.DATA_SOURCE_KEY, dataSource);
    psiFile.putUserData(DatabaseDataKeysCore.SEARCH_PATH_KEY, searchPath);

    // The area is multi-line (oneLine false), unlike createLanguageEditorField.
    EditorTextField editorTextField = createEditorTextField(psiFile, false, readonly);
    editorTextField.setFontInheritedFromLAF(false);
    editorTextField.addSettingsProvider(e -> {
      e.getSettings().setWheelFontChangeEnabled(true);
      e.getSettings().setFoldingOutlineShown(true);
      e.setHorizontalScrollbarVisible(true);
      e.setVerticalScrollbarVisible(true);
      // Two extra empty lines are shown below the last line of text, and long lines soft-wrap
      // instead of relying only on the horizontal scrollbar.
      e.getSettings().setAdditionalLinesCount(2);
      e.getSettings().setUseSoftWraps(true);
    });
    return editorTextField;
  }

  @NotNull
  public static EditorTextField createLanguageEditorField(PsiFile psiFile) {
    // Single-line and always editable, using the caller's PSI file as is.
    return createEditorTextField(psiFile, true, false);
  }

  /*
   * Creates an EditorTextField backed by the PSI file's document.
   */
  @NotNull
  public static EditorTextField createEditorTextField(PsiFile psiFile, boolean oneLine, boolean readonly) {
    Project project = psiFile.getProject();
    // The field edits the PSI file's own document, so typed text lands in that file rather than in
    // a copy.
    Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
    // The file type passed here comes from the PSI file, for example a.sql created above.
    EditorTextField editorTextField = new EditorTextField(document, project, psiFile.getFileType(), readonly, oneLine);
    editorTextField.addSettingsProvider(e -> {
      setSyntaxHighlighter(project, e);
      e.setEmbeddedIntoDialogWrapper(true);
      EditorSettings settings = e.getSettings();
      // Line numbers are hidden for every field built here, including the multi-line areas.
      settings.setLineNumbersShown(false);
    });
    return editorTextField;
  }

  @SuppressWarnings("deprecation")
  private static void setSyntaxHighlighter(Project project, EditorEx e) {
    // The editor's virtual file is tried first and then the file behind its document. With
    // neither, highlighting falls back to the generic SQL dialect.
    VirtualFile virtualFile = e.getVirtualFile();
    if (virtualFile == null) virtualFile = FileDocumentManager.getInstance().getFile(e.getDocument());
    Language language = virtualFile == null ? SqlDialects.getGenericDialect() : LanguageUtil.getLanguageForPsi(project, virtualFile);
    setSpecificSyntaxHighlighter(project, language, e, virtualFile);
  }

  public static void setSpecificSyntaxHighlighter(Project project, Language language, EditorEx e, VirtualFile virtualFile) {
    SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, virtualFile);
    // The lexer highlighter takes its colors from the editor's current color scheme.
    e.setHighlighter(new LexerEditorHighlighter(syntaxHighlighter, e.getColorsScheme()));
  }

  public static void setTextFieldLanguage(@NotNull EditorTextField field, @NotNull SqlLanguageDialect dialect) {
    // The current text is copied into a new light file of the given dialect, so the typed content
    // survives while the field switches to that file's document.
    VirtualFile file = new LightVirtualFile("a.sql", dialect, field.getText());
    field.setDocument(FileDocumentManager.getInstance().getDocument(file));
  }

  public static void setupEnclosingScrollPane(@NotNull JScrollPane scrollPane) {
    // The scroll pane loses its border and its view takes the default panel border instead. The
    // view must be a JComponent or the cast fails.
    scrollPane.setBorder(null);
    JComponent c = (JComponent)scrollPane.getViewport().getView();
    c.setBorder(DsUiDefaults.DEFAULT_PANEL_BORDER);

    // The horizontal gap of 5 is applied only when the view uses GridLayoutManager; other layouts
    // are left unchanged.
    GridLayoutManager layout = ObjectUtils.tryCast(c.getLayout(), GridLayoutManager.class);
    if (layout != null) {
      layout.setHGap(5);
    }
  }
}
