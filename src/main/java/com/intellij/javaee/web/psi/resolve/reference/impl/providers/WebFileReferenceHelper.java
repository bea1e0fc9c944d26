/*
 * Resolves file references inside web facets: it maps a file to its web directory element,
 * supplies web roots and target contexts for absolute and relative paths, and offers quick fixes
 * for unresolved paths. For an absolute path whose last segment fails, findWebRootCandidate scans
 * each content root of the facet's module a few levels deep, using scan and findRelativeFile, for
 * a directory under which the whole path exists. It then derives the URL prefix that directory
 * should be mapped to. AddWebRootIntentionAction registers that mapping on the facet inside a
 * write command.
 */
package com.intellij.javaee.web.psi.resolve.reference.impl.providers;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.UriUtil;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileTargetContext;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JpsFileTargetContextUtils;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebFileReferenceHelper extends FileReferenceHelper {
  /**
   * Deepest recursion level scan reaches: the content root is level 0, so directories at most two
   * levels below it are examined.
   */
  private static final int MAX_DEPTH = 2;

  @NotNull
  public String trimUrl(@NotNull String url) {
    @NotNull
    String s = WebUtil.trimURL(url);
    return s;
  }

  /**
   * The add-web-root fix is offered only on the final reference of an absolute path, and only when
   * a candidate directory is found. The context-folder fixes are added whenever a web facet exists
   * and create returns non-null. If the element's module has no web facet, the list is empty.
   */
  @NotNull
  public List<? extends LocalQuickFix> registerFixes(@NotNull FileReference reference) {
    final ArrayList<LocalQuickFix> result = new ArrayList<LocalQuickFix>();
    final FileReferenceSet referenceSet = reference.getFileReferenceSet();
    final int total = referenceSet.getAllReferences().length;
    // getWebFacet yields only the module's first web facet, so the other facets of the same module
    // are never considered here.
    final WebFacet webFacet = getWebFacet(reference);

    if (webFacet != null && total != 0 && reference.getIndex() == total - 1 && referenceSet.isAbsolutePathReference()) {

      // The whole path string, not just this segment, is matched against directories on disk.
      final String pathString = referenceSet.getPathString();
      final Pair<VirtualFile, String> candidate = findWebRootCandidate(pathString, webFacet);

      if (candidate != null) {
        result.add(doRegisterFix(candidate, webFacet));
      }
    }

    if(webFacet != null) {
      final SetContextFolderFix[] fixes = SetContextFolderFix.create(reference, webFacet);
      if (fixes != null) {
        Collections.addAll(result, fixes);
      }
    }

    return result;
  }

  /**
   * Returns null when the file belongs to no web facet; getContexts depends on this element and
   * its parent.
   */
  @Override
  public WebDirectoryElement getPsiFileSystemItem(@NotNull Project project, @NotNull VirtualFile file) {
    WebFacet webModuleProperties = WebUtil.getWebFacet(file, project);
    if (webModuleProperties == null) return null;
    return WebDirectoryUtil.getWebDirectoryUtil(project).findWebDirectoryByFile(file, webModuleProperties);
  }

  /**
   * Always looks up the facet's "/" element, wherever the file sits inside the facet.
   */
  public PsiFileSystemItem findRoot(@NotNull Project project, @NotNull VirtualFile file) {
    WebFacet webModuleProperties = WebUtil.getWebFacet(file, project);
    if (webModuleProperties == null) return null;
    return WebDirectoryUtil.getWebDirectoryUtil(project).findWebDirectoryElementByPath("/", webModuleProperties);
  }

  /**
   * Collects the "/" element of every facet that visitAllFacets visits for the module, skipping
   * facets without one; the result may be empty.
   */
  @NotNull
  public Collection<PsiFileSystemItem> getRoots(@NotNull final Module thisModule) {
    final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(thisModule.getProject());

    final List<PsiFileSystemItem> list = new ArrayList<PsiFileSystemItem>();

    WebUtil.getWebUtil().visitAllFacets(thisModule, facet -> {
      final WebDirectoryElement item = webDirectoryUtil.findWebDirectoryElementByPath("/", facet);
      if (item != null) {
        list.add(item);
      }
    });
    return list;
  }

  @NotNull
  @Override
  public Collection<FileTargetContext> getTargetContexts(@NotNull final Project project, @NotNull final VirtualFile file,
                                                         final boolean isAbsoluteReference) {
    // Absolute references resolve against each facet's web root plus its source roots. Relative
    // ones resolve against the contexts of the file's parent web directory.
    if (isAbsoluteReference) {
      final Module module = ProjectRootManager.getInstance(project).getFileIndex().getModuleForFile(file);
      // A file outside every module has no facets, so there are no absolute targets.
      if (module == null) return Collections.emptyList();
      final PsiManager psiManager = PsiManager.getInstance(project);
      final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(module.getProject());
      final List<FileTargetContext> list = new ArrayList<FileTargetContext>();

      WebUtil.getWebUtil().visitAllFacets(module, facet -> {
        final WebDirectoryElement item = webDirectoryUtil.findWebDirectoryElementByPath("/", facet);
        if (item != null) {
          list.add(new FileTargetContext(item));
        }
        // Source roots without a PsiDirectory are dropped. The rest pass through
        // prepareTargetContexts and are appended after this facet's web root context.
        final Collection<VirtualFile> sourceRoots = facet.getSourceRoots();
        if (!sourceRoots.isEmpty()) {
          final List<FileTargetContext> contexts = new ArrayList<FileTargetContext>(sourceRoots.size());
          for (final VirtualFile sourceRoot : sourceRoots) {
            final PsiDirectory directory = psiManager.findDirectory(sourceRoot);
            if (directory != null) contexts.add(new FileTargetContext(directory));
          }

          final List<FileTargetContext> compiledContexts = JpsFileTargetContextUtils.prepareTargetContexts(project, file, contexts);
          list.addAll(compiledContexts);
        }
      });
      return list;
    }
    else {
      final Collection<PsiFileSystemItem> contexts = getContexts(project, file);

      return ContainerUtil.map(contexts, new Function<PsiFileSystemItem, FileTargetContext>() {
        @Override
        public FileTargetContext fun(final PsiFileSystemItem psiFileSystemItem) {
          return new FileTargetContext(psiFileSystemItem);
        }
      });
    }
  }


  /**
   * The file's web directory element is resolved, its parent taken, and WebUtil asked for the
   * contexts mapped to that parent's path in the file's module. A missing facet, parent or module
   * yields an empty list.
   */
  @NotNull
  public Collection<PsiFileSystemItem> getContexts(@NotNull Project project, @NotNull VirtualFile file) {
    final WebDirectoryElement psiFileSystemItem = getPsiFileSystemItem(project, file);
    if (psiFileSystemItem != null) {
      WebDirectoryElement psiDirectory = psiFileSystemItem.getParent();

      if (psiDirectory != null) {
        final Module module = ModuleUtilCore.findModuleForFile(file, project);
        if (module != null) {
          return WebUtil.getWebUtil().getContextsByPath(psiDirectory.getPath(), module);
        }
      }
    }

    return Collections.emptyList();
  }

  public boolean isMine(@NotNull Project project, @NotNull VirtualFile file) {
    return WebUtil.isInsideWebRoots(file, project);
  }

  /**
   * Returns the first directory scan finds across the module's content entries, possibly moved
   * down by the web root mapping, paired with the URL prefix it should map to, or null.
   */
  @Nullable
  protected Pair<VirtualFile, String> findWebRootCandidate(final String pathString, final WebFacet webFacet) {
    List<WebRoot> webRoots = webFacet.getWebRoots();

    Module module = webFacet.getModule();
    ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
    ContentEntry[] contentEntries = moduleRootManager.getContentEntries();

    for (ContentEntry contentEntry : contentEntries) {
      VirtualFile contentRoot = contentEntry.getFile();

      if (contentRoot != null) {
        // The absolute path is split on '/'; scan looks for a directory under which the whole
        // chain of segments exists.
        VirtualFile webRootCandidate = scan(contentRoot, pathString.split("/"), contentEntry, webRoots, 0);

        if (webRootCandidate != null) {

          VirtualFile usedWebRoot = webRootCandidate;

          // If a web root is already mapped to "/", the prefix grows by a segment. For
          // /app/img/a.png, indexOf('/', 1) is 4, the prefix becomes /app, and the candidate moves
          // to the app directory under the scanned one. A later web root mapped to /app would
          // extend it again. Matching is a single pass over webRoots in list order.
          String webRootPrefix = "/";
          int prefixEnd = 0;
          for(WebRoot webRoot : webRoots) {
            if(webRoot.getRelativePath().equals(webRootPrefix)) {
              prefixEnd = pathString.indexOf('/', (prefixEnd + 1));
              // No further slash means the path has no segment left to use as a prefix, so the fix
              // is abandoned.
              if(prefixEnd == -1) {
                return null;
              } else {
                webRootPrefix = pathString.substring(0, prefixEnd);
                // Always resolved from usedWebRoot, the scanned directory, with the full prefix so
                // far.
                webRootCandidate = UriUtil.findRelativeFile(webRootPrefix, usedWebRoot);

                if(webRootCandidate == null) {
                  return null;
                }
              }
            }
          }

          // With no web root mapped to "/", this is the scanned directory paired with "/".
          return Pair.create(webRootCandidate, webRootPrefix);
        }
      }
    }

    return null;
  }

  /**
   * Depth-first search for the first directory, at most MAX_DEPTH levels below the content root,
   * under which every path segment exists.
   */
  @Nullable
  private static VirtualFile scan(@NotNull VirtualFile virtualFile, final String[] pathString, ContentEntry contentEntry, final List<WebRoot> webRoots,
    final int level) {
    if (!virtualFile.isDirectory()) return null;

    boolean walkdown = false;
    for (WebRoot root : webRoots) {
      VirtualFile webRootFile = root.getFile();

      // A directory that already is a web root ends this branch: neither it nor its children are
      // offered.
      if (Comparing.equal(virtualFile, webRootFile)) {
        return null;
      }
      // A directory containing a web root is not a candidate itself, but its children are still
      // scanned.
      if (webRootFile != null && VfsUtilCore.isAncestor(virtualFile, webRootFile, false)) {
        walkdown = true;
        break;
      }
    }

    if (!walkdown && findRelativeFile(pathString, virtualFile) != null) {
      boolean excluded = false;
      // A directory with an excluded folder of this content entry anywhere beneath it is rejected,
      // though its children may still be chosen.
      for (VirtualFile excludedDir : contentEntry.getExcludeFolderFiles()) {
        if (VfsUtilCore.isAncestor(virtualFile, excludedDir, false)) {
          excluded = true;
          break;
        }
      }

      if (!excluded) {
        return virtualFile;
      }
    }

    // Children are visited in getChildren order and the first hit wins.
    if (level < MAX_DEPTH) {
      for (VirtualFile child : virtualFile.getChildren()) {
        VirtualFile found = scan(child, pathString, contentEntry, webRoots, level + 1);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }


  /**
   * Returns the starting directory, not the file reached, once every segment resolves as a child
   * in turn. It returns null at the first missing segment.
   */
  private static VirtualFile findRelativeFile(String @NotNull [] pathStrings, @NotNull VirtualFile file) {
    VirtualFile foundFile = file;
    for (String pathString : pathStrings) {
      foundFile = foundFile.findChild(pathString);
      if (foundFile == null) {
        return null;
      }
    }

    return file;
  }

  @Nullable
  protected WebFacet getWebFacet(FileReference ref) {
    final PsiElement element = ref.getElement();
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return null;
    for (WebFacet facet : WebFacet.getInstances(module)) {
      return facet;
    }
    return null;
  }

  /**
   * Builds the fix from the findWebRootCandidate pair: first is the directory, second the URL
   * prefix.
   */
  protected LocalQuickFix doRegisterFix(Pair<VirtualFile, String> pair, WebFacet webFacet) {
    return new AddWebRootIntentionAction(pair.first, pair.second, webFacet);
  }

  /**
   * Acts as both intention and inspection quick fix; both routes end in invoke, which maps the
   * directory to the prefix on the facet.
   */
  private static class AddWebRootIntentionAction implements IntentionAction, LocalQuickFix {
    private final VirtualFile myWebRootCandidate;
    private final String myMapTo;
    private final WebFacet myWebFacet;

    AddWebRootIntentionAction(@NotNull final VirtualFile webRootCandidate, @NotNull final String mapTo, @NotNull final WebFacet webFacet) {
      myWebRootCandidate = webRootCandidate;
      myMapTo = mapTo;
      myWebFacet = webFacet;
    }

    @IntentionName
    @NotNull
    public String getText() {
      return J2EEBundle.message("add.web.root", myWebRootCandidate.getPath());
    }

    @NotNull
    public String getName() {
      return getText();
    }

    @NotNull
    public String getFamilyName() {
      return J2EEBundle.message("web.root.family");
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      // Editor and file are passed as null because invoke does not use them.
      invoke(project, null, null);
    }

    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      // Offered unconditionally; nothing about the directory or facet is checked again.
      return true;
    }

    public final void invoke(@NotNull Project project, Editor editor, PsiFile file) {
        // The facet change runs in its own write command action, which is why startInWriteAction
        // returns false.
        WriteCommandAction.writeCommandAction(project).run(() -> myWebFacet.addWebRoot(myWebRootCandidate, myMapTo));
    }

    public boolean startInWriteAction() {
      return false;
    }
  }
}
