/*
 * Represents a path inside a web facet's deployed layout as a PSI element, rather than a single
 * file on disk. The constructor normalizes the path to a canonical form that starts with "/".
 * WebFacetContextEvaluationService maps that path to the source files behind it and lists its
 * children. Lookups of the parent, validity checks and resolution of other paths go through
 * WebDirectoryUtil by path string. Rename and delete act on every backing virtual file, while text
 * and tree-editing PSI methods return empty values or refuse.
 */
package com.intellij.javaee.web.psi.jsp.impl;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.artifact.WebFacetContextEvaluationService;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.module.view.web.WebRootFileUrl;
import com.intellij.javaee.web.module.view.web.WebView;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.CheckUtil;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.search.PsiFileSystemItemProcessor;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebDirectoryElementImpl extends PsiElementBase implements WebDirectoryElement {
  private final static Logger LOG = Logger.getInstance(WebDirectoryElementImpl.class);
  private final PsiManager myManager;
  private final WebFacet myWebFacet;
  /**
   * Not final because processChildren(PsiElementProcessor) reuses one instance and overwrites its
   * path and directory flag for each child.
   */
  private String myPath;
  private boolean myIsDirectory;
  private final WebFacetContextEvaluationService myWebFacetContextService;


  public WebDirectoryElementImpl(WebFacet webFacet, @NotNull String path, boolean isDirectory) {
    myWebFacet = webFacet;
    // Canonicalization folds segments such as "." before the leading slash is added, so "a/./b"
    // becomes "/a/b"; if it yields null, the raw path is used instead.
    String canonicalPath = FileUtil.toCanonicalPath(path);
    myPath = DeploymentUtil.appendToPath("/", canonicalPath == null ? path : canonicalPath);
    myManager = PsiManager.getInstance(webFacet.getModule().getProject());
    myIsDirectory = isDirectory;
    myWebFacetContextService = WebFacetContextEvaluationService.getInstance(myManager.getProject());
  }

  @NotNull
  public String getPath(){
    return myPath;
  }

  public boolean isDirectory() {
    return myIsDirectory;
  }

  @NotNull
  public List<VirtualFile> getOriginalVirtualFiles() {
    final Module module = myWebFacet.getModule();
    // A disposed module yields no files, so isWritable then returns true and delete and rename
    // touch nothing.
    if (module.isDisposed()) return Collections.emptyList();
    // Several source roots can map to the same web path, so the result may hold more than one
    // file.
    return myWebFacetContextService.getOutputFiles(myWebFacet, myPath);
  }

  public VirtualFile getOriginalVirtualFile() {
    // Takes the first output file only; returns null when the path maps to none.
    List<VirtualFile> originalVirtualFiles = getOriginalVirtualFiles();
    if (originalVirtualFiles.size() >= 1) {
      return originalVirtualFiles.get(0);
    }
    else {
      return null;
    }
  }

  public PsiFile getOriginalFile() {
    final VirtualFile virtualFile = getOriginalVirtualFile();
    return virtualFile == null ? null:myManager.findFile(virtualFile);
  }

  @NotNull
  public String getName() {
    // For "/WEB-INF/web.xml" this gives "web.xml"; for the root "/" it gives the empty string.
    final int idx = getPath().lastIndexOf('/');
    return idx >= 0 ? getPath().substring(idx+1):getPath();
  }

  @Nullable
  private String getParentPath() {
    // The root has no parent; for a top-level path like "/css" the last slash is at index 0, so
    // the parent path is the empty string.
    if (getPath().equals("/"))
      return null;
    return getPath().substring(0, getPath().lastIndexOf('/'));
  }

  public boolean isWritable() {
    // Writable only if every backing file is writable; an empty list counts as writable.
    List<VirtualFile> virtualFiles = getOriginalVirtualFiles();
    for (VirtualFile virtualFile : virtualFiles) {
      if (!virtualFile.isWritable()) {
        return false;
      }
    }
    return true;
  }

  public void accept(@NotNull PsiElementVisitor visitor){

  }

  public boolean isValid(){
    // The element stays valid only while WebDirectoryUtil can still resolve its path within the
    // same facet.
    return myManager != null &&
           WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject()).findWebDirectoryElementByPath(getPath(), myWebFacet) != null;
  }

  @Nullable
  public WebDirectoryElement getParent() {
    if ("/".equals(getPath()))
      return null;
    return WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject()).findWebDirectoryElementByPath(getParentPath(), myWebFacet);
  }

  public WebDirectoryElement getParentDirectory() {
    return getParent();
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    return getOriginalVirtualFile();
  }

  @Nullable
  public PsiElement setName(@NotNull String newName) throws IncorrectOperationException{
    // All backing directories are checked first, so a name rejected for any of them aborts before
    // anything is renamed.
    checkSetName(newName);
    List<VirtualFile> virtualFiles = getOriginalVirtualFiles();
    for (VirtualFile vFile : virtualFiles) {
      // Only backing files for which findDirectory returns a directory are renamed.
      final PsiDirectory psiDirectory = myManager.findDirectory(vFile);
      if (psiDirectory != null){
        psiDirectory.setName(newName);
      }
    }

    String parentPath = getParentPath();
    // Rebuilds the web path under the same parent: parent "/a" and name "b" give "/a/b"; a null
    // parent gives "b", and the next line adds the leading slash.
    String newUrl =  parentPath== null ? newName : DeploymentUtil.appendToPath(parentPath,newName);
    newUrl = DeploymentUtil.appendToPath("/",newUrl);
    return WebDirectoryUtil.resolveAbsolutePath(newUrl, myWebFacet);
  }

  public void checkSetName(String name) throws IncorrectOperationException {
    List<VirtualFile> virtualFiles = getOriginalVirtualFiles();
    for (VirtualFile vFile : virtualFiles) {
      final PsiDirectory psiDirectory = myManager.findDirectory(vFile);
      if (psiDirectory != null){
        psiDirectory.checkSetName(name);
      }
    }
  }

  @NotNull
  public Language getLanguage() {
    return JavaFileType.INSTANCE.getLanguage();
  }

  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  public WebDirectoryElement[] getChildren() {
    // Only directories list children; a file returns an empty array.
    if (!isDirectory()) return WebDirectoryElement.EMPTY_ARRAY;

    // A set, since children are compared by path, facet and manager, drops a name that several
    // source roots list more than once.
    final Set<WebDirectoryElement> children = new HashSet<WebDirectoryElement>();

    processChildren(new WebDirectoryProcessor() {
      public boolean execute(@NotNull final String name, final boolean isDirectory) throws Exception {
        addChild(name, isDirectory, children);
        return true;
      }
    });

    return children.toArray(WebDirectoryElement.EMPTY_ARRAY);
  }

  public boolean processChildren(@NotNull final PsiElementProcessor<? super PsiFileSystemItem> processor) {
    // One element is reused for every child, so a processor that keeps the reference will see it
    // change on later calls.
    final WebDirectoryElementImpl element = new WebDirectoryElementImpl(myWebFacet, "", false);
    return processChildren(new WebDirectoryProcessor() {
      public boolean execute(@NotNull String name, boolean isDirectory) throws Exception {
        if (processor instanceof PsiFileSystemItemProcessor){
          if (!((PsiFileSystemItemProcessor)processor).acceptItem(name, isDirectory)){
            // A child rejected by acceptItem is skipped and iteration continues.
            return true;
          }
        }
        element.myIsDirectory = isDirectory;
        // The child path is this path joined with the name, canonicalized and given a leading
        // slash: "/a" and "b.jsp" give "/a/b.jsp".
        element.myPath = DeploymentUtil.appendToPath("/",  FileUtil.toCanonicalPath(DeploymentUtil.appendToPath(getPath(), name)));
        return processor.execute(element);
      }
    });
  }

  public boolean processChildren(@NotNull WebDirectoryProcessor processor) {
    try {
      // Checked exceptions and IncorrectOperationException are logged and the walk counts as
      // completed, returning true; other runtime exceptions propagate.
      return myWebFacetContextService.processChildren(myWebFacet, myPath, processor);
    }
    catch (IncorrectOperationException e) {
      LOG.error(e);
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      LOG.error(e);
    }
    return true;
  }

  private void addChild(final String name, final boolean isDirectory, final Collection<WebDirectoryElement> children) {
    final WebDirectoryElement child = createElement(name, isDirectory);
    if (child != null)
      children.add(child);
  }

  public WebDirectoryElement createElement(@NotNull String fileName, boolean isDirectory) {
    // Names the file type manager ignores produce null, which addChild drops.
    if (FileTypeManager.getInstance().isFileIgnored(fileName))
      return null;
    WebDirectoryElement element = new WebDirectoryElementImpl(myWebFacet, DeploymentUtil.appendToPath(getPath(), fileName), isDirectory);
    // Directory children are kept only if WebDirectoryUtil resolves them; file children are not
    // checked.
    if (isDirectory) {
      if (!element.isValid()) return null;
    }
    return element;
  }

  public PsiElement resolveRelative(String uri) {
    final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(myManager.getProject());
    // A uri starting with "/" resolves from the facet's web root; otherwise it is joined to this
    // path and canonicalized, so ".." segments are folded before the lookup.
    if (StringUtil.startsWithChar(uri, '/')){
      return webDirectoryUtil.findFileByPath(uri, myWebFacet);
    }else{
      final String localName = FileUtil.toCanonicalPath(DeploymentUtil.appendToPath(getPath(), uri));
      return webDirectoryUtil.findFileByPath("/"+localName, myWebFacet);
    }
  }

  @Nullable
  public PsiFile getContainingFile() {
    return null;
  }

  @Nullable
  public TextRange getTextRange() {
    return null;
  }

  public int getStartOffsetInParent() {
    return -1;
  }

  public int getTextLength() {
    return -1;
  }

  public PsiElement findElementAt(int offset) {
    return null;
  }

  public int getTextOffset() {
    return -1;
  }

  @Nullable
  public String getText() {
    return null;
  }

  @NotNull
  public char[] textToCharArray() {
    return ArrayUtilRt.EMPTY_CHAR_ARRAY;
  }

  public ASTNode getNode(){
    return null;
  }

  public boolean textMatches(@NotNull CharSequence text) {
    return false;
  }

  public boolean textMatches(@NotNull PsiElement element) {
    return false;
  }

  public PsiElement copy() {
    LOG.error("method not implemented");
    return null;
  }

  /**
   * Adding, replacing or checking additions through the PSI tree always throws; only rename and
   * delete change files.
   */
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public void delete() throws IncorrectOperationException {
    // checkDelete runs over all backing files before any is deleted; an IOException during
    // deletion is rethrown wrapped, and files already deleted stay deleted.
    checkDelete();
    List<VirtualFile> virtualFiles = getOriginalVirtualFiles();
    for (VirtualFile virtualFile : virtualFiles) {
      try {
        virtualFile.delete(myManager);
      }
      catch (IOException e) {
        throw new IncorrectOperationException(e);
      }
    }
  }

  public void checkDelete() throws IncorrectOperationException {
    List<VirtualFile> virtualFiles = getOriginalVirtualFiles();
    for (VirtualFile virtualFile : virtualFiles) {
      CheckUtil.checkDelete(virtualFile);
    }
  }

  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException();
  }

  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Registers this element as the declaration holder before any child is passed to the
    // processor.
    processor.handleEvent(PsiScopeProcessor.Event.SET_DECLARATION_HOLDER, this);

    final WebDirectoryElement[] packs = getChildren();
    for (WebDirectoryElement pack : packs) {
      // Directory children are passed as themselves and file children as their PsiFile; a file
      // with no PsiFile is skipped, and a false result from the processor stops the walk.
      final PsiElement toProcess = pack.isDirectory() ? pack : pack.getOriginalFile();
      if (toProcess != null && !processor.execute(toProcess, state))
        return false;
    }
    return true;
  }

  @NotNull
  public PsiElement getNavigationElement() {
    // Navigation targets the first backing PsiFile when one exists, otherwise this element.
    final PsiFile file = getOriginalFile();
    return file != null ? file:this;
  }

  @Override
  public boolean canNavigate() {
    // Directories are always navigable; they are shown in the web view instead of an editor.
    return isDirectory() || super.canNavigate();
  }

  @Override
  public void navigate(final boolean requestFocus) {
    if (!isDirectory()) {
      super.navigate(requestFocus);
      return;
    }

    final VirtualFile virtualFile = getOriginalVirtualFile();
    PsiElement psiElement = null;

    // Prefers the PSI directory of the first backing file, then falls back to its PsiFile; with
    // neither, nothing is selected.
    if (virtualFile != null && virtualFile.isDirectory()) {
      final PsiManager manager = PsiManager.getInstance(getProject());
      final PsiDirectory directory = manager.findDirectory(virtualFile);

      if (directory != null) psiElement = directory;
    }

    final PsiFile file = getOriginalFile();
    if (psiElement == null && file != null) psiElement = file;
    if (psiElement == null) return;

    final Object[] path = WebRootFileUrl.getPath(psiElement);
    WebView.select(getProject(), path, requestFocus);
  }

  public ItemPresentation getPresentation() {

    return new ItemPresentation() {
      public String getPresentableText() {
        // Shown as the web path, with the facet name in parentheses as the location.
        return getPath();
      }

      public String getLocationString() {
        return "("+myWebFacet.getName()+")";
      }

      public Icon getIcon(boolean open) {
        return null;
      }
    };
  }

  @Override
  public boolean isPhysical() {
    // Reported as physical even though it has no text of its own.
    return true;
  }

  public int hashCode() {
    // Hashes only the path; this stays consistent with equals, which also compares manager and
    // facet.
    return getPath().hashCode();
  }

  public boolean equals(Object object) {
    return object instanceof WebDirectoryElementImpl &&
           ((WebDirectoryElementImpl)object).getPath().equals(getPath()) &&
           ((WebDirectoryElementImpl)object).myManager.equals(myManager) &&
           ((WebDirectoryElementImpl)object).myWebFacet.equals(myWebFacet);
  }

  public String toString() {
    return  "Web directory '"+getPath()+"' in Web facet '"+ JavaeeUtil.getFacetWithModuleName(myWebFacet) +"'";
  }

}
