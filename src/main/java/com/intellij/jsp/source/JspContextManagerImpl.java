/*
 * Keeps a per-project map from a JSP file's URL to the URL of the JSP chosen as its context,
 * stores it in the workspace, and resolves a file's context from that map or, if none resolves,
 * from the first including file the index reports. processContextElements starts at a file and
 * climbs its chain of contexts, handing each context's declarations, as seen at the include point,
 * to a scope processor. handleFileDeleted and changeContext rewrite or drop entries when files go
 * away or change URL. getState writes out only pairs whose two URLs both still resolve.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspContextManager;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

@State(name = "JspContextManager", storages = {@Storage("$WORKSPACE_FILE$")})
public final class JspContextManagerImpl extends JspContextManager implements PersistentStateComponent<JspContextManagerImpl.JspContextManagerState> {
  private final PsiManager myPsiManager;
  private final JspFileIndex myJspFileIndex;
  // Keys are base file URLs and values are context URLs; being bidirectional, the map can also
  // list every file that uses a given context, which deletion and renaming need.
  private final BidirectionalMap<String, String> myFileUrlToContextUrl = new BidirectionalMap<>();

  // Per-thread set of files whose context processing is in progress, so a resolve that re-enters
  // processContextElements for the same file returns at once instead of recursing.
  private static final ThreadLocal<Set<PsiFile>> myProcessedContexts = ThreadLocal.withInitial(() -> new HashSet<>());

  public JspContextManagerImpl(@NotNull Project project) {
    myPsiManager = PsiManager.getInstance(project);
    myJspFileIndex = JspFileIndex.getInstance(project);
  }

  // Drops the deleted file's own entry, then every entry that used it as context; with a→b and
  // c→b, deleting b removes both.
  void handleFileDeleted(String url) {
    myFileUrlToContextUrl.remove(url);

    List<String> list = myFileUrlToContextUrl.getKeysByValue(url);
    if (list != null) {
      // Iterates a copy of the keys, since each removal changes the map the list came from.
      for (String s : ArrayUtilRt.toStringArray(list)) {
        myFileUrlToContextUrl.remove(s);
      }
    }
  }

  public boolean hasContextMappings() {
    return ! myFileUrlToContextUrl.isEmpty();
  }

  public static @NotNull JspContextManagerImpl getInstance(@NotNull Project project) {
    return (JspContextManagerImpl)project.getService(JspContextManager.class);
  }

  @TestOnly
  public void clearState() {
    myFileUrlToContextUrl.clear();
  }

  @Override
  public void loadState(@NotNull final JspContextManagerState state) {
    // Pairs with a null file or context URL are skipped, and loaded pairs are added to any
    // existing entries rather than replacing them.
    for (JspContextMappingState mapping : state.getMappings()) {
      final String key = mapping.getAFileUrl();
      if (key != null) {
        final String value = mapping.getContextFileUrl();
        if (value != null) {
          myFileUrlToContextUrl.put(key, value);
        }
      }
    }
  }

  @Override
  public JspContextManagerState getState() {
    final JspContextManagerState state = new JspContextManagerState();
    if (!myFileUrlToContextUrl.isEmpty()) {
      final VirtualFileManager instance = VirtualFileManager.getInstance();
      for (Map.Entry<String, String> entry : myFileUrlToContextUrl.entrySet()) {
        final String key = entry.getKey();
        final String value = entry.getValue();
        writeFile(state, key, value, instance);
      }
    }
    return state;
  }

  // Adds the pair only when both URLs still resolve to files, so entries for deleted files are not
  // written out.
  private static void writeFile(@NotNull final JspContextManagerState state, final String key, @Nullable final String value, @NotNull final VirtualFileManager instance) {
    if (instance.findFileByUrl(key) != null) {
      if (value != null && instance.findFileByUrl(value) != null) {
        final JspContextMappingState mapping = new JspContextMappingState();
        mapping.setAFileUrl(key);
        mapping.setContextFileUrl(value);
        state.getMappings().add(mapping);
      }
    }
  }

  // Nothing is stored here; it just returns the index's first including file, or null.
  private @Nullable BaseJspFile findAndSetFirstSuitableContext(final PsiFile baseFile) {
    return myJspFileIndex.getFirstIncludingFile(baseFile);
  }

  @Override
  @Nullable
  public JspFile getConfiguredContextFile(final @NotNull PsiFile baseFile) {
    // Goes through the original file, so a copy of a file finds the same entry as the file itself.
    final VirtualFile baseVFile = getVirtualFile(baseFile);
    if (baseVFile == null) {
      return null;
    }

    final String baseUrl = baseVFile.getUrl();
    final String contextUrl = myFileUrlToContextUrl.get(baseUrl);
    if (contextUrl != null) {
      final VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByUrl(contextUrl);
      if (virtualFile != null) {
        final PsiFile contextBaseFile = myPsiManager.findFile(virtualFile);
        // A stored context that no longer resolves, or is not a JspFile, yields null.
        if (contextBaseFile instanceof JspFile) return (JspFile)contextBaseFile;
      }
    }
    return null;
  }

  private static @Nullable VirtualFile getVirtualFile(PsiFile baseFile) {
    return baseFile.getOriginalFile().getVirtualFile();
  }

  // null means "no context"
  @Override
  public void setContextFile(final @NotNull PsiFile baseFile, final @Nullable BaseJspFile contextFile) {
    setContextInternal(baseFile, contextFile);
    // Cached PSI results may depend on the previous context, so they are dropped after every
    // change.
    myPsiManager.dropPsiCaches();
  }

  private void setContextInternal(final @NotNull PsiFile baseFile, final @Nullable BaseJspFile contextFile) {
    // A null context removes the entry; if the base file or a non-null context has no virtual
    // file, the map is left as it was.
    final VirtualFile baseFileVFile = baseFile.getVirtualFile();
    if (baseFileVFile != null) {
      String url1 = baseFileVFile.getUrl();
      if (contextFile != null) {
        final VirtualFile vFile = contextFile.getVirtualFile();
        if (vFile != null) {
          myFileUrlToContextUrl.put(url1, vFile.getUrl());
        }
      } else {
        myFileUrlToContextUrl.remove(url1);
      }
    }
  }

  // null means no context
  @Override
  public @Nullable BaseJspFile getContextFile(final @NotNull PsiFile baseFile) {
    // An explicit mapping wins, and the index is asked only when none resolves.
    BaseJspFile file = getConfiguredContextFile(baseFile);
    if (file == null) {
      file = findAndSetFirstSuitableContext(baseFile);
    }
    return file;
  }

  @Override
  public BaseJspFile[] getSuitableContextFiles(final @NotNull PsiFile baseFile) {
    final BaseJspFile[] files = myJspFileIndex.getIncludingFiles(baseFile);

    // The base file is taken out of its own candidates, so it is never offered as its own context.
    int index = ArrayUtil.find(files, baseFile);
    if (index != -1) return ArrayUtil.remove(files, index);

    return files;
  }

  public boolean processContextElements(@NotNull final FileViewProvider fileViewProvider,
                                        final PsiScopeProcessor processor) {
    JspFile initialFile = (JspFile)fileViewProvider.getPsi(fileViewProvider.getBaseLanguage());
    if (initialFile == null) return true;

    // Re-entry guard: if this file is already being processed on this thread, nothing more is
    // done.
    final Set<PsiFile> processedContexts = myProcessedContexts.get();
    if (processedContexts.contains(initialFile)) return true;

    processedContexts.add(initialFile);
    try {
      JspFile jspFile = (JspFile)initialFile.getOriginalFile();
      @SuppressWarnings({"SuspiciousMethodCalls", "unchecked"}) Set<BaseJspFile> visited = new HashSet(4);
      BaseJspFile current = jspFile;

      // Climbs from file to context to the context's context; the visited set ends cycles such as
      // a including b and b including a.
      while (true) {
        visited.add(current);

        // If the chosen context yields no include element, it retries with the configured context
        // and then with the index's first including file.
        BaseJspFile context = getContextFile(current);
        PsiElement contextElement = findFirstIncludeElementForFile(context, current);
        if (contextElement == null) {
          context = getConfiguredContextFile(current);
          contextElement = findFirstIncludeElementForFile(context, current);
          if (contextElement == null) {
            context = findAndSetFirstSuitableContext(current);
            contextElement = findFirstIncludeElementForFile(context, current);
          }
        }
        if (context == null || contextElement == null) break;
        if (context instanceof JspFile) {
          // A false from the processor means it is done, so the whole walk stops and reports
          // false.
          if (!PsiScopesUtil.treeWalkUp(processor, contextElement, ((JspFile)context).getJavaClass())) return false;
        }
        // The context's Java view is also asked for declarations, with current as the last parent
        // and the include element as the place.
        final PsiFile javaFile = context.getViewProvider().getPsi(JavaLanguage.INSTANCE);
        if (javaFile != null) {
          javaFile.processDeclarations(processor, ResolveState.initial(), current, contextElement);
        }

        current = context;
        if (visited.contains(current)) break;
      }
    } finally {
      // Runs on every exit, including the early false return, so the guard never leaves a file
      // marked.
      processedContexts.remove(initialFile);
    }

    return true;
  }

  private @Nullable PsiElement findFirstIncludeElementForFile(@Nullable final BaseJspFile file,
                                                              @NotNull final BaseJspFile referencedFile) {
    if (file == null || !file.isValid()) {
      return null;
    }
    // -1 means the index found no include; then, if the referenced file has a virtual file, the
    // context's last character is used instead, e.g. offset 99 for a 100-character file.
    int offset = myJspFileIndex.getFirstIncludeElementForFile(file, referencedFile);
    if (offset == -1) {
      final VirtualFile vFile = referencedFile.getVirtualFile();
      if (vFile == null) {
        return null;
      }
      offset = file.getTextLength() - 1;
    }
    return file.getViewProvider().findElementAt(offset, JavaLanguage.INSTANCE);
  }

  // Used when a file's URL changes: its own entry moves to the new key, and files that had the old
  // URL as context are pointed to the new one, so a→old becomes a→new.
  void changeContext(final String oldFileUrl, final String newFileUrl) {
    final String contextFileUrl = myFileUrlToContextUrl.get(oldFileUrl);

    if (contextFileUrl != null) {
      myFileUrlToContextUrl.remove(oldFileUrl);
      myFileUrlToContextUrl.put(newFileUrl, contextFileUrl);
    }

    List<String> fileUrlsWithOldContext = myFileUrlToContextUrl.getKeysByValue(oldFileUrl);
    if (fileUrlsWithOldContext != null) {
      for (String fileUrl : ArrayUtilRt.toStringArray(fileUrlsWithOldContext)) {
        myFileUrlToContextUrl.put(fileUrl, newFileUrl);
      }
    }
  }

  // Serialized form: a list of pairs written without a wrapping tag.
  public static class JspContextManagerState {
    private List<JspContextMappingState> myMappings = new ArrayList<>();

    @Property(surroundWithTag = false)
    @XCollection
    public List<JspContextMappingState> getMappings() {
      return myMappings;
    }

    public void setMappings(final List<JspContextMappingState> mappings) {
      myMappings = mappings;
    }
  }

  // Each pair is written as one element, with the base file and context URLs as attributes.
  @Tag("jsp-to-context")
  public static class JspContextMappingState {
    private String myAFileUrl;
    private String myContextFileUrl;

    @Attribute("jsp-file")
    public String getAFileUrl() {
      return myAFileUrl;
    }

    public void setAFileUrl(final String AFileUrl) {
      myAFileUrl = AFileUrl;
    }

    @Attribute("context-file")
    public String getContextFileUrl() {
      return myContextFileUrl;
    }

    public void setContextFileUrl(final String contextFileUrl) {
      myContextFileUrl = contextFileUrl;
    }
  }
}
