/*
 * Turns an unresolved name at a place in a JavaScript or TypeScript file into a list of import
 * candidates, narrows and orders that list, and then either applies the one remaining candidate or
 * lets the user choose from a popup. executeForAllVariants computes candidates inside a read
 * action, on a pooled thread or inline in unit-test mode, and hands the result to
 * executeForSingleOrShowPopup on the dispatch thread, which runs executeFor inside a named
 * command. filterAndSort chains list-to-list filters that share a map of module name infos filled
 * by its first step. NO_HINT_KEY is set to true on the place before the search starts and set back
 * to false when executeForSingleOrShowPopup runs.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.codeInsight.hint.QuestionAction;
import com.intellij.javascript.JSFileReference;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.JSImportDescriptorProcessor;
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.flex.JSQualifiedNamedElementRenderer;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.react.references.JSXResolveUtil;
import com.intellij.lang.javascript.inspections.FileHeaderKeeper;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.JsModulesSuggester;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class JSImportAction implements QuestionAction {
  /**
   * User data key written by setNoHintFlag: true from the start of a candidate search until
   * executeForSingleOrShowPopup resets it to false.
   */
  public static final Key<Boolean> NO_HINT_KEY = Key.create("ES6.auto.import.no.hint");
  /**
   * Read from the editor in unit-test mode by chooseElement to pick one of several candidates,
   * matched against getDebugNameForElement.
   */
  @TestOnly public static final Key<String> NAME_TO_IMPORT = Key.create("name.for.import");
  /**
   * Read from the editor in unit-test mode; if present, the debug names of the candidates offered
   * must equal this set exactly or chooseElement throws an AssertionError.
   */
  @TestOnly public static final Key<Set<String>> EXPECTED_NAMES_TO_IMPORT = Key.create("expected.names.for.import");
  /**
   * Path fragments checked by removeSrcAndMinifiedLibraryFiles: a module name that ends with one
   * of them, or contains one followed by "/", is dropped. For example "lib/esm/index" contains
   * "/esm/" and is dropped, while "lib/esmodule" matches neither form and is kept.
   */
  private static final String[] EXCLUDED_DIRS = new String[]{"/cjs", "/src", "/esm", "/umd"};
  /**
   * Ranks higher priority first by negating it (priority 2 gives -2 and sorts before priority 1,
   * which gives -1), then the shorter module name first; a candidate without a single descriptor
   * counts as length 0. Only deduplicateByElements uses it.
   */
  private static final Comparator<JSImportCandidate> COMPARE_CANDIDATES = Comparator
    .comparing((JSImportCandidate el) -> -el.getPriority())
    .thenComparing((el) -> {
      JSImportDescriptor descriptor = el.getSingleDescriptorOrNull();
      return descriptor == null ? 0 : descriptor.getModuleName().length();
    });


  /**
   * May be null; chooseElement does nothing without a live editor, so the popup path needs one.
   */
  @Nullable protected final Editor myEditor;
  /**
   * The unresolved name; it is passed to the candidate providers and shown in the command name.
   */
  @NotNull protected final String myName;
  @NotNull protected final JSImportPlaceInfo myPlaceInfo;
  /**
   * Applied to the raw provider results in getRawCandidates before any of the filterAndSort steps.
   */
  protected final JSImportElementFilter myFilter;

  public JSImportAction(@Nullable Editor editor,
                        @NotNull String name,
                        @NotNull JSImportPlaceInfo placeInfo,
                        @NotNull JSImportElementFilter filter) {
    myEditor = editor;
    myName = name;
    myPlaceInfo = placeInfo;
    myFilter = filter;
  }

  public JSImportAction(@Nullable Editor editor,
                        @NotNull PsiElement context,
                        @NonNls @NotNull String name,
                        @NotNull JSImportElementFilter filter) {
    // Wraps the bare context in a new JSImportPlaceInfo and delegates.
    this(editor, name, new JSImportPlaceInfo(context), filter);
  }

  /**
   * Every validity check and every import in this class uses this place.
   */
  protected @NotNull PsiElement getContext() {
    return myPlaceInfo.getPlace();
  }

  @Override
  public boolean execute() {
    // Returns true at once, even though outside unit-test mode the candidates are computed later
    // on a pooled thread.
    executeForAllVariants();
    return true;
  }

  public void executeForAllVariants() {
    executeForAllVariants(null);
  }

  /**
   * Must be called on the dispatch thread. postProcess, if given, receives the chosen candidate
   * inside a write action after its imports are created.
   */
  public void executeForAllVariants(@Nullable Consumer<? super JSImportCandidate> postProcess) {
    ApplicationManager.getApplication().assertIsDispatchThread();

    PsiElement context = getContext();
    if (!context.isValid()) {
      return;
    }

    Project project = context.getProject();
    Runnable calcModuleNamesAndShowPopupIfNecessary = () -> {
      // The project and PSI can change before this pooled task runs, so disposal, closing and
      // validity are checked again inside the read action.
      List<? extends JSImportCandidate> newCandidates = ReadAction.compute(() -> {
        if (project.isDisposed() || !project.isOpen() || !context.isValid()) {
          return ContainerUtil.emptyList();
        }

        if (!isValidPlace()) {
          return Collections.emptyList();
        }

        List<? extends JSImportCandidate> candidates = getRawCandidates();
        return filterAndSort(candidates);
      });
      // With no candidates nothing is scheduled, so the no-hint flag set below stays true.
      if (newCandidates.isEmpty()) {
        return;
      }

      // In unit-test mode this runnable already runs on the dispatch thread and continues
      // directly. Otherwise the call is queued as non-modal, and it is skipped once the project is
      // disposed.
      if (ApplicationManager.getApplication().isDispatchThread()) {
        executeForSingleOrShowPopup(project, postProcess, newCandidates);
      }
      else {
        ApplicationManager.getApplication().invokeLater(
          () -> executeForSingleOrShowPopup(project, postProcess, newCandidates), ModalityState.NON_MODAL, project.getDisposed());
      }
    };

    // The flag is set before the search starts, so it is already in place while the candidates are
    // being computed.
    setNoHintFlag(true);

    // Tests run synchronously so that the imports exist when execute returns.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      calcModuleNamesAndShowPopupIfNecessary.run();
    }
    else {
      ApplicationManager.getApplication().executeOnPooledThread(calcModuleNamesAndShowPopupIfNecessary);
    }
  }

  public void executeForSingleOrShowPopup(Project project,
                                          @Nullable Consumer<? super JSImportCandidate> postProcess,
                                          List<? extends JSImportCandidate> newCandidates) {
    // Clears the flag set by executeForAllVariants before either branch runs.
    setNoHintFlag(false);

    PsiElement context = getContext();

    // Checked again because the PSI may have changed between the background computation and this
    // dispatch-thread call.
    if (newCandidates.isEmpty() || !context.isValid()) return;

    if (shouldShowPopup(newCandidates)) {
      chooseElement(newCandidates, postProcess);
    }
    else {
      // The single candidate is applied inside a command named by getName, so the import forms one
      // undoable action.
      JSImportCandidate item = ContainerUtil.getFirstItem(newCandidates);
      // Cannot be null, because the empty case has already returned.
      assert item != null;
      Runnable runnable = () -> executeFor(item, postProcess);
      CommandProcessor.getInstance().executeCommand(project, runnable, getName(), this);
    }
  }

  /**
   * Overridable policy: by default the user is asked only when more than one candidate remains.
   */
  protected boolean shouldShowPopup(@NotNull List<? extends JSImportCandidate> candidates) {
    return candidates.size() > 1;
  }

  /**
   * On an invalid context nothing is written. For an identifier token, the flag is written to the
   * token and also to its parent, or to the token again if it has no parent; any other element
   * gets it only on itself.
   */
  private void setNoHintFlag(boolean value) {
    PsiElement context = getContext();
    if (!context.isValid()) {
      return;
    }

    ASTNode node = context.getNode();
    final PsiElement toSet;
    if (node.getElementType() == JSTokenTypes.IDENTIFIER) {
      context.putUserData(NO_HINT_KEY, value);
      toSet = ObjectUtils.chooseNotNull(context.getParent(), context);
    }
    else {
      toSet = context;
    }

    toSet.putUserData(NO_HINT_KEY, value);
  }

  /**
   * Skips the validity check, header handling and post-processing that executeFor adds, and goes
   * straight to runAction.
   */
  public final void executeWithoutPrepare(@NotNull JSImportCandidate candidate) {
    runAction(myEditor, candidate, getContext());
  }

  /**
   * An invalid place ends the call with no change.
   */
  public final void executeFor(@NotNull JSImportCandidate candidate, @Nullable Consumer<? super JSImportCandidate> postProcess) {
    PsiElement context = getContext();
        if (!context.isValid()) {
      return;
    }

    Project project = context.getProject();

    // The keeper is built before the import is inserted and is consulted afterwards through
    // canMove and moveHeader.
    FileHeaderKeeper keeper = new FileHeaderKeeper(ES6CreateImportUtil.getExternalModuleScope(getContext()));
    executeWithoutPrepare(candidate);

    if (postProcess != null || keeper.canMove()) {
      // Post-processing and the header move run as an undo-transparent write action, so they do
      // not form an undo step of their own.
      CommandProcessor.getInstance().runUndoTransparentAction(() -> {
        WriteAction.run(() -> {
          if (postProcess != null) {
            postProcess.consume(candidate);
          }

          if (keeper.canMove()) {
            if (myEditor != null && !myEditor.isDisposed()) {
              Document document = myEditor.getDocument();
              // Commits the document so the PSI reflects the editor text the import just changed
              // before the header is moved.
              PsiDocumentManager.getInstance(project).commitDocument(document);
            }
            keeper.moveHeader();
          }
        });
      });
    }
  }

  /**
   * Runs the same pipeline as the background path, but without the project and place checks; the
   * caller must hold read access, which fillModuleNamesAndFilterByBlacklist asserts.
   */
  @NotNull
  public List<? extends JSImportCandidate> getFilteredCandidates() {
    return filterAndSort(getRawCandidates());
  }

  @NotNull
  public List<? extends JSImportCandidate> getRawCandidates() {
    // Gathers candidates from all providers for the place and name, then passes them through
    // myFilter.
    return myFilter.filterCandidates(getContext(), JSImportCandidatesProvider.getCandidatesFromProviders(myPlaceInfo, myName));
  }

  /**
   * Overridable hook; executeWithoutPrepare calls it with this action's editor and place.
   */
  protected void runAction(@Nullable Editor editor, @NotNull final JSImportCandidate candidate, @NotNull PsiElement place) {
    createImports(editor, candidate, place);
  }

  /**
   * In a JSExpressionCodeFragment the candidate's element is imported into the fragment, and a
   * candidate without an element changes nothing. Otherwise the candidate's own executor writes
   * the imports.
   */
  public static void createImports(@Nullable Editor editor, @NotNull JSImportCandidate candidate, @NotNull PsiElement place) {
    PsiFile containingFile = place.getContainingFile();
    if (containingFile instanceof JSExpressionCodeFragment) {
      JSElement element = candidate.getElement();
      if (element != null) {
        ((JSExpressionCodeFragment)containingFile).importElement(element);
      }
    }
    else {
      candidate.createExecutor(editor, place).createImports(candidate);
    }
  }

  /**
   * The order matters: the first step fills renderedTexts, which later steps read. The library set
   * is computed once and used both to exempt library elements in removeMergedElements and to build
   * libraryExternalModules. One or zero candidates left after the cheap early filters return
   * without the remaining steps.
   */
  protected @NotNull List<? extends JSImportCandidate> filterAndSort(@NotNull List<? extends JSImportCandidate> candidates) {
    if (candidates.isEmpty()) {
      return candidates;
    }

    Map<JSImportCandidate, JSModuleNameInfo> renderedTexts = new HashMap<>();

    candidates = fillModuleNamesAndFilterByBlacklist(renderedTexts, candidates);

    candidates = removeForPredefinedLibraries(candidates);

    if (candidates.size() <= 1) {
      return candidates;
    }

    Collection<? extends JSImportCandidate> elementsFromLibraries = getElementsFromLibraries(candidates);

    candidates = removeMergedElements(candidates, elementsFromLibraries);

    candidates = deduplicateByImportText(candidates);

    // Restricted to library candidates that survived deduplication; it drives the nested-package
    // and src/min filters below.
    Map<JSImportCandidate, JSModuleNameInfo> libraryExternalModules =
      createLibraryModulesInfos(ContainerUtil.filter(candidates, elementsFromLibraries::contains), renderedTexts);
    // Uses module infos for every candidate, not just library ones.
    candidates = removeSimilarModules(candidates, renderedTexts);

    candidates = removeNestedLibraryModules(candidates, libraryExternalModules);
    candidates = deduplicateByElements(candidates);

    // Candidates without a module info get Integer.MAX_VALUE and sort last; otherwise shorter
    // module names come first, so "react" (5) sorts before "react-dom" (9).
    ArrayList<? extends JSImportCandidate> toSort =
      new ArrayList<>(removeSrcAndMinifiedLibraryFiles(candidates, libraryExternalModules));
    ContainerUtil.sort(toSort, Comparator.comparing((el) -> {
      JSModuleNameInfo info = renderedTexts.get(el);
      return info == null ? Integer.MAX_VALUE : info.getModuleName().length();
    }));
    return toSort;
  }

  /**
   * Drops candidates whose element file belongs to the place's predefined library set; candidates
   * with no file are kept.
   */
  private @NotNull List<? extends JSImportCandidate> removeForPredefinedLibraries(@NotNull List<? extends JSImportCandidate> candidates) {
    Set<VirtualFile> predefinedLibraries = JsModulesSuggester.getPredefinedLibraries(getContext());

    return StreamEx.of(candidates).filter((el) -> {
      VirtualFile file = el.getElementFile();
      return file == null || !predefinedLibraries.contains(file);
    }).toList();
  }

  /**
   * The first candidate producing a given import statement text wins and later ones with the same
   * text are dropped. Candidates with no single descriptor are always kept.
   */
  private @NotNull List<? extends JSImportCandidate> deduplicateByImportText(@NotNull List<? extends JSImportCandidate> candidates) {
    if (candidates.size() <= 1) return candidates;

    Set<String> visited = new HashSet<>();

    return ContainerUtil.filter(candidates, (el) -> {
      JSImportDescriptor single = el.getSingleDescriptorOrNull();

      if (single == null) return true;

      String text = getImportStatementText(el, single, getContext());
      return visited.add(text);
    });
  }

  public static @NlsSafe @NotNull String getImportStatementText(@NotNull JSImportCandidate importCandidate,
                                                                @NotNull JSImportDescriptor importDescriptor,
                                                                @NotNull PsiElement place) {
    // Builds an executor with no editor just to render the statement text for the descriptor.
    return importCandidate.createExecutor(null, place).getImportStatementText(importDescriptor);
  }

  /**
   * Groups candidates by element, import type, whether the module name starts with a dot, and
   * whether the candidate is CommonJS, and keeps the best of each group by COMPARE_CANDIDATES.
   * Candidates without an element or a single descriptor are never removed.
   */
  private static @NotNull List<? extends JSImportCandidate> deduplicateByElements(List<? extends JSImportCandidate> candidates) {
    if (candidates.size() <= 1) return candidates;

    Map<Pair<JSElement, Trinity<JSImportExportType, Boolean, Boolean>>, JSImportCandidate> map = new HashMap<>();
    Set<JSImportCandidate> toRemove = new HashSet<>();

    for (JSImportCandidate candidate : candidates) {
      JSElement element = candidate.getElement();
      if (element == null) continue;

      JSImportDescriptor descriptor = candidate.getSingleDescriptorOrNull();
      if(descriptor == null) continue;
      String newModuleName = descriptor.getModuleName();

      boolean isRelative = newModuleName.startsWith(".");
      Pair<JSElement, Trinity<JSImportExportType, Boolean, Boolean>> key =
        Pair.create(element, Trinity.create(descriptor.getImportType(), isRelative, candidate instanceof CommonJSImportCandidate));

      JSImportCandidate oldCandidate = map.get(key);
      if (oldCandidate == null) {
        map.put(key, candidate);
        continue;
      }

      // With equal priority, an old "./a/b" (length 5) against a new "./b" (length 3) compares
      // greater than zero, so the new one replaces the old. On a tie (compare equals 0) the
      // earlier candidate stays.
      int compare = COMPARE_CANDIDATES.compare(oldCandidate, candidate);

      if (compare <= 0) {
        toRemove.add(candidate);
      }
      else {
        map.put(key, candidate);
        toRemove.add(oldCandidate);
      }
    }
    return ContainerUtil.filter(candidates, candidate -> !toRemove.contains(candidate));
  }

  /**
   * Copies the renderedTexts entries of the given candidates; candidates without an entry are left
   * out.
   */
  @NotNull
  protected static Map<JSImportCandidate, JSModuleNameInfo>
  createLibraryModulesInfos(@NotNull Collection<? extends JSImportCandidate> elementsFromLibraries,
                            @NotNull Map<JSImportCandidate, JSModuleNameInfo> renderedTexts) {
    Map<JSImportCandidate, JSModuleNameInfo> result = new HashMap<>();

    elementsFromLibraries.forEach(el -> {
      JSModuleNameInfo info = renderedTexts.get(el);
      if (info != null) {
        result.put(el, info);
      }
    });
    return result;
  }

  /**
   * Needs a live editor and the dispatch thread. In unit-test mode the popup is replaced by the
   * NAME_TO_IMPORT choice, checked against EXPECTED_NAMES_TO_IMPORT first.
   */
  private void chooseElement(@NotNull List<? extends JSImportCandidate> candidates, @Nullable Consumer<? super JSImportCandidate> postProcess) {
    if (myEditor == null || myEditor.isDisposed()) return;

    ApplicationManager.getApplication().assertIsDispatchThread();

    PsiElement place = getContext();
    Project project = place.getProject();
    Processor<JSImportCandidate> processor = createModuleProcessor(project, postProcess);

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      Set<String> expectedNamesToImport = myEditor.getUserData(EXPECTED_NAMES_TO_IMPORT);
      if (expectedNamesToImport != null) {
        Set<String> actualNames = ContainerUtil.map2Set(candidates, candidate -> getDebugNameForElement(candidate));
        if (!actualNames.equals(expectedNamesToImport)) {
          String expected = expectedNamesToImport.stream().sorted().collect(Collectors.joining(","));
          String actual = actualNames.stream().sorted().collect(Collectors.joining(","));
          throw new AssertionError("Unexpected import candidates. \n" +
                                   "Expected: " + expected + "\n" +
                                   "Actual: " + actual);
        }
      }

      String nameToImport = myEditor.getUserData(NAME_TO_IMPORT);
      // A missing NAME_TO_IMPORT, or one matching no candidate's debug name, throws an
      // AssertionError that lists the available names.
      processor.process(Optional.ofNullable(nameToImport)
                          .map(name -> ContainerUtil.find(candidates, candidate -> getDebugNameForElement(candidate).equals(name)))
                          .orElseThrow(() -> new AssertionError("Import name must be specified for multiple candidates.\n" +
                                                                "Name to import: " + nameToImport + "\n" +
                                                                "Available names: " + StreamEx.of(candidates).map(candidate -> getDebugNameForElement(candidate)).joining(",")))
      );
      return;
    }

    JSImportPopup.createPopup(project, new JSImportPopup.RendererFactory() {
        // Renderers are cached per candidate in this popup's factory, so each is built at most
        // once per popup.
        final Map<JSImportCandidate, ListCellRenderer<Object>> renderers = new HashMap<>();

        @Override
        public @NotNull ListCellRenderer<Object> create(@NotNull JSImportCandidate candidate) {
          return renderers.computeIfAbsent(candidate, (JSImportCandidate el) -> createRenderer(el, place));
        }
      }, candidates, getModuleSelectionPopupTitle(), processor
    ).showInBestPositionFor(myEditor);
  }

  /**
   * A candidate with no element uses its name. A full import renderer yields the element text; any
   * other renderer yields the container text, with null turned into "".
   */
  protected @NotNull String getDebugNameForElement(@NotNull JSImportCandidate element) {
    ES6QualifiedNamedElementRenderer<JSElement> renderer = createRenderer(element, getContext());
    JSElement psiElement = element.getElement();
    String s = psiElement == null ? element.getName()
               : renderer instanceof JSFullImportRenderer ? renderer.getElementText(psiElement)
                                                          : StringUtil.notNullize(
                                                            renderer.getContainerText(psiElement, renderer.getElementText(psiElement)));
    return s;
  }

  @NlsContexts.PopupTitle
  protected String getModuleSelectionPopupTitle() {
    return JavaScriptBundle.message("choose.class.to.import.title");
  }

  @NotNull
  @NlsContexts.Command
  public String getName() {
    return JavaScriptBundle.message("command.name.import", myName);
  }

  /**
   * Overridable hook called inside the read action before providers are queried.
   */
  protected boolean isValidPlace() {
    return isValidImportPlace(getContext());
  }

  /**
   * Each selection runs executeFor as a named command. Returning false tells the caller to stop
   * processing after the first element.
   */
  private @NotNull Processor<JSImportCandidate> createModuleProcessor(@NotNull Project project,
                                                                      @Nullable Consumer<? super JSImportCandidate> postProcess) {
    return new Processor<JSImportCandidate>() {
      @Override
      public boolean process(@NotNull final JSImportCandidate element) {
        CommandProcessor.getInstance()
          .executeCommand(project, () -> JSImportAction.this.executeFor(element, postProcess), getName(), this);

        return false;
      }
    };
  }

  /**
   * A candidate with one descriptor gets the full import renderer. Otherwise an anonymous renderer
   * shows the import icon, the candidate name in plain font, and the candidate's container text in
   * parentheses.
   */
  public @NotNull ES6QualifiedNamedElementRenderer<JSElement> createRenderer(@NotNull JSImportCandidate candidate,
                                                                             @NotNull PsiElement place) {
    JSImportDescriptor descriptor = candidate.getSingleDescriptorOrNull();
    if (descriptor != null) {
      return new JSFullImportRenderer(candidate, descriptor, place);
    }
    else {
      return new ES6QualifiedNamedElementRenderer<JSElement>() {
        protected boolean customizeNonPsiElementLeftRenderer(ColoredListCellRenderer renderer,
                                                             JList list,
                                                             Object value,
                                                             int index,
                                                             boolean selected,
                                                             boolean hasFocus) {
          renderer.setIcon(PlatformIcons.IMPORT_ICON);
          renderer.append(candidate.getName(), new SimpleTextAttributes(Font.PLAIN, list.getForeground()));
          return true;
        }

        @Override
        public String getContainerText(JSElement element, String name) {
          return "(" + candidate.getContainerText() + ")";
        }
      };
    }
  }

  /**
   * Requires read access. Reads the import blacklist from the code style settings of the place.
   * Only the first descriptor of each candidate is tested; candidates with no descriptors or a
   * true result from the search processor are dropped.
   */
  protected List<? extends JSImportCandidate>
  fillModuleNamesAndFilterByBlacklist(@NotNull Map<JSImportCandidate, JSModuleNameInfo> renderedText,
                                      @NotNull Collection<? extends JSImportCandidate> candidates) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    String[] excludedNames = JSCodeStyleSettings.getSettings(myPlaceInfo.getPlace()).getBlacklistImports();
    Ref<JSImportDescriptor> ref = Ref.create();
    JSImportDescriptorProcessor processor = JSImportPathBuilder.createSearchProcessor(ref, excludedNames);
    List<JSImportCandidate> filtered = new ArrayList<>();

    for (JSImportCandidate candidate : candidates) {
      // The processor shares this ref across iterations, so it is cleared before each candidate.
      ref.set(null);
      List<JSImportDescriptor> descriptors = candidate.getDescriptors();
      JSImportDescriptor descriptor = ContainerUtil.getFirstItem(descriptors);
      if (descriptor == null) continue;

      JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();

      if (processor.processDescriptor(descriptor)) continue;

      filtered.add(candidate);

      // Module infos are recorded only for candidates that are kept, so later steps see no entry
      // for dropped ones.
      if (moduleDescriptor instanceof JSModuleNameInfo) {
        renderedText.put(candidate, (JSModuleNameInfo)moduleDescriptor);
      }
    }

    return filtered;
  }

  /**
   * Counts a candidate as coming from a library only when its element's file is a CommonJS module
   * with a virtual file and a parent directory among the library directory names; all other
   * candidates, including ones without an element, are excluded.
   */
  protected @NotNull Collection<? extends JSImportCandidate> getElementsFromLibraries(@NotNull Collection<? extends JSImportCandidate> candidates) {
    return ContainerUtil.filter(candidates, (el) -> {
      JSElement element = el.getElement();
      if (element == null) return false;

      PsiFile file = element.getContainingFile();

      if (file instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)file).isCommonJSModule()) {
        VirtualFile fileToSearch = file.getVirtualFile();
        VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
        if (virtualFile == null) return false;

        Pair<VirtualFile, VirtualFile> parentLibraryDirectory =
          ES6CreateImportUtil.findParentLibraryDirectory(myPlaceInfo.getProject(), fileToSearch, JSLibraryUtil.LIBRARY_DIR_NAMES);

        return parentLibraryDirectory != null;
      }

      return false;
    });
  }

  /**
   * Among candidates that are not library elements and have a non-empty qualified name, a second
   * element outside any external module with an already seen qualified name is removed. Two global
   * declarations of "Foo.Bar" in different files thus keep only the first. Because of
   * short-circuiting, elements inside an external module neither get removed nor record their
   * name.
   */
  protected static @NotNull List<? extends JSImportCandidate> removeMergedElements(@NotNull List<? extends JSImportCandidate> candidates,
                                                                                   @NotNull Collection<? extends JSImportCandidate> elementsFromLibraries) {
    Set<String> qNames = new HashSet<>();

    Set<JSImportCandidate> toRemove = new HashSet<>();

    for (JSImportCandidate candidate : candidates) {
      if (elementsFromLibraries.contains(candidate)) continue;

      JSElement element = candidate.getElement();
      if (element == null) continue;

      String qName = JSQualifiedNamedElementRenderer.getQualifiedName(element);

      if (StringUtil.isEmpty(qName)) continue;

      PsiElement module = ES6PsiUtil.findExternalModule(element);

      if (module == null && !qNames.add(qName)) {
        toRemove.add(candidate);
      }
    }

    // Returns the same list object when nothing was removed.
    if (toRemove.isEmpty()) {
      return candidates;
    }

    return ContainerUtil.filter(candidates, candidate -> !toRemove.contains(candidate));
  }

  /**
   * Skipped when no module infos exist or at most one candidate remains. Starts from the .d.ts
   * duplicates and then keeps the first candidate per module name, counted separately for
   * TypeScript modules, CommonJS candidates and other symbols.
   */
  private static @NotNull List<? extends JSImportCandidate> removeSimilarModules(@NotNull List<? extends JSImportCandidate> candidates,
                                                                                 @NotNull Map<JSImportCandidate, ? extends JSModuleDescriptor> externalModules) {
    if (externalModules.isEmpty() || candidates.size() <= 1) {
      return candidates;
    }

    Set<JSImportCandidate> toRemove = new HashSet<>(getDtsDuplicates(candidates));

    Set<String> uniqueModuleNamesForSymbols = new HashSet<>();
    Set<String> uniqueModuleNamesForCommonJS = new HashSet<>();
    Set<String> uniqueModuleNamesForModules = new HashSet<>();

    candidates.forEach((candidate) -> {
      JSModuleDescriptor moduleInfo = externalModules.get(candidate);
      if (moduleInfo == null) return;

      JSElement elementToImport = candidate.getElement();
      if (elementToImport == null) return;
      // Candidates already marked as .d.ts duplicates don't claim a module name, so a later
      // candidate with the same name can still stay.
      if (toRemove.contains(candidate)) return;

      String pathText = moduleInfo.getModuleName();

      // Candidates with an empty module name are never removed here.
      if (!StringUtil.isEmpty(pathText)) {
        if (elementToImport instanceof TypeScriptModule) {
          if (!uniqueModuleNamesForModules.add(pathText)) {
            toRemove.add(candidate);
          }
        }
        else {
          // Exports from an internal TypeScript module are kept and don't claim a module name.
          if (isFromInternalModule(elementToImport)) {
            return;
          }

          Set<String> names =
            candidate instanceof CommonJSImportCandidate ? uniqueModuleNamesForCommonJS : uniqueModuleNamesForSymbols;

          if (!names.add(pathText)) {
            toRemove.add(candidate);
          }
        }
      }
    });

    return StreamEx.of(candidates).filter((el) -> !toRemove.contains(el)).toList();
  }

  /**
   * A candidate from a ".d.ts" file is removed when another candidate comes from a non-declaration
   * TypeScript file with the same path minus its extension. For example "/p/a.d.ts" and "/p/a.ts"
   * both reduce to "/p/a", so the .d.ts candidates go. Files without a recognized implicit
   * extension are ignored.
   */
  @NotNull
  private static Set<JSImportCandidate> getDtsDuplicates(@NotNull List<? extends JSImportCandidate> candidates) {
    Set<String> uniqueTsFiles = new HashSet<>();
    MultiMap<String, JSImportCandidate> elementsFromDts = MultiMap.create();

    for (JSImportCandidate candidate : candidates) {
      VirtualFile file = PsiUtilCore.getVirtualFile(candidate.getElement());
      if (file == null) continue;

      String path = file.getPath();
      String extension = JSFileReference.findImplicitExtension(path);

      if (extension == null) continue;

      String pathWithoutExtension = path.substring(0, path.length() - extension.length());

      if (ArrayUtil.contains(extension, TypeScriptUtil.TYPESCRIPT_EXTENSIONS_WITHOUT_DTS)) {
        uniqueTsFiles.add(pathWithoutExtension);
      }
      else if (".d.ts".equals(extension)) {
        elementsFromDts.putValue(pathWithoutExtension, candidate);
      }
    }

    // Without either kind of file there is nothing to pair, so no candidate is removed.
    if (elementsFromDts.isEmpty() || uniqueTsFiles.isEmpty()) return Collections.emptySet();

    Set<JSImportCandidate> toRemove = new HashSet<>();
    for (Map.Entry<String, Collection<JSImportCandidate>> entry : elementsFromDts.entrySet()) {
      if (uniqueTsFiles.contains(entry.getKey())) {
        toRemove.addAll(entry.getValue());
      }
    }
    return toRemove;
  }

  /**
   * True only when the element's export scope is a TypeScript module marked internal.
   */
  public static boolean isFromInternalModule(PsiElement elementToImport) {
    JSElement scope = ES6PsiUtil.getExportScope(elementToImport);
    if (scope instanceof TypeScriptModule && ((TypeScriptModule)scope).isInternal()) {
      return true;
    }
    return false;
  }

  /**
   * Library module infos whose file or directory holds a package.json act as package roots. A
   * candidate whose module is a directory strictly below one of them is removed. A root
   * node_modules/lib with package.json removes node_modules/lib/sub but keeps lib itself, since
   * the ancestor check is strict.
   */
  private static @NotNull List<? extends JSImportCandidate> removeNestedLibraryModules(@NotNull List<? extends JSImportCandidate> candidates,
                                                                                       @NotNull Map<JSImportCandidate, JSModuleNameInfo> libraryExternalModules) {
    if (candidates.size() <= 1) return candidates;

    List<VirtualFile> rootPackages = StreamEx.of(libraryExternalModules.values())
      .map(el -> el.getModuleFileOrDirectory())
      .filter(el -> el.findChild("package.json") != null)
      .toList();

    if (rootPackages.isEmpty()) return candidates;

    return StreamEx.of(candidates).filter(el -> {
      JSModuleNameInfo moduleInfo = libraryExternalModules.get(el);

      if (moduleInfo == null) return true;

      VirtualFile moduleFileOrDirectory = moduleInfo.getModuleFileOrDirectory();
      if (!moduleFileOrDirectory.isDirectory()) return true;

      return rootPackages.stream().noneMatch(root -> VfsUtilCore.isAncestor(root, moduleFileOrDirectory, true));
    }).toList();
  }

  /**
   * Only candidates with a module info can be dropped: names ending in ".min" or matching
   * EXCLUDED_DIRS. If this would remove every candidate, the original list is returned instead.
   */
  protected static @NotNull List<? extends JSImportCandidate>
  removeSrcAndMinifiedLibraryFiles(@NotNull List<? extends JSImportCandidate> candidates,
                                   @NotNull Map<JSImportCandidate, ? extends JSModuleDescriptor> libraryExternalModules) {
    if (candidates.size() <= 1) return candidates;

    List<JSImportCandidate> newCandidates = ContainerUtil.filter(candidates, (el) -> {
      JSModuleDescriptor info = libraryExternalModules.get(el);
      if (info == null) {
        return true;
      }

      String path = info.getModuleName();

      if (path.endsWith(".min")) {
        return false;
      }

      for (String dir : EXCLUDED_DIRS) {
        if (path.endsWith(dir) || path.contains(dir + "/")) {
          return false;
        }
      }

      return true;
    });
    return newCandidates.size() > 0 ? newCandidates : candidates;
  }

  /**
   * Null or invalid places are rejected. Inside a JSX literal the place is valid only if its
   * top-level tag reference exists and doesn't resolve locally; a JSX tag name with no enclosing
   * literal is valid. Any other element that is not a reference expression is valid.
   */
  public static boolean isValidImportPlace(@Nullable PsiElement context) {
    if (context == null || !context.isValid()) return false;

    if (isJSXContextPlace(context)) {
      // Non-strict search, so a context that is itself the literal is found.
      JSXmlLiteralExpression expression = (JSXmlLiteralExpression)PsiTreeUtil.getParentOfType(context, JSXmlLiteralExpression.class, false);
      if (expression != null) {
        PsiPolyVariantReference reference = JSXResolveUtil.getTopLevelReference(expression);
        if (reference == null) return false;

        return JSStubBasedPsiTreeUtil.resolveReferenceLocally(reference, reference.getCanonicalText()) == null;
      }

      return true;
    }

    return !(context instanceof JSReferenceExpression) ||
           checkReferenceExpressionAcceptable((JSReferenceExpression)context);
  }

  /**
   * True for a JSX literal itself or for an XML tag name token; an element with no AST node yields
   * null and is not a tag name.
   */
  public static boolean isJSXContextPlace(@NotNull PsiElement context) {
    return context instanceof JSXmlLiteralExpression ||
           ObjectUtils.doIfNotNull(context.getNode(), ASTNode::getElementType) == JSTokenTypes.XML_TAG_NAME;
  }

  /**
   * A qualified reference such as a.b is rejected; an unqualified one is accepted only if its name
   * doesn't resolve locally.
   */
  private static boolean checkReferenceExpressionAcceptable(@NotNull JSReferenceExpression referenceExpression) {
    if (!referenceExpression.isValid() || referenceExpression.getQualifier() != null) {
      return false;
    }

    String name = referenceExpression.getReferenceName();
    return JSStubBasedPsiTreeUtil.resolveReferenceLocally(referenceExpression, name) == null;
  }
}
