/*
 * Describes a tag library from its XML file. After init binds it to the root tag, it builds maps
 * from name to tag, tag-file and function descriptors. Each map is built lazily and held in a
 * CachedValue that is rebuilt when the file changes. The uri and short-name are read on first
 * request and remembered. validate loads the library's configured TagLibraryValidator through the
 * module's class loader and runs it on the page data. It drops duplicate messages and reports each
 * remaining one as an error on the element whose id the message carries. A failure turns
 * validation off until resetClassloaderState clears the flag.
 */
package com.intellij.jsp.impl;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.jsp.source.TagdirSupport;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.SimpleFieldCache;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectOpenCustomHashSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.jsp.tagext.ValidationMessage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TldDescriptorImpl implements TldDescriptor, DumbAware {
  private static final Logger LOG = Logger.getInstance(TldDescriptorImpl.class);

  /**
   * Two messages are equal only when both id and text match. The hash uses only the id, so equal
   * messages always hash alike, and a null message or null id hashes to 0.
   */
  private static final Hash.Strategy<ValidationMessage> VALIDATION_MESSAGE_HASHING_STRATEGY =
    new Hash.Strategy<ValidationMessage>() {
      @Override
      public int hashCode(ValidationMessage object) {
        return object == null || object.getId() == null ? 0 : object.getId().hashCode();
      }

      @Override
      public boolean equals(ValidationMessage o1, ValidationMessage o2) {
        if (o1 == o2) return true;
        return o1 != null &&
               o2 != null &&
               Objects.equals(o1.getId(), o2.getId()) &&
               Objects.equals(o1.getMessage(), o2.getMessage());
      }
    };

  /**
   * Set by init; every other method assumes init has run, and most of them cast myElement to
   * XmlTag.
   */
  private XmlFile myFile;
  private XmlElement myElement;
  /**
   * Becomes true when loading, creating or running the validator throws; validate then returns
   * early until resetClassloaderState clears it.
   */
  private boolean hasValidatorProblems = false;
  /**
   * Creates the declarations CachedValue once per instance through doCreateCachedMethods and keeps
   * it in myCachedDecls; later calls reuse that field.
   */
  private final static SimpleFieldCache<CachedValue<Map<String, XmlElementDescriptor>>, TldDescriptorImpl> myCachedDeclsCache = new SimpleFieldCache<CachedValue<Map<String, XmlElementDescriptor>>, TldDescriptorImpl>() {
    @Override
    protected CachedValue<Map<String, XmlElementDescriptor>> compute(TldDescriptorImpl tldDescriptor) {
      return tldDescriptor.doCreateCachedMethods();
    }

    @Override
    protected CachedValue<Map<String, XmlElementDescriptor>> getValue(TldDescriptorImpl tldDescriptor) {
      return tldDescriptor.myCachedDecls;
    }

    @Override
    protected void putValue(CachedValue<Map<String, XmlElementDescriptor>> cachedValue, TldDescriptorImpl tldDescriptor) {
      tldDescriptor.myCachedDecls = cachedValue;
    }
  };
  /**
   * Null until the first buildDeclarationMap call; written only through myCachedDeclsCache.
   */
  private volatile CachedValue<Map<String, XmlElementDescriptor>> myCachedDecls;

  /**
   * Same lazy pattern as the declarations cache, but for the function map built by
   * doBuildCachedFuncs.
   */
  private final static SimpleFieldCache<CachedValue<Map<String, FunctionDescriptorImpl>>, TldDescriptorImpl> myCachedFuncsCache = new SimpleFieldCache<CachedValue<Map<String, FunctionDescriptorImpl>>, TldDescriptorImpl>() {
    @Override
    protected CachedValue<Map<String, FunctionDescriptorImpl>> compute(TldDescriptorImpl tldDescriptor) {
      return tldDescriptor.doBuildCachedFuncs();
    }

    @Override
    protected CachedValue<Map<String, FunctionDescriptorImpl>> getValue(TldDescriptorImpl tldDescriptor) {
      return tldDescriptor.myCachedFuncs;
    }

    @Override
    protected void putValue(CachedValue<Map<String, FunctionDescriptorImpl>> cachedValue, TldDescriptorImpl tldDescriptor) {
      tldDescriptor.myCachedFuncs = cachedValue;
    }
  };
  private volatile CachedValue<Map<String, FunctionDescriptorImpl>> myCachedFuncs;

  private String myUri;
  private String myDefaultPrefix;

  /**
   * Filled in by init, and returned as is by getDependencies.
   */
  private Object[] myDependencies;

  public TldDescriptorImpl() {
  }

  public TldDescriptorImpl(XmlTag dcl) {
    init(dcl);
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
    // Lookup uses only the local name, so the tag's prefix plays no part.
    return getElementDescriptor(tag.getLocalName());
  }

  public final XmlElementDescriptor getElementDescriptor(String name) {
    return buildDeclarationMap().get(name);
  }

  @Override
  public XmlElementDescriptor @NotNull [] getRootElementsDescriptors(@Nullable XmlDocument document) {
    // The map is a LinkedHashMap, so the order is tag entries first, then tag-file entries, each
    // in document order.
    Collection<XmlElementDescriptor> descriptors = buildDeclarationMap().values();
    return descriptors.toArray(XmlElementDescriptor.EMPTY_ARRAY);
  }

  @Override
  public XmlFile getDescriptorFile() {
    return myFile;
  }

  @Override
  public PsiElement getDeclaration() {
    return myElement;
  }

  public String getName(PsiElement context) {
    return getName();
  }

  public String getName() {
    return myFile.getName();
  }

  /**
   * The element's containing file must be an XmlFile. The element must be an XmlElement or
   * XmlDocument, and for a document its root tag is used.
   */
  public void init(PsiElement element) {
    myFile = (com.intellij.psi.xml.XmlFile) element.getContainingFile();
    myElement = (com.intellij.psi.xml.XmlElement)element;
    if (element instanceof com.intellij.psi.xml.XmlDocument) {
      myElement = ((com.intellij.psi.xml.XmlDocument)element).getRootTag();
    }

    final List<VirtualFile> files = TagdirSupport.getTagFiles(myFile);

    // For a non-physical file with tag files, dependencies are the directories of those tag files.
    // A directory that is not found is logged by the assertion and dropped by mapNotNull. In every
    // other case the file itself is the only dependency.
    if (!myFile.isPhysical() && files != null) {
      myDependencies = ContainerUtil.mapNotNull(files, virtualFile -> {
        PsiDirectory directory = myFile.getManager().findDirectory(virtualFile);
        LOG.assertTrue(directory != null, virtualFile + " not found");
        return directory;
      }).toArray();
    } else {
      myDependencies = new Object[]{myFile};
    }
  }

  @Override
  public Object @NotNull [] getDependencies() {
    return myDependencies;
  }

  private Map<String, FunctionDescriptorImpl> buildFunctionMap() {
    // The first call creates the CachedValue; after that getValue rebuilds the map only when
    // myFile has changed.
    return myCachedFuncsCache.get(this).getValue();
  }

  private CachedValue<Map<String, FunctionDescriptorImpl>> doBuildCachedFuncs() {
    return CachedValuesManager.getManager(myElement.getProject()).createCachedValue(
        () -> {
          Map<String, FunctionDescriptorImpl> ret = new LinkedHashMap<>();
          XmlTag tag = (XmlTag)myElement;
          doBuildFunctionMap(tag, ret);

          // The map depends only on myFile, so an edit to the TLD invalidates it.
          return new CachedValueProvider.Result(ret, new Object[]{myFile,});
        }, false
    );
  }

  protected void doBuildFunctionMap(com.intellij.psi.xml.XmlTag tag, Map<String, FunctionDescriptorImpl> ret) {
    // Functions with a null name are skipped. When two share a name, the later one replaces the
    // earlier.
    XmlTag[] subTags = tag.findSubTags("function",null);
    for(int i = 0; i < subTags.length; ++i){
      final FunctionDescriptorImpl value = new FunctionDescriptorImpl(subTags[i]);
      final String name = value.getName();

      if(name != null) ret.put(name, value);
    }
  }

  private Map<String, XmlElementDescriptor> buildDeclarationMap() {
    return myCachedDeclsCache.get(this).getValue();
  }

  private CachedValue<Map<String, XmlElementDescriptor>> doCreateCachedMethods() {
    return CachedValuesManager.getManager(myElement.getProject()).createCachedValue(
      () -> {
        Map<String, XmlElementDescriptor> ret = new LinkedHashMap<>();
        doBuildDeclarationsMap((XmlTag)myElement, ret);

        return new CachedValueProvider.Result(ret, new Object[]{myFile,});
      }, false
    );
  }

  protected void doBuildDeclarationsMap(com.intellij.psi.xml.XmlTag tag, Map<String, XmlElementDescriptor> ret) {
    // Tag entries are stored under whatever name they report, while tag-file entries with a null
    // or empty name are skipped. The tag-file loop runs second, so a tag-file replaces a tag of
    // the same name.
    XmlTag[] subTags = tag.findSubTags("tag",null);
    for(int i = 0; i < subTags.length; ++i){
      final JspElementDescriptor value = createTagDescriptor(subTags[i]);
      ret.put(value.getName(), value);
    }

    subTags = tag.findSubTags("tag-file",null);
    for(int i = 0; i < subTags.length; ++i)
    {
      final JspElementDescriptor value = new TldTagFileDescriptorImpl(subTags[i], this);
      final String name = value.getName();

      if(name != null && name.length() > 0){
        ret.put(name, value);
      }
    }
  }

  /**
   * Subclasses override this to supply their own tag descriptor type.
   */
  protected JspElementDescriptor createTagDescriptor(XmlTag tag) {
    return new TldTagDescriptorImpl(tag);
  }

  @Override
  public String getUri() {
    // When there is no uri subtag, myUri stays null, so the search runs again on every call.
    if(myUri == null) {
      XmlTag firstSubTag = ((XmlTag)myElement).findFirstSubTag("uri");
      myUri = (firstSubTag != null) ? firstSubTag.getValue().getTrimmedText() : null;
    }
    return myUri;
  }

  @Override
  public String getDefaultPrefix() {
    // short-name is tried first, then shortname. When neither exists, an empty string is stored so
    // the search is not repeated, and the caller gets null.
    if(myDefaultPrefix == null) {
      XmlTag firstSubTag = ((XmlTag)myElement).findFirstSubTag("short-name");
      if(firstSubTag == null) {
        firstSubTag = ((XmlTag)myElement).findFirstSubTag("shortname");
      }
      myDefaultPrefix = (firstSubTag != null) ? firstSubTag.getValue().getTrimmedText() : "";
    }
    return StringUtil.isEmpty(myDefaultPrefix) ? null:myDefaultPrefix;
  }

  public void validate(JspValidationContext context, final Validator.ValidationHost host) {
    // Follows the validator, then validator-class path; a missing step at either level means there
    // is nothing to run.
    XmlTag validatorTag = ((XmlTag) myElement).findFirstSubTag("validator");
    validatorTag = validatorTag != null?validatorTag.findFirstSubTag("validator-class"):null;
    if (validatorTag == null || hasValidatorProblems) return;
    @NonNls String validatorClassName = validatorTag.getValue().getTrimmedText();
    XmlTag tag = context.getRootTag();
    com.intellij.openapi.module.Module module = com.intellij.psi.jsp.JspUtil.getModuleForPsiElement(tag);

    // Without a module there is no class loader to load the validator from.
    if (module == null) return;

    javax.servlet.jsp.tagext.TagLibraryValidator validator = null;
    javax.servlet.jsp.tagext.ValidationMessage[] validationMessages = null;

    try{
      // A class that cannot be found is turned into an error, so it takes the same catch path as
      // any other failure.
      final Class clazz = com.intellij.jsp.impl.UserClassLoader.loadClass(validatorClassName, module, getDescriptorFile());
      if (clazz == null) throw new NoClassDefFoundError(validatorClassName);
      validator = (javax.servlet.jsp.tagext.TagLibraryValidator)clazz.newInstance();
      // The validator receives no init parameters.
      validator.setInitParameters(new HashMap());
      // The prefix is the one the page's root tag binds to this library's uri.
      validationMessages = validator.validate(
              tag.getPrefixByNamespace(getUri()),
              getUri(),
              context.getPageData()
      );
    }
    catch(Throwable t){
      // The Throwable is logged only in unit test mode; otherwise it only sets the flag.
      if (ApplicationManager.getApplication().isUnitTestMode()) LOG.warn(t);
      hasValidatorProblems = true;
    } finally {
      // release runs whenever an instance was created, even if validate threw.
      if (validator != null) validator.release();
    }

    if (validationMessages != null) {
      // Drop duplicate messages (same id and text)

      final Set<javax.servlet.jsp.tagext.ValidationMessage> messages =
        new ObjectOpenCustomHashSet<>(validationMessages,VALIDATION_MESSAGE_HASHING_STRATEGY);

      for (final ValidationMessage validationMessage : messages) {
        String id = validationMessage.getId();
        PsiElement elementById = context.getElementById(id);

        // This applies when the element found for the id does not mention its own local name and
        // the validator class name contains that package. For example, if id "7" names an element
        // whose local name the message lacks, element "8" is tried instead; if "8" does not exist,
        // element "7" is kept.
        if (elementById != null && thereIsNoMentionAboutTag(validationMessage, (XmlTag)elementById)) {
         if (id != null && validatorClassName.contains("org.apache.taglibs.standard.tlv")) {
           PsiElement oldElementById = elementById;
           // the message doesn't mention this tag; try the element with the next id
           elementById = context.getElementById(Integer.toString(1+Integer.parseInt(id)));
           if (elementById == null) elementById = oldElementById;
         }
        }
        // Messages whose id matches no element are dropped.
        if (elementById != null) {
          @NonNls String message = validationMessage.getMessage();
          host.addMessage(
            elementById,
            message,
            Validator.ValidationHost.ErrorType.ERROR
          );
        }
      }
    }
  }

  private static boolean thereIsNoMentionAboutTag(ValidationMessage validationMessage, XmlTag elementById) {
    // A plain substring test on the message text, which may match a local name that only appears
    // inside a longer word.
    return !validationMessage.getMessage().contains(elementById.getLocalName());
  }

  @Override
  public int getFunctionsCount() {
    return buildFunctionMap().size();
  }

  @Override
  public FunctionDescriptor getFunctionDescriptor(String name) {
    return buildFunctionMap().get(name);
  }

  @Override
  public String[] getFunctionNames() {
    Set<String> strings = buildFunctionMap().keySet();
    return ArrayUtilRt.toStringArray(strings);
  }

  @Override
  public XmlFile getDeclarationFile() {
    return myFile;
  }

  /**
   * Clearing the flag lets the next validate call try the validator again. The reset is then
   * passed to each declared descriptor that supports it, which builds the declaration map if it is
   * not cached yet.
   */
  public void resetClassloaderState() {
    hasValidatorProblems = false;
    for (final XmlElementDescriptor descriptor : buildDeclarationMap().values()) {
      if (descriptor instanceof JspElementDescriptorEx) {
        ((JspElementDescriptorEx)descriptor).resetClassloaderState();
      }
    }
  }
}
