/*
 * Creates DdlBuilder instances set up for database editor dialogs. Every overload ends in
 * createDdlBuilder(boolean), which returns an anonymous DdlBuilder that qualifies references,
 * splits statements and starts with identifier quoting suppressed exactly when forCreate is true.
 * The subclass switches quote suppression on around names and restores it to the forCreate
 * baseline afterwards. The overloads taking a context or an element then push a default schema
 * taken from a search path.
 */
package com.intellij.database.view;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseDialogsHelperCore {
  protected DatabaseDialogsHelperCore() {
  }

  public static DdlBuilder createDdlBuilder(@NotNull DatabaseEditorContext context, boolean forCreate) {
    return createDdlBuilder(context.getProject(), context.getDialect(), context.getSqlDialect(), context.getCasingProvider(), forCreate)
      .pushDefaultSchema(SearchPath.getCurrent(context.getSearchPath()));
  }

  public static DdlBuilder createDdlBuilder(@Nullable Project project,
                                            @NotNull DatabaseDialectEx dialect,
                                            SqlLanguageDialect sqlDialect,
                                            @Nullable CasingProvider casingProvider,
                                            boolean forCreate) {
    // When no casing provider is given, the dialect itself serves as the casing provider.
    return createDdlBuilder(forCreate)
      .withDialect(dialect)
      .applyCodeStyle(project, sqlDialect)
      .withCasing(ObjectUtils.chooseNotNull(casingProvider, dialect));
  }

  public static DdlBuilder createDdlBuilder(@NotNull DbElement source, boolean forCreate) {
    // configureFor takes its settings from the element, and the default schema comes from the
    // element's search-path object.
    return createDdlBuilder(forCreate)
      .configureFor(source)
      .pushDefaultSchema(ObjectPaths.of(DbImplUtilCore.getSearchPathObject(source)));
  }

  public static DdlBuilder createDdlBuilder(boolean forCreate) {
    return new DdlBuilder() {
      @NotNull
      @Override
      public DdlBuilder newName(@NotNull String newName) {
        // For non-create builders a new name is written unquoted, and suppression then returns to
        // false, which equals the forCreate baseline.
        if (!forCreate) suppressQuoteIdentifiers(true);
        super.newName(newName);
        if (!forCreate) suppressQuoteIdentifiers(false);
        return this;
      }

      @NotNull
      @Override
      public DdlBuilder identifier(@Nullable DasObject object, @NotNull String name) {
        // A name that differs from the object's stored name was edited by the user and is emitted
        // as typed.
        boolean suppressQuote = object != null && isNameModifiedOrNew(object, name);
        if (suppressQuote) suppressQuoteIdentifiers(true);
        super.identifier(object, name);
        // Suppression is reset to forCreate rather than to its earlier value. Example: forCreate
        // false, a column stored as "Id" and given as "id" differ, so "id" is written unquoted and
        // quoting then turns back on.
        if (suppressQuote) suppressQuoteIdentifiers(forCreate);
        return this;
      }

      @NotNull
      @Override
      public DdlBuilder constraintRef(@NotNull DasObject object) {
        boolean suppressQuote = isNameModifiedOrNew(object, object.getName());
        if (suppressQuote) suppressQuoteIdentifiers(true);
        super.constraintRef(object);
        if (suppressQuote) suppressQuoteIdentifiers(forCreate);
        return this;
      }

      private boolean isNameModifiedOrNew(@Nullable DasObject obj, @NotNull String name) {
        // A null object counts as unmodified, so its name keeps the builder's current quoting.
        return obj != null && !name.equals(obj.getName());
      }
    }.qualifyReferences(true).splitStatements(true).suppressQuoteIdentifiers(forCreate);
  }
}
