/*
 * Runs the statements of a script model one after another as a chain of console data requests that
 * all share one Shared object. The public factory wraps the model in a Shared, moves its statement
 * iterator onto the first statement and builds request 0. When a request finishes, onFinished
 * stops if it was the last statement or a solver has an unresolved problem; otherwise it advances
 * the shared iterator and sends the next request to the console's data producer. A user's decision
 * on a reported error or warning is passed to a solver. The solver then retries the same
 * statement, skips to the next one or re-runs the statement with extra execution concessions.
 */
package com.intellij.database.run;

import com.intellij.database.console.ExecutionConcession;
import com.intellij.database.console.JdbcConsoleBase;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtilCore;
import com.intellij.database.script.translator.TranslateException;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.view.DatabaseUiService;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.sql.dialects.EvaluationHelper;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.util.LineSeparator;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBIterator;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.intellij.lang.annotations.RegExp;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database request itself and a chain of requests up to the end of the current document
 */
public final class ConsoleDataRequest extends DataRequest.QueryRequest implements DataRequest.CoupledWithEditor {
  /**
   * The %s placeholder is filled with the quoted title prefix plus \s+, or with nothing when the
   * prefix setting is blank. Group 2 is the title: it starts with a non-space, has at least three
   * characters and does not end in "/". With prefix "Title:", the line "-- Title: Sales" yields
   * "Sales".
   */
  @RegExp private static final String TITLE_PREFIX_PATTERN = "(--|/\\*|//)?\\s*%s([^\\s].+(\\*[^/]?|[^*/]))\\s*($|\\*/)";

  /**
   * The same instance is handed to every request built for this chain, whether next or retried, so
   * iterator position, solvers and timestamps carry across them.
   */
  private final Shared shared;

  /**
   * range of the current query text at the moment the request was created
   */
  private final TextRange myInitialRange;
  /**
   * Zero-based position of this statement in the chain and index into Shared.rangeMarkers. It is
   * incremented for the next request and kept for a retry.
   */
  public final int queryIndex;
  /**
   * Captured once in the constructor from the shared iterator, before it advances past this
   * statement.
   */
  public final boolean hasNext;
  public final boolean newTab;
  /**
   * Mutable set: FORCE_EXECUTE adds to it and cloneRequest copies it into the retried request.
   */
  public final Set<ExecutionConcession> concessions;
  private final SubQueriesInfo mySubQueriesInfo;

  /**
   * Solvers act only on some values. ErrorsSolver handles RETRY, IGNORE and IGNORE_ALL, and
   * WarningsSolver handles everything except STOP. Any other value submits nothing, so the chain
   * stops there.
   */
  public enum Decision {
    STOP,
    RETRY,
    IGNORE,
    IGNORE_ALL,
    FORCE_EXECUTE,       // execute again with the concession granted to this request only
    FORCE_EXECUTE_ALL
  }

  /**
   * holds shared data of multiple requests and chains them up to the end of the current document,
   * is kept between user's decisions regarding requests' errors and warnings
   */
  public static class Shared extends UserDataHolderBase {
    final Editor sourceEditor;
    final ScriptModel<?> scriptModel;
    final DataRequest.Constraints constraints;
    /**
     * Its current() is the statement being built. The constructor and currentQueryTextResult read
     * it, so advance() must run before each newConsoleRequest for a new statement.
     */
    final JBIterator<? extends ScriptModel.StatementIt<?>> queries;
    /**
     * One entry per statement in model order, so a queryIndex indexes it directly. An entry is
     * null when the statement's range reaches past the end of the document.
     */
    final List<RangeMarker> rangeMarkers;

    /**
     * -1 means no request in this chain has started yet; onStarted then always updates the UI.
     */
    long lastUpdateTime = -1;

    ProblemSolver errorsSolver = new ErrorsSolver();
    WarningsSolver warningsSolver = new WarningsSolver();

    public Shared(Editor sourceEditor, ScriptModel<?> model, DataRequest.Constraints constraints) {
      // The iterator and the marker list come from separate statements() calls and rely on both
      // giving the same order.
      queries = JBIterator.from(model.statements().iterator());
      this.sourceEditor = sourceEditor;
      this.scriptModel = model;
      this.constraints = constraints;

      Document document = sourceEditor.getDocument();
      rangeMarkers = model.statements().transform(it -> {
        // Turns the statement's relative range into document offsets; for example 0..10 with
        // offset 50 becomes 50..60.
        TextRange range = it.range().shiftRight((int)it.rangeOffset());
        return range.getEndOffset() <= document.getTextLength() ? document.createRangeMarker(range) : null;
      }).toList();
    }

    @Nullable
    TextRange adjustedRange(int idx) {
      // Range markers are read under a read action. The result is null when no marker was created
      // or the marker has become invalid.
      return ApplicationManager.getApplication().runReadAction((Computable<TextRange>)() -> {
        RangeMarker marker = rangeMarkers.get(idx);
        return marker != null && marker.isValid() ? TextRange.create(marker) : null;
      });
    }
  }

  public static class ErrorInfo {
    /**
     * Shared instances with no suppress action, used when none is supplied.
     */
    static ErrorInfo WARNING = new ErrorInfo(true);
    static ErrorInfo ERROR = new ErrorInfo(false);

    private final boolean myIsWarning;
    @Nullable private final Runnable mySuppressAction;

    ErrorInfo(boolean warning, @Nullable Runnable suppressAction) {
      myIsWarning = warning;
      mySuppressAction = suppressAction;
    }

    private ErrorInfo(boolean warning) {
      myIsWarning = warning;
      mySuppressAction = null;
    }

    public boolean isWarning() {
      return myIsWarning;
    }

    @Nullable
    public Runnable getSuppressAction() {
      return mySuppressAction;
    }
  }

  /** Sub query from multi-statement or single statement queries */
  public static class ResultSetSubQuery {
    public final String query;
    public final String title;
    /**
     * Null when DbSqlUtil did not recognise a result table type for the query text.
     */
    public final SqlTableType resultType;

    ResultSetSubQuery(@NotNull String query, @Nullable String title, @Nullable SqlTableType resultType) {
      this.query = query;
      this.title = title;
      this.resultType = resultType;
    }
  }

  public static class SubQueriesInfo {
    /**
     * True when the statement's traversal yielded exactly one statement.
     */
    public final boolean myContainSingleSubQuery;
    public final List<ResultSetSubQuery> myResultSetSubQueries;

    SubQueriesInfo(boolean containSingleSubQuery, @NotNull List<ResultSetSubQuery> resultSetSubQueries) {
      myContainSingleSubQuery = containSingleSubQuery;
      myResultSetSubQueries = resultSetSubQueries;
    }

    public boolean containSingleSubQuery() {
      return myContainSingleSubQuery;
    }

    @Nullable
    public ResultSetSubQuery getResultSetSubquery(int resultSetIndex) {
      // Indexes are 1-based: index 1 maps to element 0. For a list of size 2, index 2 returns
      // element 1 and index 3 returns null.
      return myResultSetSubQueries.size() >= resultSetIndex ? myResultSetSubQueries.get(resultSetIndex - 1) : null;
    }
  }

  /**
   * Pairs the statement text to run with the translation failure, if any, raised while producing
   * it.
   */
  private static class QueryTextResult {
    private final String myText;
    private final TranslateException myTranslateException;

    QueryTextResult(@NotNull String text, @Nullable TranslateException translateException) {
      myText = text;
      myTranslateException = translateException;
    }

    public @NotNull String getText() {
      return myText;
    }

    public @Nullable TranslateException getTranslateException() {
      return myTranslateException;
    }
  }


  /**
   * newProblem records a reported problem, isEnabled reports whether recorded problems still block
   * the chain, and solve applies the user's decision by submitting a retried or next request, or
   * nothing.
   */
  public interface ProblemSolver {
    void solve(@NotNull Decision decision, @NotNull ConsoleDataRequest request, @Nullable ExecutionConcession concession);

    void newProblem(@Nullable ExecutionConcession concession);

    boolean isEnabled();
  }

  /**
   * Builds a fresh Shared and moves its iterator onto the first statement, which becomes request 0
   * with no concessions. Returns null if that statement's text fails to translate.
   */
  @Nullable
  public static ConsoleDataRequest newConsoleRequest(@NotNull JdbcConsoleBase console,
                                                     @NotNull Editor editor,
                                                     @NotNull ScriptModel<?> model,
                                                     boolean newTab) {
    DataRequest.Constraints constraints = newConstraints(DbImplUtil.getDbms(console));
    Shared shared = new Shared(editor, model, constraints);
    // The iterator has no current element until its first advance.
    shared.queries.advance();
    return newConsoleRequest(console, shared, 0, newTab, EnumSet.noneOf(ExecutionConcession.class));
  }

  /**
   * Builds the request for whatever statement the shared iterator is on. If translation failed, it
   * reports the error against that request and returns null, which makes processNextRequest and
   * processClonedRequest submit nothing, so the chain ends.
   */
  @Nullable
  private static ConsoleDataRequest newConsoleRequest(@NotNull JdbcConsoleBase console,
                                                      @NotNull Shared shared,
                                                      int queryIndex,
                                                      boolean newTab,
                                                      @NotNull Set<ExecutionConcession> concessions) {
    QueryTextResult queryTextResult = currentQueryTextResult(console, shared);
    // Built even on failure so the error has a request, with its editor and range, to be reported
    // against.
    ConsoleDataRequest newRequest = new ConsoleDataRequest(console, queryTextResult.getText(), shared, queryIndex, newTab, concessions);
    TranslateException translateException = queryTextResult.getTranslateException();
    if (translateException != null) {
      DataRequest.CoupledWithEditor.ErrorNavigator navigator = newRequest.onError(translateException.getMessage(), null, null);
      // Navigation is UI work, so it is posted to the Swing event thread instead of run here.
      SwingUtilities.invokeLater(() -> {
        if (navigator != null && navigator.canNavigate()) navigator.navigate();
      });
      return null;
    }
    return newRequest;
  }


  private ConsoleDataRequest(@NotNull JdbcConsoleBase console,
                             @NotNull String query,
                             @NotNull Shared shared,
                             int queryIndex,
                             boolean newTab,
                             @NotNull Set<ExecutionConcession> concessions) {
    super(console, query, shared.constraints, null);
    this.shared = shared;
    this.queryIndex = queryIndex;
    this.newTab = newTab;
    this.concessions = concessions;

    // Assumes the caller has already positioned the shared iterator on this request's statement.
    ScriptModel.StatementIt<?> currentQuery = shared.queries.current();

    mySubQueriesInfo = computeSubQueriesInfo(currentQuery, console, shared.scriptModel.getLanguage(), shared.scriptModel.getTextRange());
    hasNext = shared.queries.hasNext();
    // Reads the marker now, so this is the range before any later edits; it is null if the
    // statement has no valid marker.
    myInitialRange = getRange();
  }

  /**
   * Returns null when the object is null, the title prefix setting is off, there is no preceding
   * comment, or no line of it matches. The comment is checked line by line and the first match
   * wins. The configured prefix is quoted, so regex characters in it are taken literally.
   */
  @Nullable
  public static <E> String computeTitle(@Nullable E object, @NotNull SyntaxTraverser.Api<E> api, @NotNull Project project) {
    DatabaseSettings settings = DatabaseSettings.getSettings();
    if (object == null || !settings.resultsTitlePrefixEnabled) return null;
    E comment = SqlPsiFacade.getInstance(project).getNotebookManager().getPrecedingComment(object, api);
    String commentText = comment == null ? null : api.textOf(comment).toString();
    if (commentText == null) return null;
    String titlePrefix = StringUtil
      .isEmptyOrSpaces(settings.resultsTitlePrefix) ? "" : Pattern.quote(settings.resultsTitlePrefix) + "\\s+";
    Pattern titlePattern = Pattern.compile(String.format(TITLE_PREFIX_PATTERN, titlePrefix));
    for (String line : StringUtil.splitByLines(commentText)) {
      Matcher matcher = titlePattern.matcher(line);
      if (!matcher.matches()) continue;
      return matcher.group(2);
    }
    return null;
  }

  /**
   * Lists the statements inside one script statement, with titles and result types. Nesting is
   * traversed only when the helper says the statement can contain statements and the selection
   * option is not 1. Otherwise the traversal does not descend below the statement itself.
   */
  private static @NotNull <E> SubQueriesInfo computeSubQueriesInfo(@NotNull ScriptModel.StatementIt<E> statementIt,
                                                                   @NotNull JdbcConsoleBase console,
                                                                   @NotNull Language language,
                                                                   @Nullable TextRange range) {
    SyntaxTraverser.Api<E> api = statementIt.api();
    E object = statementIt.object();
    EvaluationHelper helper = EvaluationHelper.EP.forLanguage(language);
    boolean canContainStatements = helper.canContainStatements(statementIt.api()).value(object) &&
                                   ScriptModelUtilCore.getSelectionOption(range) != 1;

    SyntaxTraverser<E> s = canContainStatements
                           ? SyntaxTraverser.syntaxTraverser(api)
                             .withRoot(object)
                             .expand(helper.canContainStatements(api))
                             .filter(helper.isStatement(api))
                           : SyntaxTraverser.syntaxTraverser(api).withRoot(object).expand(Conditions.alwaysFalse());
    // take(2) stops after two elements, enough to tell a single statement from several without
    // walking them all.
    boolean justOne = s.traverse().take(2).size() == 1;
    List<ResultSetSubQuery> resultSetSubQueries = s.traverse().map(st -> {
      String query = api.textOf(st).toString();
      String title = computeTitle(st, api, console.getProject());
      SqlTableType resultType = DbSqlUtil.parseQueryTableType(console, language, query);
      // With several statements, those without a recognised result type are dropped, so result set
      // indexes count only result-producing statements. A single statement is kept even without a
      // type, which produceResultSet then checks.
      if (resultType == null && !justOne) return null;
      return new ResultSetSubQuery(query, title, resultType);
    }).filter(Objects::nonNull).toList();
    return new SubQueriesInfo(justOne, resultSetSubQueries);
  }

  private static @NotNull String handleQueryText(@NotNull JdbcConsoleBase console, String text) {
    // Uses the console file's detected separator and falls back to the system one when none was
    // detected.
    String lineSeparator =
      ObjectUtils.notNull(console.getVirtualFile().getDetectedLineSeparator(), LineSeparator.getSystemLineSeparator().getSeparatorString());
    return StringUtil.convertLineSeparators(text, lineSeparator);
  }

  private static @NotNull QueryTextResult currentQueryTextResult(@NotNull JdbcConsoleBase console, @NotNull Shared shared) {
    ScriptModel.PStorage storage = console.getPStorage();
    try {
      // On TranslateException the raw statement text is used and the exception is carried along,
      // letting the caller report it.
      String currentText = shared.queries.current().text(storage, Conditions.alwaysFalse());
      return new QueryTextResult(handleQueryText(console, currentText), null);
    }
    catch (TranslateException e) {
      String currentRawText = shared.queries.current().text();
      return new QueryTextResult(handleQueryText(console, currentRawText), e);
    }
  }

  @Override
  public @Nullable Editor getEditor() {
    return shared.sourceEditor;
  }

  @Override
  public @NotNull DataRequest getRequest() {
    return this;
  }

  @NotNull
  public JdbcConsoleBase getConsole() {
    // The owner passed to super is always the console, so this cast holds.
    return (JdbcConsoleBase)owner;
  }

  private @NotNull DataProducer getDataProducer() {
    return getConsole().getMessageBus().getDataProducer();
  }

  public @NotNull UserDataHolder getSharedDataHolder() {
    return shared;
  }

  public boolean containSingleSubQuery() {
    return mySubQueriesInfo.containSingleSubQuery();
  }

  public boolean produceResultSet() {
    // Index 1 is the first kept subquery; it needs a non-null type to count.
    ResultSetSubQuery subQuery = getResultSetSubquery(1);
    return subQuery != null && subQuery.resultType != null;
  }

  @Nullable
  public ResultSetSubQuery getResultSetSubquery(int resultSetIndex) {
    return mySubQueriesInfo.getResultSetSubquery(resultSetIndex);
  }

  @Override
  public @Nullable DataRequest.CoupledWithEditor.ErrorNavigator onError(@Nullable String errorMessage,
                                                                        @Nullable Throwable th,
                                                                        @Nullable List<DatabaseErrorHandler.Fix> fixes) {
    // A message takes precedence and is wrapped with the given throwable's stack trace. With
    // neither a message nor a throwable nothing is reported and null is returned.
    if (errorMessage != null) {
      return DatabaseUiService.getInstance().reportError(this, createThrowable(errorMessage, th), ErrorInfo.ERROR, null, fixes);
    }
    if (th != null) {
      return DatabaseUiService.getInstance().reportError(this, th, ErrorInfo.ERROR, null, fixes);
    }
    return null;
  }

  @Override
  public void onWarning(@Nullable String message, @Nullable Runnable suppressAction, @NotNull ExecutionConcession concession) {
    // Null messages are dropped. A suppress action needs its own ErrorInfo; otherwise the shared
    // WARNING instance is reused.
    if (message != null) {
      DatabaseUiService.getInstance().reportError(this, createThrowable(message, null),
                                                  suppressAction == null
                                                  ? ErrorInfo.WARNING
                                                  : new ErrorInfo(true, suppressAction), concession, null);
    }
  }

  public void onFinished() {
    // Drives the chain: each finished request spawns the next unless this was the last or a
    // problem awaits a decision.
    if (!isExecutionStopper()) processNextRequest();
  }

  public boolean isExecutionStopper() {
    return isLastInChain() || hasPendingProblems();
  }

  /**
   * @return true if there is no further query in the chain
   */
  public boolean isLastInChain() {
    return !hasNext;
  }

  private boolean hasPendingProblems() {
    // True while either solver still has an unresolved problem.
    return JBIterable.of(shared.errorsSolver, shared.warningsSolver).filter(ProblemSolver::isEnabled).isNotEmpty();
  }

  /**
   * add the next request in the chain to process queue
   */
  private void processNextRequest() {
    ConsoleDataRequest nextRequest = nextRequest();
    if (nextRequest != null) {
      getDataProducer().processRequest(nextRequest);
    }
  }

  @Nullable
  private ConsoleDataRequest nextRequest() {
    // Mutates the shared iterator, so it must run once per step; calling it twice would skip a
    // statement.
    shared.queries.advance();
    JdbcConsoleBase console = getConsole();
    // Only the chain-wide FORCE_EXECUTE_ALL concessions carry forward; concessions granted to this
    // request alone are not passed on.
    return newConsoleRequest(console, shared, queryIndex + 1, newTab, EnumSet.copyOf(shared.warningsSolver.getConcessions()));
  }

  private void processClonedRequest() {
    ConsoleDataRequest clonedRequest = cloneRequest();
    if (clonedRequest != null) {
      getDataProducer().processRequest(clonedRequest);
    }
  }

  /**
   * Re-runs the same statement: the iterator is not advanced and queryIndex is kept, but the text
   * is translated again. Its concessions are this request's own plus the chain-wide ones.
   */
  @Nullable
  private ConsoleDataRequest cloneRequest() {
    JdbcConsoleBase console = getConsole();
    Set<ExecutionConcession> concessions = EnumSet.copyOf(this.concessions);
    concessions.addAll(shared.warningsSolver.getConcessions());
    return newConsoleRequest(console, shared, queryIndex, newTab, concessions);
  }

  public void onStarted() {
    long previousUpdateTime = shared.lastUpdateTime;
    long startTime = System.currentTimeMillis();
    SwingUtilities.invokeLater(() -> {
      // Throttles console UI refreshes: refresh on the last statement, the first start, or when
      // more than 100 ms passed since the previous start. Starts at 1000 and 1050 refresh only at
      // 1000 unless 1050 is last; a start at 1200 refreshes.
      if (!hasNext || previousUpdateTime < 0 || startTime - previousUpdateTime > 100) {
        DatabaseUiService.getInstance().updateConsoleUI(this, false);
      }
    });
    // Set on the calling thread; the deferred check above uses the value read before this update.
    shared.lastUpdateTime = startTime;
  }

  /**
   * Builds a fresh Throwable with the given message. It reuses th's stack trace, or an empty trace
   * when th is null.
   */
  private static @NotNull Throwable createThrowable(@NotNull String message, @Nullable Throwable th) {
    Throwable result = new Throwable(message);
    result.setStackTrace(th == null ? new StackTraceElement[0] : th.getStackTrace());
    return result;
  }


  public TextRange getInitialRange() {
    return myInitialRange;
  }

  @Override
  public @Nullable TextRange getRange() {
    return shared.adjustedRange(queryIndex);
  }

  public WarningsSolver getWarningSolver() {
    return shared.warningsSolver;
  }

  public ProblemSolver getErrorSolver() {
    return shared.errorsSolver;
  }

  public static class ErrorsSolver implements ProblemSolver {
    /**
     * Cleared by IGNORE_ALL, after which newProblem stops counting errors for the rest of the
     * chain.
     */
    private boolean myEnabled = true;
    /**
     * Number of reported errors still awaiting a decision; isEnabled blocks the chain while it is
     * positive.
     */
    private int myCount;

    @Override
    public void solve(@NotNull Decision decision, @NotNull ConsoleDataRequest request, @Nullable ExecutionConcession concession) {
      // Decremented for every decision, STOP included. STOP submits nothing, so the chain simply
      // ends.
      myCount--;
      switch (decision) {
        case RETRY:
          request.processClonedRequest();
          break;
        case IGNORE:
          request.processNextRequest();
          break;
        case IGNORE_ALL:
          myEnabled = false;
          request.processNextRequest();
          break;
      }
    }

    @Override
    public void newProblem(@Nullable ExecutionConcession concession) {
      if (myEnabled) {
        myCount++;
      }
    }

    @Override
    public boolean isEnabled() {
      return myCount > 0;
    }
  }


  public static class WarningsSolver implements ProblemSolver {
    /**
     * Concessions granted for the rest of the chain by FORCE_EXECUTE_ALL; nextRequest and
     * cloneRequest copy them.
     */
    private final @NotNull EnumSet<ExecutionConcession> myConcessions = EnumSet.noneOf(ExecutionConcession.class);
    /**
     * Concessions that reported warnings are waiting on; a decision removes its concession from
     * here.
     */
    private final @NotNull EnumSet<ExecutionConcession> myRequiredConcessions = EnumSet.noneOf(ExecutionConcession.class);
    /**
     * Concessions chosen with IGNORE_ALL; later warnings for them no longer become required.
     */
    private final @NotNull EnumSet<ExecutionConcession> myIgnoredConcessions = EnumSet.noneOf(ExecutionConcession.class);

    @Override
    public void solve(@NotNull Decision decision, @NotNull ConsoleDataRequest request, @Nullable ExecutionConcession concession) {
      if (concession != null) myRequiredConcessions.remove(concession);
      switch (decision) {
        case RETRY:
          request.processClonedRequest();
          break;
        case IGNORE:
          request.processNextRequest();
          break;
        case IGNORE_ALL:
          if (concession != null) myIgnoredConcessions.add(concession);
          request.processNextRequest();
          break;
        case FORCE_EXECUTE:
          // Added to this request's own set, which cloneRequest copies, so the grant covers the
          // retry but not later statements.
          if (concession != null) request.concessions.add(concession);
          request.processClonedRequest();
          break;
        case FORCE_EXECUTE_ALL:
          if (concession != null) myConcessions.add(concession);
          request.processClonedRequest();
          break;
      }
    }

    @Override
    public void newProblem(@Nullable ExecutionConcession concession) {
      // A null concession is never recorded, so it cannot block the chain.
      if (concession != null && !myIgnoredConcessions.contains(concession)) myRequiredConcessions.add(concession);
    }

    @Override
    public boolean isEnabled() {
      // Blocks while a required concession is not granted. For example, required {A} and granted
      // {} blocks, while granted {A} does not.
      return !myConcessions.containsAll(myRequiredConcessions);
    }

    @NotNull EnumSet<ExecutionConcession> getConcessions() {
      // Returns the live set; callers copy it before handing it to a new request.
      return myConcessions;
    }
  }
}
