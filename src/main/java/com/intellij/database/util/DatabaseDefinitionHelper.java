/*
 * Produces SQL source text for a database element in one of two ways. The generation path builds a
 * CREATE_DEFINITION script for the element's model with the scripting service and formats it with
 * the data source's SQL code style. The load path acquires a ConnectionProvider and asks the
 * database for the stored source. A registered definition provider is tried first, then package,
 * routine and table-kind loaders from DbImplUtil. Every public method appends to the caller's
 * StringBuilder and returns that same builder, so calls can be chained.
 */
package com.intellij.database.util;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dialects.mssql.TsqlDefinitionProviderBase;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPackage;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.psi.DbTable;
import com.intellij.database.script.generator.ScriptCategory;
import com.intellij.database.script.generator.ScriptGenerator;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.script.generator.ScriptingResult;
import com.intellij.database.script.generator.ScriptingSingleModelTaskBuilder;
import com.intellij.database.script.generator.ScriptingTaskBuilderKt;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyles;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseDefinitionHelper {
  @NotNull
  public static StringBuilder generateDefinition(@NotNull final DbElement element, @NotNull StringBuilder buff) {
    Project project = element.getProject();
    BasicElement basic = DbImplUtilCore.getMaybeBasicElement(element);
    if (basic != null) {
      // The code style settings are looked up by the code style name derived from the element's
      // data source, so the output follows that data source's SQL formatting.
      CodeStyleSettings settings = SqlCodeStyles.getSettings(project, ScriptingTaskBuilderKt.getCodeStyleName(element.getDataSource()));
      CharSequence definition = generateDefinitionUsingScriptingService(project, basic, settings);
      buff.append(definition);
    }
    else {
      // Elements without a basic model element get a one-line SQL comment naming the delegate's
      // simple class name, so the caller still receives text instead of an exception.
      buff.append("-- Unexpected: ").append(element.getDelegate().getClass().getSimpleName()).append("\n");
    }

    return buff;
  }
  @NotNull
  public static CharSequence generateDefinitionUsingScriptingService(@NotNull Project project, @NotNull BasicElement basic, @Nullable CodeStyleSettings settings) {
    // Throws if the current progress has been cancelled, before any script work starts.
    ProgressManager.checkCanceled();

    BasicModel model = basic.getModel();
    // A detached element has no model to script from, so a placeholder SQL comment is returned in
    // place of a definition.
    if (model == null) return "-- no model\n";

    ScriptGenerator generator = ScriptGenerators.INSTANCE.byModel(model);

    // The task holds exactly one element, so the script is that element's CREATE definition alone.
    ScriptingSingleModelTaskBuilder builder = new ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_DEFINITION);
    builder.getElements().add(basic);
    // The search-path object for the model's dialect becomes the current namespace; if it is not a
    // BasicNamespace, tryCast yields null and no namespace is set.
    BasicNamespace namespace = ObjectUtils.tryCast(DbImplUtilCore.getSearchPathObject(DbImplUtilCore.getDatabaseDialect(model.getDbms()), basic),
                                                   BasicNamespace.class);
    builder.setCurrentNamespace(namespace);
    ScriptingResult result = generator.makeScript(project, builder.build());

    // The raw script is reformatted with the SQL dialect of the model's DBMS and the given
    // settings, which may be null.
    CharSequence src = DbSrcUtilsCore.formatCompositeText(
      project, DbSqlUtilCore.getSqlDialect(model.getDbms()), null, result.getScript(), settings
    ).getText();

    // An empty formatted result is replaced with a placeholder comment, so callers never get an
    // empty definition.
    if (src.length() == 0) {
      src = "-- No source text available\n";
    }
    return src;
  }

  @NotNull
  public static StringBuilder loadDefinition(@NotNull DbElement element, @NotNull StringBuilder buffer) throws Exception {
    // Uses a connection from the introspection department for the element.
    return loadDefinition(ConnectionProvider.forElement(element, DGDepartment.INTROSPECTION), element, buffer);
  }

  @NotNull
  public static StringBuilder loadDefinition(@NotNull ConnectionProvider provider, @NotNull DbElement element, @NotNull StringBuilder buffer) throws Exception {
    try {
      // If the connection cannot be acquired, the provider's last exception is rethrown when there
      // is one; otherwise the buffer comes back unchanged. In both cases the finally block still
      // releases the provider.
      if (!provider.acquire()) {
        Exception e = provider.getLastException();
        if (e != null) throw e;
        return buffer;
      }
      return loadDefinitionImpl(provider, element, buffer);
    }
    finally {
      provider.release();
    }
  }

  /**
   * The source a registered definition provider gives comes first. Packages, package bodies and members of a package load the whole package definition. Other
   * routines and table-like kinds dispatch by kind. A DbTable of any other kind appends nothing,
   * and other elements throw IllegalArgumentException.
   */
  @NotNull
  private static StringBuilder loadDefinitionImpl(@NotNull ConnectionProvider provider, DbElement element, @NotNull StringBuilder buffer) throws Exception {
    ObjectKind kind = element.getKind();
    // Packages, package bodies and direct children of a package all resolve to their enclosing
    // DbPackage, so a package member loads the whole package text.
    DbPackage pack = kind == ObjectKind.PACKAGE || kind == ObjectKind.BODY || element.getParent() instanceof DbPackage
                     ? DasUtil.getParentOfClass(element, DbPackage.class, false)
                     : null;

    if (loadFromProviders(provider, element, buffer)) {
      // A registered definition provider gave the source.
    }
    else if (pack != null) {
      // The flag is true only for the PACKAGE kind, so a BODY or a package member passes false.
      DbImplUtil.tryLoadPackageDefinition(provider, pack, kind == ObjectKind.PACKAGE, buffer);
    }
    else if (element instanceof DbRoutine) {
      DbImplUtil.tryLoadProcedureDefinition(provider, (DbRoutine)element, buffer);
    }
    else if (element instanceof DbTable){
      if (kind == ObjectKind.TABLE) {DbImplUtil.tryLoadTableDefinition(provider, (DbTable)element, buffer);}
      else if (kind == ObjectKind.VIEW) {DbImplUtil.tryLoadViewDefinition(provider, (DbTable)element, buffer);}
      else if (kind == ObjectKind.SEQUENCE) {DbImplUtil.tryLoadSequenceDefinition(provider, (DbTable)element, buffer);}
      else if (kind == ObjectKind.SYNONYM) {DbImplUtil.tryLoadSynonymDefinition(provider, (DbTable)element, buffer);}
    }
    else {throw new IllegalArgumentException("unknown element: " + element);}


    // Ends a non-empty buffer with a newline; this checks the whole buffer, including text the
    // caller put there earlier.
    if (buffer.length() != 0 && buffer.charAt(buffer.length() - 1) != '\n') buffer.append('\n');
    return buffer;
  }

  /** Appends the source that a registered definition provider loads for the element; false when none gives one. */
  private static boolean loadFromProviders(@NotNull ConnectionProvider provider, DbElement element, @NotNull StringBuilder buffer)
    throws Exception {
    for (TsqlDefinitionProviderBase definitions : TsqlDefinitionProviderBase.EP_NAME.getExtensionList()) {
      // Each provider that supports the element gets its own acquire and release around its load;
      // a failed acquire just skips that provider.
      if (!definitions.isSupported(element) || !provider.acquire()) continue;
      Object[] source = new Object[1];
      try {
        // The callback keeps the last source it is handed, in a one-element array because a lambda
        // cannot assign a local variable.
        definitions.loadSources(java.util.List.of(element), provider.getConnection(), (o, s) -> source[0] = s);
      }
      finally {
        provider.release();
      }
      // Only a String source counts; a null or non-String result falls through to the next
      // provider, and false is returned if none gives one.
      if (source[0] instanceof String text) {
        buffer.append(text);
        return true;
      }
    }
    return false;
  }
}
