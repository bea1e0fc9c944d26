/*
 * Resolves "das" paths to database element virtual files and keeps the cached files in step with
 * data source changes. There are two path forms. An old form contains ":/" and has the layout
 * "[src:]kind:/projectId/dataSourceId/name". It is parsed against the data source's meta model and
 * redirected to the matching new path. A new form has the layout
 * "dataSourceId/kind/name[@id]/...", with a trailing ".sql" for source files; getPath builds it
 * and parseNewPath reads it back. Opening a project subscribes refreshFiles to that project's
 * database PSI changes; refreshFiles sends delete and writability events for cached files under a
 * write action.
 */
package com.intellij.database.vfs;

import com.intellij.database.dataSource.DataSourceStorageUtil;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.ObjectPaths;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFilePathWrapper;
import com.intellij.openapi.vfs.ex.dummy.DummyCachingFileSystem;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.JBIterator;
import com.intellij.util.io.URLUtil;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.text.CharSequenceSubSequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Virtual FS for accessing database sources.
 */
public final class DatabaseVirtualFileSystem extends DummyCachingFileSystem<VirtualFile> {

  static final String PROTOCOL = "das";

  private static final String SRC_PREFIX = "src:";
  private static final String PROTOCOL_SEPARATOR = ":/";
  /**
   * Weak identity map of files already reported as deleted, so a later refresh does not send a
   * second delete event for the same file.
   */
  private final ConcurrentMap<VirtualFile, Boolean> myRemoved = CollectionFactory.createConcurrentWeakIdentityMap();

  public static DatabaseVirtualFileSystem getDatabaseFileSystem() {
    return  (DatabaseVirtualFileSystem)VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
  }

  public DatabaseVirtualFileSystem() {
    super(PROTOCOL);
  }

  @Override
  public void onProjectOpened(@NotNull Project project) {
    super.onProjectOpened(project);
    MessageBusConnection connection = project.getMessageBus().connect();
    // Every database PSI change in this project triggers a refresh of the cached files.
    connection.subscribe(DbPsiFacade.TOPIC, (DbPsiFacade.Listener)o -> refreshFiles(project));
  }

  @Override
  protected String getPresentableUrl(@NotNull VirtualFile file) {
    if (file instanceof VirtualFilePathWrapper) {
      return ((VirtualFilePathWrapper)file).getPresentablePath();
    }
    return super.getPresentableUrl(file);
  }

  @Override
  protected VirtualFile findFileByPathInner(@NotNull String path) {
    // A ":/" in the path selects the old form.
    int separatorIdx = path.indexOf(PROTOCOL_SEPARATOR);
    if (separatorIdx != -1) {
      return migrateOldPath(path, separatorIdx);
    }
    return findFileByNewPath(path);
  }

  public static Trinity<String, ObjectPath, Boolean> parseUrl(@NotNull String url) {
    int pLen = PROTOCOL.length();
    int sLen = URLUtil.SCHEME_SEPARATOR.length();
    return url.startsWith(PROTOCOL) && url.regionMatches(pLen, URLUtil.SCHEME_SEPARATOR, 0, sLen) ?
           parsePath(new CharSequenceSubSequence(url, pLen + sLen, url.length())) : null;
  }

  /**
   * @param path db1/table/n1
   * @return {node:db1/n1, source:false}
   */
  private static Trinity<String, ObjectPath, Boolean> parsePath(@NotNull CharSequence path) {
    int separatorIdx = StringUtil.indexOf(path, PROTOCOL_SEPARATOR);
    if (separatorIdx != -1) {
      return parseOldPath(path, separatorIdx);
    }
    return parseNewPath(path);
  }

  @Nullable
  private VirtualFile migrateOldPath(@NotNull CharSequence path, int separatorIdx) {
    Trinity<String, ObjectPath, Boolean> parsed = parseOldPath(path, separatorIdx);
    // An old path is resolved by building the equivalent new path and looking that up, so both
    // forms give the same file.
    return parsed == null ? null : findFileByPath(getPath(parsed.first, parsed.second, parsed.third));
  }

  @Nullable
  private static Trinity<String, ObjectPath, Boolean> parseOldPath(@NotNull CharSequence path, int separatorIdx) {
    // For "src:table:/p1/ds1/t1", separatorIdx is 9 and separatorEnd is 11. The kind is "table"
    // (from 4 to 9), the project is "p1", the data source is "ds1", the name is "t1" and source is
    // true.
    int separatorEnd = separatorIdx + PROTOCOL_SEPARATOR.length();
    boolean source = StringUtil.startsWith(path, SRC_PREFIX);
    int elementTypeStart = source ? SRC_PREFIX.length() : 0;
    int projectIdEnd = StringUtil.indexOf(path, '/', separatorEnd);
    String projectId = path.subSequence(separatorEnd, projectIdEnd).toString();
    int dataSourceEnd = StringUtil.indexOf(path, '/', projectIdEnd + 1);
    if (dataSourceEnd == -1) return null;
    // The name is the segment after the last slash, and the data source id is everything between
    // the project id and that slash, so the id may contain slashes.
    int nameStart = StringUtil.lastIndexOf(path, '/', 0, path.length());
    if (nameStart == -1 || nameStart <= projectIdEnd) return null;
    String name = unescapeSlash(path.subSequence(nameStart + 1, path.length()).toString());
    String dataSourceId = path.subSequence(projectIdEnd + 1, nameStart).toString();
    Project project = getDatabaseFileSystem().getProject(projectId);
    if (project == null) return null;
    DbDataSource dataSource = DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
    if (dataSource == null) return null;
    MetaModel meta = DbImplUtilCore.getMetaModel(dataSource);
    ObjectKind kind = meta.findKind(path.subSequence(elementTypeStart, separatorIdx).toString());
    if (kind == null) return null;
    // Only the first object path that matches the name and kind is used.
    ObjectPath objectPath = ObjectPaths.getObjectPaths(meta, name, kind).first();
    if (objectPath == null) return null;
    return Trinity.create(dataSourceId, objectPath, source);
  }

  /** A slash inside a name of an old path is written "&eslash;". */
  private static String unescapeSlash(String name) {
    return name.replace("&eslash;", "/");
  }

  @Nullable
  private static Trinity<String, ObjectPath, Boolean> parseNewPath(@NotNull CharSequence path) {
    // A trailing ".sql" marks a source file and is removed before the path is split.
    boolean src = StringUtil.endsWith(path, ".sql");
    CharSequence subPath = src ? path.subSequence(0, path.length() - ".sql".length()) : path;
    JBIterator<String> it = JBIterator.from(DbSrcUtilsCore.splitPath(subPath.toString()).iterator());
    // An empty split gives no data source id, so the path is rejected.
    if (!it.advance()) return null;
    String dataSourceId = it.current();
    ObjectPath objectPath = null;
    while (it.advance()) {
      ObjectKind kind = ObjectKind.ourKinds.get(DbSrcUtilsCore.unescapeChars(it.current()));
      if (kind == null || !it.advance()) return null;
      String name = it.current();
      // The split happens at the first "@" before unescaping, so name and identity are unescaped
      // separately.
      int idStart = name.indexOf("@");
      String id = idStart == -1 ? null : DbSrcUtilsCore.unescapeChars(name.substring(idStart + 1));
      name = DbSrcUtilsCore.unescapeChars(id != null ? name.substring(0, idStart) : name);
      objectPath = ObjectPath.create(name, kind, true, id, objectPath);
    }
    // objectPath stays null when the path holds only a data source id.
    return Trinity.create(dataSourceId, objectPath, src);
  }

  @Nullable
  private static VirtualFile findFileByNewPath(@NotNull String path) {
    Trinity<String, ObjectPath, Boolean> parsed = parseNewPath(path);
    if (parsed == null) return null;
    DasDataSource dataSource = findDataSource(parsed.first);
    if (dataSource == null) return null;
    DatabaseElementVirtualFileImpl file = new DatabaseElementVirtualFileImpl(parsed.first, parsed.second, parsed.third);
    // The file is read-only only for a LocalDataSource marked read-only; every other data source
    // kind gives a writable file.
    file.setWritableInner(!(dataSource instanceof LocalDataSource) || !((LocalDataSource)dataSource).isReadOnly());
    // A file that shouldBeValid rejects is not returned.
    return file.shouldBeValid() ? file : null;
  }



  @Nullable
  static DasDataSource findDataSource(@NotNull String id) {
    // Lookup order is the project-less lookup, then each open project, then the data sources of
    // each project's non-local managers, matched by unique id. The first match wins.
    DasDataSource res = DbSrcUtilsCore.findDataSource(null, id);
    if (res != null) return res;
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    for (Project project : projects) {
      res = DbSrcUtilsCore.findDataSource(project, id);
      if (res != null) return res;
    }
    for (Project project : projects) {
      for (DataSourceManager<?> extension : DataSourceManager.EP_NAME.getExtensions(project)) {
        // This last pass skips the managers of LocalDataSource.
        if (extension.isMyDataSource(LocalDataSource.class)) continue;
        for (DasDataSource o : extension.getDataSources()) {
          if (Objects.equals(o.getUniqueId(), id)) {
            return o;
          }
        }
      }
    }
    return null;
  }

  @NotNull
  static String getPath(String dataSourceId, ObjectPath path, boolean source) {
    StringBuilder builder = new StringBuilder(dataSourceId);
    if (path != null) {
      path.reduce(builder, (b, p) -> {
        b.append("/").append(DbSrcUtilsCore.escapeChars(p.kind.code())).
          append("/").append(DbSrcUtilsCore.escapeChars(p.name));
        String id = p.getIdentity();
        if (id != null) {
          b.append("@").append(DbSrcUtilsCore.escapeChars(id));
        }
        return b;
      });
    }
    if (source) {
      builder.append(".sql");
    }
    return builder.toString();
  }


  @Override
  public boolean isReadOnly() {
    // The file system reports itself writable; writability is set on each file instead.
    return false;
  }

  @Override
  public void renameFile(Object requestor, @NotNull VirtualFile vFile, @NotNull String newName) {
    // Renaming is rejected for every file.
    throw new UnsupportedOperationException("rename not supported: " + vFile.getUrl());
  }

  private void refreshFiles(@NotNull Project project) {
    Set<VirtualFile> removed = new LinkedHashSet<>();
    List<VFileEvent> events = new ArrayList<>();
    // Maps each data source id in the project storage to whether it is writable. Cached files
    // whose data source is absent from this map are skipped below.
    Map<String, Boolean> map = JBIterable.from(DataSourceStorageUtil.getProjectStorage(project).getDataSources())
      .toMap(
        ds -> ds.getUniqueId(),
        ds -> !ds.isReadOnly());
    for (VirtualFile vf : getCachedFiles()) {
      DatabaseElementVirtualFileImpl file = ObjectUtils.tryCast(vf, DatabaseElementVirtualFileImpl.class);
      if (file == null) continue;
      Boolean writable = map.get(file.getDataSourceId());
      if (writable == null) continue;
      // putIfAbsent makes sure each file gets at most one delete event while the map holds it.
      if (!file.shouldBeValid() && myRemoved.putIfAbsent(file, true) == null) {
        removed.add(file);
        events.add(new VFileDeleteEvent(this, file, false));
      }
      // A change event goes out only when the cached writable flag differs from the data source's
      // read-only state.
      if (file.isWritable() != writable) {
        events.add(new VFilePropertyChangeEvent(this, file, VirtualFile.PROP_WRITABLE, !writable, writable, false));
      }
    }
    // With nothing changed the cache is kept and no events are sent.
    if (events.isEmpty() && removed.isEmpty()) {
      return;
    }
    else {
      // Listeners receive before, then the cache is pruned and the file state is updated, then
      // they receive after.
      WriteAction.run(() -> {
        BulkFileListener listener = ApplicationManager.getApplication().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES);
        listener.before(events);
        // Files reported as removed are dropped from the cache.
        retainFiles(file -> !removed.contains(file));
        for (Iterator<VFileEvent> it = events.iterator(); it.hasNext(); ) {
          VFileEvent event = it.next();
          DatabaseElementVirtualFileImpl file = (DatabaseElementVirtualFileImpl)Objects.requireNonNull(event.getFile());
          if (event instanceof VFileDeleteEvent) {
            // A delete event is taken out of the after list when the file still reports valid once
            // it has left the cache.
            if (file.isValid()) {
              it.remove();
            }
          }
          else if (event instanceof VFilePropertyChangeEvent) {
            // The new writability is applied before after is sent, so listeners see the updated
            // flag.
            file.setWritable((Boolean)((VFilePropertyChangeEvent)event).getNewValue());
          }
        }
        listener.after(events);
      });
    }
  }
}
