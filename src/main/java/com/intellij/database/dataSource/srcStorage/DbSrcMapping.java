/*
 * Links database objects in SQL source files with model elements, through a shared singleton.
 * getDbElement resolves a PSI object in a source file back to the model element it names.
 * processSources passes a model element's own PSI, and the matching object from its stored SRC
 * file, to a consumer.
 */
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.PsiObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.database.util.DbTargetUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbSrcMapping {
  private static final DbSrcMapping INSTANCE = new DbSrcMapping();

  public static @NotNull
  DbSrcMapping getInstance() {
    return INSTANCE;
  }

  /**
   * An object that is already a DbElement is returned as is. Otherwise the element is looked up
   * from the object's original file.
   */
  public @Nullable DbElement getDbElement(@NotNull PsiObject object) {
    if (object instanceof DbElement) return (DbElement)object;
    PsiFile file = object.getContainingFile();
    file = file == null ? null : file.getOriginalFile();
    VirtualFile vfile = file == null ? null : file.getVirtualFile();
    DbElement element = vfile == null ? null : DbImplUtilCore.findElement(file.getProject(), vfile);
    if (element == null) return null;
    
    // Searches breadth-first from that element's model object for a match by name, quoting and
    // kind. It falls back to the file's element when nothing matches.
    DbDataSource dataSource = element.getDataSource();
    Condition<DasObject> condition = DbTargetUtil.matchObject(
      object.getName(), DbSqlUtilCore.isQuoted(object), object.getKind(), dataSource.getModel()
    );

    DasObject first = dataSource.getModel().traverser().withRoot(element.getDelegate())
                                .bfsTraversal().filter(condition).first();
    return first == null ? element : DbImplUtilCore.findElement(dataSource, first);
  }

  /**
   * The delegate PSI, if any, is passed first. For a local data source, el's SRC file is then
   * looked up and its first object of el's kind is passed too.
   */
  public boolean processSources(@NotNull DbElement el, @NotNull Consumer<PsiElement> consumer) {
    boolean result = false;
    PsiElement delegate = ObjectUtils.tryCast(el.getDelegate(), PsiElement.class);
    if (delegate != null) {
      consumer.consume(delegate);
      result = true;
    }

    DbDataSource ds = el.getDataSource();
    LocalDataSource local = ObjectUtils.tryCast(ds.getDelegate(), LocalDataSource.class);
    if (local == null) return false;

    if (el == ds) return false;

    // Global data sources are addressed without a project.
    Project project = local.isGlobal() ? null : ds.getProject();
    VirtualFile file = DbSrcFileSystem.getInstance().findFileByPath(
      DbSrcFileSystem.getPath(project, ds.getUniqueId(), el, local.getModel(), DbSrcFileSystemCore.ItemType.SRC));

    PsiFile psiFile = file == null ? null : el.getManager().findFile(file);
    // Objects inside an SQL statement are not visited, and the first object of el's kind is the
    // one used.
    PsiObject psiSrc = psiFile == null ? null : (PsiObject)SyntaxTraverser.psiTraverser(psiFile)
      .expand(psi -> !(psi instanceof SqlStatement)).filter(PsiObject.class)
      .filter(DasUtil.byKind(el.getKind())).first();
    if (psiSrc != null) {
      consumer.consume(psiSrc);
      result = true;
    }

    return result;
  }
}
