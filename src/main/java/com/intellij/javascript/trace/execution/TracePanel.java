/*
 * Shows a JavaScript trace session as three linked views: an event tree on the left, and on the
 * right a call-stack tree beside a context tree. Selecting an event restarts a short debounce
 * timer. A background request then fetches that event's stack entries from the session, waits for
 * them on a semaphore, builds a stack structure off the UI thread and installs the stack tree back
 * on the UI thread. Selecting a stack frame rebuilds the context tree and may open the traced
 * source in an editor, scrolled to the function or call statement. initUI must be called after
 * construction: it creates the panes, trees and settings manager that the other methods use, and
 * only then registers the panel for session events.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.ui.SameHeightPanel;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventDataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventDataReceivingHandler;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamChangeType;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.OriginalTraceVirtualFile;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.javascript.trace.execution.common.SessionRunning;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.context.ContextTree;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventStreamNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.execution.search.TraceNavigator;
import com.intellij.javascript.trace.execution.search.TraceSearch;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.execution.stack.StackTreeStructure;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.TimerUtil;
import com.intellij.util.ui.UIUtil;
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueLookupManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Other components receive the panel as `this` and reach the session, settings and current trees
 * through its getters; it is also passed to the session as the handler for file loads, new streams
 * and metadata.
 */
public class TracePanel extends JPanel implements TraceContext, Disposable {
  private final RunConfiguration myRunConfiguration;
  private final ExecutionEnvironment myEnvironment;
  private final TraceSession myTraceSession;
  private final TraceConsoleProperties myProperties;
  private final ConsoleView myConsole;
  private ContextTree myContextTree;

  private JScrollPane myEventsPane;
  private JScrollPane myStackPane;
  private JScrollPane myContextPane;

  private EventNode mySelectedEventNode;
  private StackFrameContext myContext;
  private EventTree myEventTree;
  private StackTree myStackTree;
  /**
   * The one in-flight stack request, or null when none; it is replaced on each event selection and
   * nulled when it finishes, fails to start or is cancelled by a new selection.
   */
  private MyEventGettingRequest myEventGettingRequest;
  /**
   * Captured into each new request, so a settings change affects the next stack load, not one
   * already running.
   */
  private TraceProjectSettings.EventFilterState myActiveFilter = TraceProjectSettings.EventFilterState.NULL_FILTER;
  private static final Logger LOG = Logger.getInstance(TracePanel.class);
  /**
   * Fires once, 300 ms after a selection, and shows the loading label only if a request is still
   * pending, so quick loads never flash the message.
   */
  private final Timer myEventLoadingLabelTimer;
  /**
   * Debounce for event selection: each selection change restarts it, so a burst of changes leads
   * to one performStackUpdate.
   */
  private Timer myStackUpdateTimer;
  /**
   * Last event-tree node handled by performStackUpdate; it skips repeat updates for the same node
   * and lets select tell whether the stack tree already belongs to the requested event.
   */
  private SimpleNode myLastSelectedNode;
  private TraceSettingsManager myTraceSettingsManager;
  private final TraceSearch myTraceSearch;
  private final TraceNavigator myTraceNavigator;
  /**
   * Pending choice of stack node set by select, applied once the next stack tree is built (or
   * called with an empty array when the stack is empty) and then cleared.
   */
  private Function<StackNode[], StackNode> myStackNodeSelector;

  /**
   * Lets the event tree ask whether the session is running at the moment of asking, not a value
   * fixed at construction.
   */
  private final SessionRunning myIsSessionRunning = new SessionRunning() {
    @Override
    public boolean isRunning() {
      return myTraceSession.isRunning();
    }
  };

  /**
   * Builds only the search, navigator, session-failure hooks and loading timer; the visible UI
   * comes from initUI.
   */
  public TracePanel(RunConfiguration runConfiguration, ExecutionEnvironment environment, TraceSession traceSession,
                    TraceConsoleProperties properties, ConsoleView console) {
    super(new BorderLayout(0, 1));
    myRunConfiguration = runConfiguration;
    myEnvironment = environment;
    myTraceSession = traceSession;
    myProperties = properties;
    myConsole = console;
    myTraceSearch = new TraceSearch(this);
    myTraceNavigator = new TraceNavigator(this);
    // Shared by the error and stop callbacks: stops any stack load, and when no stack tree was
    // installed yet, clears the stack and context panes so a loading label does not remain.
    Runnable cancelEventRetrieval = () -> {
      if (myEventGettingRequest != null) {
        myEventGettingRequest.cancel();
      }
      if (myStackTree == null) {
        cleanUpStackAndContext();
      }
    };
    traceSession.onError(value -> cancelEventRetrieval.run());
    traceSession.onSessionStopped(cancelEventRetrieval);

    myEventLoadingLabelTimer = TimerUtil.createNamedTimer("TracePanelEvenLoading", 300, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        if (myEventGettingRequest != null) {
          setEventLoadingMessageToStackPanel();
        }
      }
    });
    // Non-repeating, so each restart in performStackUpdate schedules a single check per selection.
    myEventLoadingLabelTimer.setRepeats(false);
  }

  /**
   * Empties the stack pane, disposes the stack and context trees and stops both timers, then
   * installs a fresh empty context tree, since the context clean-up leaves the pane blank.
   */
  private void cleanUpStackAndContext() {
    cleanUpStackTreeResources();
    cleanUpContextTreeResources();
    myContextPane.setViewportView(createContextTreeView());
  }

  /**
   * Cancels first, so the request's background task and UI callback see the cancelled flag before
   * the trees they would fill are disposed.
   */
  @Override
  public void dispose() {
    if (myEventGettingRequest != null) {
      myEventGettingRequest.cancel();
    }

    cleanUpStackTreeResources();
    cleanUpEventTreeResources();
    cleanUpContextTreeResources();
  }

  public void initUI() {
    // The consumer keeps the filter for later stack requests, passes the settings to the session
    // and, when realtime evaluation is enabled, starts value-lookup listening for the project.
    myTraceSettingsManager = new TraceSettingsManager(myRunConfiguration.getProject(), myProperties);
    myTraceSettingsManager.addSettingsConsumer(new Consumer<TraceSettings>() {
      @Override
      public void consume(TraceSettings settings) {
        myActiveFilter = settings.getFilter();
        myTraceSession.applySettings(settings);
        if (settings.isRealtimeEvaluationEnabled()) {
          ValueLookupManager.getInstance(myRunConfiguration.getProject()).startListening();
        }
      }
    });

    myEventsPane = ScrollPaneFactory.createScrollPane();
    myEventsPane.putClientProperty(UIUtil.KEEP_BORDER_SIDES, 6);
    // The events toolbar below receives this tree, so it must exist first.
    myEventTree = createEventsTreeView();
    myStackPane = ScrollPaneFactory.createScrollPane();
    myStackPane.putClientProperty(UIUtil.KEEP_BORDER_SIDES, 7);
    myContextPane = ScrollPaneFactory.createScrollPane();
    myContextPane.putClientProperty(UIUtil.KEEP_BORDER_SIDES, 3);

    myTraceSettingsManager.applySettings();

    EventsToolbarPanel eventsToolbarPanel =
      new EventsToolbarPanel(myRunConfiguration.getProject(), myProperties, this, myEventTree, () -> clear(true, true), this);
    StackToolbarPanel stackToolbarPanel = new StackToolbarPanel(this);

    // The stack pane gets 60% of the right side and the context pane the rest; the outer splitter
    // below gives the events side 25%.
    final Splitter rightSplitter = new Splitter();
    rightSplitter.setFirstComponent(myStackPane);
    rightSplitter.setSecondComponent(myContextPane);
    rightSplitter.setHonorComponentsMinimumSize(false);
    rightSplitter.setProportion(0.6f);

    final JPanel rightPanel = new JPanel(new BorderLayout());
    rightPanel.add(rightSplitter, BorderLayout.CENTER);
    // Both toolbars are wrapped to share one height, so the rows line up across the split.
    rightPanel.add(SameHeightPanel.wrap(stackToolbarPanel, eventsToolbarPanel), BorderLayout.NORTH);

    JPanel leftPanel = new JPanel(new BorderLayout());
    leftPanel.add(myEventsPane, BorderLayout.CENTER);
    leftPanel.add(eventsToolbarPanel, BorderLayout.NORTH);
    Splitter splitter = new Splitter();
    splitter.setFirstComponent(leftPanel);
    splitter.setSecondComponent(rightPanel);
    splitter.setHonorComponentsMinimumSize(false);
    splitter.setProportion(0.25f);
    add(splitter, BorderLayout.CENTER);

    myContextPane.setViewportView(createContextTreeView());
    myEventsPane.setViewportView(myEventTree);
    // When the panel is disposed, the splitters are detached from their parents and disposed with
    // it.
    Disposer.register(this, new Disposable() {
      @Override
      public void dispose() {
        rightPanel.remove(rightSplitter);
        rightSplitter.dispose();
        TracePanel.this.remove(splitter);
        splitter.dispose();
      }
    });

    // Registered last, after the trees and panes exist, so the session's callbacks reach a built
    // UI.
    myTraceSession.onNewEvent(this);
    myTraceSession.onNewContext(this);
    myTraceSession.onContextChanged(this);
  }

  /**
   * Cancels the pending request and clears the console at once, but defers tree clean-up to the UI
   * thread; clearEventTreeCache is passed on to EventTree.clear.
   */
  private void clear(final boolean clearEventTreeCache, boolean clearConsole) {
    if (myEventGettingRequest != null) {
      myEventGettingRequest.cancel();
    }
    if (clearConsole) {
      myConsole.clear();
    }
    ApplicationManager.getApplication()
                      .invokeLater(() -> {
                        cleanUpStackAndContext();
                        myEventTree.clear(false, clearEventTreeCache);
                      });
  }

  private EventTree createEventsTreeView() {
    final EventTree treeView = new EventTree(this, myIsSessionRunning, myTraceSession.isNodeJsSession());
    // Stops a timer left from an earlier call, so only the new tree's timer can fire
    // performStackUpdate.
    if (myStackUpdateTimer != null) {
      myStackUpdateTimer.stop();
    }
    // Not set non-repeating; performStackUpdate stops it through cleanUpStackAndContext once a new
    // selection has been processed.
    myStackUpdateTimer = TimerUtil.createNamedTimer("TracePanelEventsTree", 50, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        performStackUpdate(treeView);
      }
    });
    treeView.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent event) {
        myStackUpdateTimer.restart();
      }
    });
    // Interrupted or label stream nodes have no stack; the panes are cleared and a message is
    // shown instead.
    treeView.addEventStreamInterruptedNodeSelectionHandler(() -> {
      cleanUpStackAndContext();
      setInterruptedEventStreamMessageToStackPanel();
    });
    treeView.addEventStreamLabelNodeSelectionHandler(() -> {
      cleanUpStackAndContext();
      setLabelEventStreamMessageToStackPanel();
    });

    treeView.addTraceCloseRequestedHandler(eventStreamNode -> {
      // All editors for that stream's loaded traced files are closed.
      FileEditorManager fileEditorManager = FileEditorManager.getInstance(myRunConfiguration.getProject());
      for (TraceVirtualFile file : myTraceSession.getLoadedTracedSourceFiles(eventStreamNode.getStreamId())) {
        fileEditorManager.closeFile(file);
      }
    });

    treeView.addBrowserCommandHandler(value -> myTraceSession.executeInBrowser(value));

    return treeView;
  }

  /**
   * Runs from the debounce timer. Example: selecting event A, then event B within 50 ms, reaches
   * here once, with B.
   */
  private void performStackUpdate(EventTree treeView) {
    SimpleNode selectedNode = treeView.getSelectedNode();
    // A null selection is never skipped, so deselecting always clears the panes.
    if (selectedNode != null && selectedNode.equals(myLastSelectedNode)) {
      return;
    }
    myLastSelectedNode = selectedNode;

    // The clean-up also stops both timers, ending the debounce cycle.
    cleanUpStackAndContext();
    if (myEventGettingRequest != null) {
      myEventGettingRequest.cancel();
      myEventGettingRequest = null;
    }

    if (selectedNode instanceof EventNode) {

      // The loading label appears only if this request is still pending 300 ms from now.
      myEventLoadingLabelTimer.restart();
      myEventGettingRequest = new MyEventGettingRequest(myRunConfiguration.getProject(), myTraceSession, myActiveFilter);
      final EventNode eventNode = (EventNode)selectedNode;

      // The consumer runs on the UI thread after the background task; it records the event node
      // used to build contexts, then installs a stack tree or an empty-stack label.
      if (!myEventGettingRequest.start(eventNode, structure -> {
        mySelectedEventNode = eventNode;
        if (structure.getAllNodesCount() > 0) {
          // myStackTree is assigned only after createStackTreeView returns, so code running inside
          // that method still sees the cleared value.
          myStackPane.setViewportView(myStackTree = createStackTreeView(structure));
        }
        else {
          setEmptyStackMessageToStackPanel();
          if (myStackNodeSelector != null) {
            // A pending selector from select is still called, with an empty array, so its caller
            // learns no stack node exists.
            myStackNodeSelector.fun(new StackNode[0]);
            myStackNodeSelector = null;
          }
        }
        myEventGettingRequest = null;
        myEventLoadingLabelTimer.stop();
      })) {
        // start returns false when the session is not running; nothing was scheduled, so the
        // request is dropped and the loading timer later finds no request and shows nothing.
        myEventGettingRequest = null;
      }
    }
    else if (myStackNodeSelector == null) {
      // A non-event node with no pending selector resets search state; when select is driving the
      // change, the search is left as is.
      myTraceSearch.reset();
    }
  }

  private void setEmptyStackMessageToStackPanel() {
    setStackPanelLabel(TraceBundle.message("console.trace.events.emptyStack"));
  }

  private void setEventLoadingMessageToStackPanel() {
    setStackPanelLabel(TraceBundle.message("console.trace.events.eventIsLoading"));
  }

  /**
   * Centers the message in the stack pane with default GridBag constraints, padded 25 px on the
   * left and right.
   */
  private void setStackPanelLabel(@Nls String text) {
    JPanel panel = new JPanel(new GridBagLayout());
    JLabel label = new JLabel(text);
    label.setBorder(JBUI.Borders.empty(0, 25));
    panel.add(label, new GridBagConstraints());
    myStackPane.setViewportView(panel);
  }

  private void setInterruptedEventStreamMessageToStackPanel() {
    setStackPanelLabel(TraceBundle.message("console.trace.events.eventContextInterrupted"));
  }

  private void setLabelEventStreamMessageToStackPanel() {
    setStackPanelLabel(TraceBundle.message("console.trace.events.eventContextLabel"));
  }

  /**
   * Disposes the previous stack tree, builds a new one and connects its handlers to the session,
   * the editors and the context tree.
   */
  private StackTree createStackTreeView(@NotNull StackTreeStructure stackTreeStructure) {
    // The clean-up below stops the debounce timer; if a newer event selection had already
    // restarted it, it is started again so that selection is not lost.
    boolean stackUpdatePending = myStackUpdateTimer != null && myStackUpdateTimer.isRunning();
    cleanUpStackTreeResources();
    if (stackUpdatePending) {
      myStackUpdateTimer.start();
    }
    final StackTree treeView = new StackTree(stackTreeStructure, this);
    // Applies the selector stored by select, then clears it so it runs only once.
    if (myStackNodeSelector != null) {
      treeView.setSelected(myStackNodeSelector.fun(treeView.getAllNodes()));
      myStackNodeSelector = null;
    }
    // These three handlers differ only in whether mapped source is requested: never, always, or
    // per the console setting; the panel itself receives the fileLoaded callback.
    treeView.addStackNodeTraceRequestHandler(value -> myTraceSession.getTracedSourceFile(value.getScope(),
                                                                                                  this,
                                                                                                  false));
    treeView.addStackNodeMappedTraceRequestedHandler(value -> myTraceSession.getTracedSourceFile(value.getScope(),
                                                                                                           this,
                                                                                                           true));
    treeView.addStackNodeSelectedHandler(value -> myTraceSession.getTracedSourceFile(value.getScope(),
                                                                                                 this,
                                                                                                 myProperties.alwaysOpenMappedTraceIfAvailable()));
    // Opens the caller's source with the call statement selected; nothing happens for a frame
    // without a caller.
    treeView.addStackNodeCallerTraceRequestHandler(node -> {
      StackNode caller = node.getParentStackNode();
      final RuntimeFunctionScope nodeScope = node.getScope();
      if (caller == null) {
        return;
      }
      // Built now from the current context and the caller, not inside the callback, so a later
      // change of myContext does not alter which frame the opened file shows.
      final StackFrameContext context = StackFrameContext.create(myContext, caller);

      final RuntimeFunctionScope callerScope = caller.getScope();
      myTraceSession.getTracedSourceFile(callerScope, new FileLoadedHandler() {
        @Override
        public void fileLoaded(OriginalTraceVirtualFile file, RuntimeFunctionScope functionScope,
                               boolean useMappedSourceIfAvailable) {
          final TraceVirtualFile fileToDisplay = file.getFileToDisplay(context, useMappedSourceIfAvailable);
          fileToDisplay.setContext(context);
          openTraceFile(myRunConfiguration.getProject(), fileToDisplay, nodeScope.getCallerStatement(callerScope));
        }
      }, myProperties.alwaysOpenMappedTraceIfAvailable());
    });
    treeView.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent event) {
        final StackNode selectedNode = (StackNode)treeView.getSelectedNode();
        // Nodes without a scope leave the context unchanged.
        if (selectedNode == null || selectedNode.getScope() == null) {
          return;
        }
        // Combines the event recorded by the request consumer with the chosen frame; fileLoaded
        // and the source handler compare later loads against it.
        myContext = StackFrameContext.create(mySelectedEventNode, selectedNode);
        myContextTree.updateContext(myContext);
        if (myProperties.getAutoScrollToTrace()) {
          myStackTree.stackNodeSelected(selectedNode);
        }
      }
    });
    // Prefers the project's local file over the trace file when one exists, and centers each open
    // editor on the function's range.
    treeView.addSourceRequestedHandler(stackNode -> {
      myTraceSession.getTracedSourceFile(stackNode.getScope(), new FileLoadedHandler() {
        @Override
        public void fileLoaded(OriginalTraceVirtualFile file, final RuntimeFunctionScope functionScope,
                               boolean useMappedSourceIfAvailable) {
          // The load finished after the selection moved to another frame, so its result is
          // ignored.
          if (!myContext.getStackFrame().equals(functionScope)) {
            return;
          }
          final TraceVirtualFile traceFile = file.getFileToDisplay(myContext, useMappedSourceIfAvailable);
          traceFile.setContext(myContext);

          final VirtualFile localFile = traceFile.getProjectFile();
          openFile(myRunConfiguration.getProject(),
                   localFile != null ? localFile : traceFile, (editors) -> {
              for (Editor editor : editors) {
                final TextRange activeRange = traceFile.getFunctionRange(editor, functionScope);
                if (activeRange != TextRange.EMPTY_RANGE) {
                  editor.getScrollingModel().scrollTo(getScrollPosition(editor.getDocument(), activeRange), ScrollType.CENTER);
                }
              }
            }
          );
        }
      }, myProperties.alwaysOpenMappedTraceIfAvailable());
    });
    return treeView;
  }

  private Component createContextTreeView() {
    // Stored in myContextTree, so later clean-up and updateContext act on the tree actually shown.
    return myContextTree = new ContextTree(myEnvironment.getProject());
  }

  private void cleanUpEventTreeResources() {
    myEventsPane.setViewportView(null);
    if (myEventTree != null) {
      Disposer.dispose(myEventTree);
    }
  }

  /**
   * Also stops both timers, so nothing scheduled for the old tree fires later; createStackTreeView
   * restarts the debounce timer when it was pending.
   */
  private void cleanUpStackTreeResources() {
    myStackPane.setViewportView(null);
    if (myStackTree != null) {
      Disposer.dispose(myStackTree);
    }
    if (myEventLoadingLabelTimer != null) {
      myEventLoadingLabelTimer.stop();
    }
    if (myStackUpdateTimer != null) {
      myStackUpdateTimer.stop();
    }
    myStackTree = null;
  }

  /**
   * Assumes a context tree exists, as created in initUI and replaced by cleanUpStackAndContext.
   */
  private void cleanUpContextTreeResources() {
    myContextPane.setViewportView(null);
    Disposer.dispose(myContextTree);
  }

  @Override
  public void newEventStreamAdded(@NotNull ContextMetadata context) {
    // Stream and metadata callbacks are ignored until initUI has built the event tree.
    if (myEventTree != null) {
      myEventTree.addEventStream(context);
    }
  }

  @Override
  public void eventStreamChanged(@NotNull String streamId, @NotNull EventStreamChangeType change) {
    // Each change type maps to one event-tree call; any other value is ignored.
    if (myEventTree != null) {
      if (change == EventStreamChangeType.INTERRUPTED) {
        myEventTree.interruptEventStream(streamId);
      }
      if (change == EventStreamChangeType.EXPIRED) {
        myEventTree.expireEventStream(streamId);
      }
      if (change == EventStreamChangeType.ACTIVATED) {
        myEventTree.activateEventStream(streamId);
      }
    }
  }

  @Override
  public void eventMetadataReceived(EventMetadataExtended metadata) {
    if (myEventTree != null) {
      myEventTree.eventMetadataReceived(metadata);
      // New events can change navigation results, so the navigator's cached data is dropped.
      myTraceNavigator.resetCache();
    }
  }

  @Override
  public void fileLoaded(OriginalTraceVirtualFile file, final RuntimeFunctionScope functionScope,
                         boolean useMappedSourceIfAvailable) {
    // Ignores loads whose scope is no longer the selected frame, so a slow load cannot open an
    // outdated file.
    if (!myContext.getStackFrame().equals(functionScope)) {
      return;
    }
    final TraceVirtualFile fileToDisplay = file.getFileToDisplay(myContext, useMappedSourceIfAvailable);
    fileToDisplay.setContext(myContext);
    openTraceFile(myRunConfiguration.getProject(),
                  fileToDisplay, null);
  }

  /**
   * In each editor, selects and centers the statement when one is given and found, otherwise
   * clears the selection and centers the current scope's approximate range.
   */
  private static void openTraceFile(@NotNull final Project project, @NotNull final TraceVirtualFile file,
                                    @Nullable final RuntimeStatement elementToSelect) {
    openFile(project, file, (editors) -> {
        for (Editor editor : editors) {
          if (elementToSelect != null) {
            final TextRange selectRange = file.getStatementRange(editor, file.getCurrentContext().getStackFrame(), elementToSelect.getCodeElement());
            if (selectRange != TextRange.EMPTY_RANGE) {
              editor.getSelectionModel().setSelection(selectRange.getStartOffset(), selectRange.getEndOffset());
              editor.getScrollingModel().scrollTo(getScrollPosition(editor.getDocument(), selectRange), ScrollType.CENTER);
              // This returns from the whole consumer, so editors after the first one with a match
              // are not updated.
              return;
            }
          }

          editor.getSelectionModel().removeSelection();
          final TextRange activeRange = file.getCurrentScopeApproxRange(editor);
          if (activeRange != TextRange.EMPTY_RANGE) {
            editor.getScrollingModel().scrollTo(getScrollPosition(editor.getDocument(), activeRange), ScrollType.CENTER);
          }
        }
    }
    );
  }

  @NotNull
  private static CodeRange getCodeRange(@NotNull Document document, @NotNull TextRange range) {
    int startOffset = range.getStartOffset();
    int endOffset = range.getEndOffset();
    int startLine = document.getLineNumber(startOffset);
    int startColumn = startOffset - document.getLineStartOffset(startLine);
    int endLine = document.getLineNumber(endOffset);
    int endColumn = endOffset - document.getLineStartOffset(endLine);
    return new CodeRange(startLine, endLine, startColumn, endColumn);
  }

  @NotNull
  private static LogicalPosition getScrollPosition(@NotNull Document document, @NotNull TextRange textRange) {
    CodeRange range = getCodeRange(document, textRange);
    return getScrollPosition(range);
  }

  @NotNull
  private static LogicalPosition getScrollPosition(@NotNull CodeRange range) {
    return range.getRowStart() == range.getRowEnd()
           ? new LogicalPosition(range.getRowStart(), Math.min(range.getColStart() + 120, range.getColEnd()))
           : new LogicalPosition(range.getRowStart(), range.getColStart());
  }

  /**
   * Opens the file without requesting focus, positions every existing editor of the file, and
   * passes their text editors to the consumer, or an empty array if there are none.
   */
  private static void openFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull Consumer<Editor[]> openedEditorsConsumer) {
    final OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, file);
    openFileDescriptor.navigate(false);
    FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors(file);
    final ArrayList<Editor> openedEditors = new ArrayList<>();
    if (editors.length > 0) {
      for (FileEditor editor : editors) {
        final TextEditor textEditor = (TextEditor)editor;
        openFileDescriptor.navigateIn(textEditor.getEditor());
        openedEditors.add(textEditor.getEditor());
      }
    }
    // Exceptions from the consumer are logged as warnings and not passed to the caller.
    try {
      openedEditorsConsumer.consume(openedEditors.toArray(Editor.EMPTY_ARRAY));
    }
    catch (Exception ex) {
      LOG.warn(ex);
    }
  }

  @Override
  @NotNull
  public TraceSession getTraceSession() {
    return myTraceSession;
  }

  @Override
  @NotNull
  public TraceSearch getTraceSearch() {
    return myTraceSearch;
  }

  @Override
  @NotNull
  public TraceNavigator getTraceNavigator() {
    return myTraceNavigator;
  }

  @Override
  @NotNull
  public TraceSettingsManager getTraceSettingsManager() {
    return myTraceSettingsManager;
  }



  @Override
  public void select(@NotNull EventNode eventNode, @NotNull Function<StackNode[], StackNode> stackNodeSelector) {
    if (myEventTree != null) {
      // Identity check: the stack tree belongs to eventNode only if that node was the last one
      // processed.
      if (myLastSelectedNode == eventNode && myStackTree != null) {
        myStackTree.setSelected(stackNodeSelector.fun(myStackTree.getAllNodes()));
      }
      else {
        myStackNodeSelector = stackNodeSelector;
        myEventTree.setSelected(eventNode);
      }
    }
  }



  @Override
  @Nullable
  public StackTree getCurrentStackTree() {
    return myStackTree;
  }

  @Override
  @Nullable
  public EventTree getCurrentEventTree() {
    return myEventTree;
  }



  @Override
  @NotNull
  public Project getProject() {
    // Taken from the console properties, while other methods use the run configuration's or
    // environment's project.
    return myProperties.getProject();
  }



  @Override
  public void activateToolWindow() {
    final RunContentDescriptor contentDescriptor = myEnvironment.getContentToReuse();
    // Without reusable content there is no run tab to bring forward, so nothing happens.
    if (contentDescriptor == null) {
      return;
    }
    RunContentManager.getInstance(myEnvironment.getProject()).toFrontRunContent(DefaultRunExecutor.getRunExecutorInstance(), contentDescriptor);
  }

  /**
   * One stack-data fetch for one event: the session pushes progress and the final entries through
   * the two handler interfaces, while a background task waits on the semaphore and then builds the
   * stack structure.
   */
  private static class MyEventGettingRequest implements EventDataReceivingHandler, EventDataReceivedHandler {
    private final Project myProject;
    private final TraceSession mySession;
    private TraceProjectSettings.EventFilterState myActiveFilter;
    /**
     * Set by the background task; progress that arrives before the task starts is dropped.
     */
    private ProgressIndicator myEventPreparingIndicator;
    /**
     * start closes it with down; eventDataReceived or cancel opens it with up; waitFor blocks the
     * background task until one of them does.
     */
    private final Semaphore myEventPreparingLock;
    /**
     * A no-op until start replaces it with the session's cancel action, so cancel before start
     * only sets the flag and releases the semaphore.
     */
    private Runnable myCancelDelegate;
    private StackEntryBase[] myEntries;
    /**
     * Volatile because cancel writes it on the UI thread, while the background task and session
     * callbacks read it.
     */
    private volatile boolean myIsCancelled;

    MyEventGettingRequest(@NotNull Project project,
                                 @NotNull TraceSession session,
                                 @NotNull TraceProjectSettings.EventFilterState activeFilter) {
      myEventPreparingLock = new Semaphore();
      myCancelDelegate = () -> {
      };
      myEntries = new StackEntryBase[0];
      myProject = project;
      mySession = session;
      myActiveFilter = activeFilter;
    }

    /**
     * Order: session cancel, then flag, then release, so the woken background task sees the flag
     * and builds nothing.
     */
    public void cancel() {
      myCancelDelegate.run();
      myIsCancelled = true;
      myEventPreparingLock.up();
    }

    public boolean start(final EventNode eventNode, final Consumer<StackTreeStructure> requestFinished) {
      // Returns false before closing the semaphore or asking the session, so the caller can simply
      // drop the request.
      if (!mySession.isRunning()) {
        return false;
      }

      // Closed before asking for data, so an immediate eventDataReceived cannot open it before the
      // task starts waiting.
      myEventPreparingLock.down();
      myCancelDelegate = mySession.getEvent(eventNode.getEvent(), this, this);
      // The third argument makes the progress task not user-cancellable; cancellation goes only
      // through cancel.
      ProgressManager.getInstance().run(new Task.Backgroundable(myProject, TraceBundle.message("console.trace.stack.loading"), false) {
        public void run(@NotNull ProgressIndicator indicator) {
          // The flag is checked before waiting, after waiting and again on the UI thread, because
          // cancel may come at any of those points.
          if (myIsCancelled) {
            return;
          }
          myEventPreparingIndicator = indicator;
          myEventPreparingIndicator.setFraction(0);
          myEventPreparingLock.waitFor();

          if (!myIsCancelled) {
            final StackTreeStructure stackTreeStructure = new StackTreeStructure(myEntries, eventNode.getEvent(), myActiveFilter);
            // Entries are released once the structure has been built from them.
            myEntries = null;
            myEventPreparingIndicator.setFraction(1);
            ApplicationManager.getApplication().invokeLater(() -> {
              if (myIsCancelled) {
                return;
              }
              requestFinished.consume(stackTreeStructure);
            });
          }
        }
      });
      return true;
    }

    @Override
    public void eventDataReceiving(double progress) {
      if (myIsCancelled) {
        return;
      }
      if (myEventPreparingIndicator != null) {
        myEventPreparingIndicator.setFraction(progress);
      }
    }

    @Override
    public void eventDataReceived(StackEntryBase[] stackEntries) {
      if (myIsCancelled) {
        return;
      }
      myEntries = stackEntries;
      myEventPreparingLock.up();
    }
  }
}
