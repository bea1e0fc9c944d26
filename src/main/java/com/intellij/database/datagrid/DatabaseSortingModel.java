/*
 * Keeps a grid's sort order and an editable ORDER BY text document in sync, in both directions.
 * The constructor seeds the document with the dialect's empty sorting text and listens for column
 * additions to re-resolve the document's text against the new columns. setOrdering goes from model
 * to text by generating SQL into the document, while apply goes from text to model by parsing the
 * document back into column sort orders. Parsing commits the document to PSI, asks the dialect's
 * helper for ORDER BY elements and keeps only those naming an existing grid column.
 */
package com.intellij.database.datagrid;

import com.intellij.database.Dbms;
import com.intellij.database.console.ExecutionEnvironmentHelper;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.script.generator.dml.ColumnsOrderBy;
import com.intellij.database.script.generator.dml.DmlHelper;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.script.generator.dml.OrderByKt;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseSortingModel extends AbstractGridSortingModel<DataConsumer.Row, DataConsumer.Column> {
  private final Document myDocument;
  private final DatabaseGridDataHookUp myHookUp;
  /**
   * Stays null until the first apply; getAppliedOrderingText turns that into an empty string.
   */
  private String appliedOrderingText;

  DatabaseSortingModel(@NotNull DatabaseGridDataHookUp hookUp) {
    myHookUp = hookUp;

    Dbms dbms = hookUp.getDbms();
    String defaultSortingText = DmlUtilKt.dmlGenerator(dbms).getEmptySortingText();
    myDocument = EditorFactory.getInstance().createDocument(defaultSortingText);

    // Registered with hookUp as the parent disposable, so the listener lives only as long as the
    // hook-up.
    myHookUp.getModel(DataAccessType.DATA_WITH_MUTATIONS).addListener(new GridModel.Listener<DataConsumer.Row, DataConsumer.Column>() {
      @Override
      public void columnsAdded(ModelIndexSet<DataConsumer.Column> added) {
        // Deferred to the UI thread; it re-parses the current document into myAppliedOrdering
        // without touching myOrdering, because column names typed earlier may only now resolve,
        // then notifies ordering listeners.
        ApplicationManager.getApplication().invokeLater(() -> {
          myAppliedOrdering = parseOrdering(myHookUp.getProject(), myDocument, myHookUp.getDataModel(), myHookUp.getDbms());
          myEventDispatcher.getMulticaster().orderingChanged();
        });
      }

      // Only column additions can change how the document resolves, so the remaining events are
      // ignored.
      @Override
      public void columnsRemoved(ModelIndexSet<DataConsumer.Column> removed) {
      }

      @Override
      public void rowsAdded(ModelIndexSet<DataConsumer.Row> added) {
      }

      @Override
      public void rowsRemoved(ModelIndexSet<DataConsumer.Row> removed) {
      }

      @Override
      public void cellsUpdated(ModelIndexSet<DataConsumer.Row> rows,
                               ModelIndexSet<DataConsumer.Column> columns,
                               @Nullable GridRequestSource.RequestPlace place) {
      }
    }, hookUp);
  }

  @Override
  public @NotNull Document getDocument() {
    return myDocument;
  }

  @Override
  public void setOrdering(@NotNull List<RowSortOrder<ModelIndex<DataConsumer.Column>>> ordering) {
    super.setOrdering(ordering);
    // Document edits need write access, hence the write action; the text is regenerated from the
    // same ordering the superclass just stored.
    ApplicationManager.getApplication().runWriteAction((Runnable)() -> myDocument.setText(generateText(ordering)));
  }

  @Override
  public @NotNull String getAppliedOrderingText() {
    // A disabled sorter reports no text even when an earlier apply stored some.
    return isSortingEnabled() ? StringUtil.notNullize(appliedOrderingText) : "";
  }

  @Override
  public void apply() {
    // Parsing comes first so myOrdering reflects exactly the text recorded and added to history
    // before the superclass apply runs.
    myOrdering = parseOrdering(myHookUp.getProject(), myDocument, myHookUp.getDataModel(), myHookUp.getDbms());
    this.appliedOrderingText = myDocument.getText().trim();
    addToHistory(appliedOrderingText);
    super.apply();
  }

  private static List<RowSortOrder<ModelIndex<DataConsumer.Column>>> parseOrdering(@NotNull Project project,
                                                                                   @NotNull Document document,
                                                                                   @NotNull DataGridListModel model,
                                                                                   @NotNull Dbms dbms) {
    // With no columns nothing could match, so PSI work is skipped.
    if (model.getColumnCount() == 0) {
      return Collections.emptyList();
    }

    // Commit first so the PSI file reflects the latest typed text.
    PsiDocumentManager.getInstance(project).commitDocument(document);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    if (file == null) return Collections.emptyList();

    ExecutionEnvironmentHelper helper = ExecutionEnvironmentHelper.EP.forDbms(dbms);
    return ContainerUtil.mapNotNull(helper.getOrderByElements(file), rowOrder -> {
      ModelIndex<DataConsumer.Column> idx = DataGridUtil.findColumn(model, rowOrder.getColumn(), false);
      // Unresolved names are dropped by mapNotNull, so "a DESC, missing ASC" yields only desc(a).
      if (idx.asInteger() == -1) {
        return null;
      }
      // Any order type other than ASC is treated as descending.
      return rowOrder.getOrder() == RowSortOrder.Type.ASC ? RowSortOrder.asc(idx) : RowSortOrder.desc(idx);
    });
  }

  @NotNull
  private String generateText(@NotNull List<RowSortOrder<ModelIndex<DataConsumer.Column>>> ordering) {
    Dbms dbms = myHookUp.getDbms();
    ColumnsOrderBy orderBy = OrderByKt.orderBy(ordering, myHookUp.getModel(DataAccessType.DATABASE_DATA));
    DmlHelper helper = DmlUtilKt.dmlGenerator(dbms);
    // When no ORDER BY clause can be built from the ordering, the dialect's empty placeholder text
    // is shown instead.
    if (orderBy == null) return helper.getEmptySortingText();

    // The builder collects the generated statement, which becomes the document text.
    DdlBuilder builder = DbImplUtilCore.createBuilderForUIExec(myHookUp.getDatabaseDialect(), myHookUp.getDatabaseTable());
    helper.generate(DmlTaskKt.orderBy(orderBy).build(builder));
    return builder.getStatement();
  }
}
