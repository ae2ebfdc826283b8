package oracle.adfdtinternal.library.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.adf.library.rc.dependencies.LibDepURLDescriptor;
import oracle.adf.share.common.rc.util.LoaderUtil;
import oracle.adf.share.common.util.ADFJarUtil;
import oracle.adf.share.services.ResourceService;
import oracle.adf.share.services.URLDescriptor;
import oracle.adf.share.services.spi.JarProvider;
import oracle.adfdt.library.JDevResourceService;
import oracle.adfdt.library.event.ProjectCommandListenerRegistry;
import oracle.adfdtinternal.library.res.Res;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryList;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.JProjectLibraryList;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.PathsConfiguration;

/**
 * Performs operations on a workspace project's list of libraries and jars:
 * adding and removing ADF library jars and resolving their dependencies.
 */
public class WorkspaceProject
{
  private static Logger logger = Logger.getLogger(WorkspaceProject.class.getName());

  /**
   * the run library classpath, without the output directory and the
   * dependencies library.
   *
   * @return oracle.ide.net.URLPath
   * @param proj the project
   */
  public static URLPath getRunLibraryPath(Project proj)
  {
    URLPath path = PathsConfiguration.getInstance(proj).getRunClassPath();

    URL outputDir = JavaProject.getInstance(proj).getOutputDirectory();
    if (outputDir != null)
      path.remove(outputDir);

    path = LibraryUtils.removeDependencies(path, proj);

    return path;
  }

  /**
   * Get singleton instance for workspace
   *
   * @param wksp the workspace
   * @return the instance for the workspace
   */
  public synchronized static WorkspaceProject getInstance(Workspace wksp)
  {
    // Instances are created lazily, one per workspace, and kept in _instances. Synchronization
    // keeps two threads from creating separate instances.
    WorkspaceProject ret = _instances.get(wksp);
    if (ret == null)
    {
      ret = new WorkspaceProject(wksp);
      _instances.put(wksp, ret);
    }
    return ret;
  }

  private static ThreadLocal<URLDescriptor> tlDescr = new ThreadLocal<>();

  /**
   * Are we running inside of a specific Copy, Move, or Remove command?
   * @return URLDescriptor
   */
  public static URLDescriptor getInvokingDescr()
  {
    // Returns null on a thread that is not running a command.
    return tlDescr.get();
  }

  /**
   * Executes a non-headless COPY, MOVE, or REMOVE command
   * @param context  the IDE context
   * @param jarUrl   target lib on which to perform cmd
   * @param add      true means copy and move, false means remove
   * @return false if the command was rejected or failed
   */
  public boolean command(Context context, URL jarUrl, boolean add, URLDescriptor cmdDescriptor)
  {
    // Runs as not headless, with headlessContinue true.
    return command(context, jarUrl, add, cmdDescriptor, false, true);
  }

  /**
   * Executes a COPY, MOVE, or REMOVE command
   * @param context  the IDE context
   * @param jarUrl   target lib on which to perform cmd
   * @param add      true means copy and move, false means remove
   * @param headless is the caller running headless?
   * @param headlessContinue Decide whether to continue running the command when
   *                         the current command is invoked within a headless 
   *                         workflow request.
   * @return false if the command was rejected or failed
   */
  public boolean command(Context      context, 
                         URL          jarUrl, 
                         boolean      add, 
                         URLDescriptor cmdDescriptor,
                         boolean      headless,
                         boolean      headlessContinue)
  {
    // Only the call that activated the thread-local loader cache clears it in the finally block,
    // so a nested command leaves the outer command's cache in place.
    boolean iOwnTheTLCache = LoaderUtil.activateTLCache();
    // The descriptor is visible through getInvokingDescr only while this command runs. The finally
    // block removes it on every exit, including the early returns.
    tlDescr.set(cmdDescriptor);
    try {
      Workspace wksp = context.getWorkspace();
      Project   proj = context.getProject();

      try {
        // open the project if it isn't open yet
        if (proj != null && ! proj.isOpen())
          proj.open();
      } catch (Exception e)
      {
      };

      ArrayList<URLDescriptor> descrs = new ArrayList<URLDescriptor>(1);
      boolean extensionLib = false;
               
      // A LibDepURLDescriptor is used as given; any other descriptor is replaced by a wrapper
      // around jarUrl.
      if (cmdDescriptor instanceof LibDepURLDescriptor)
      {
        descrs.add(cmdDescriptor);
        extensionLib = ((LibDepURLDescriptor)cmdDescriptor).isExtensionLib();
      } else
        descrs.add(new JarWrapperURLDescriptor(jarUrl));

      Command cmd = new Command(wksp, proj, descrs, add);

      // Extension libraries skip both jar validation and the listener check.
      if (!extensionLib)
      {
        // VALIDATE THE SELECTED JAR FILE FOR COPY
        if (add && ! cmd.validJarURL(jarUrl))
          return false;

        // removing a jar that no project library holds has no effect
        URL[] matchURL = new URL[ 1 ];
        JLibrary lib = LibraryUtils.getFirstProjectLibraryWithJar(jarUrl, proj, matchURL, false);
        if (!add && lib == null)
          return true;
        // Listeners are asked about every removal of a held jar and about adds of jars that no
        // project library holds yet. Adding a jar that some library already holds goes straight to
        // execution.
        if (!add || lib == null)
        {
          if (!ProjectCommandListenerRegistry.shouldCommandContinue(context, jarUrl, add,cmdDescriptor,
                                      headless,headlessContinue))
            return false;
        }
      }

      // DO THE WORK
      return cmd.execute();
    }
    finally {
      tlDescr.remove();
      if (iOwnTheTLCache) {
        LoaderUtil.clearTLCache();
      }
    }
  }

  private WorkspaceProject(Workspace wksp)
  {
    _wksp = wksp;
  }

  public Project getProject()
  {
    return _proj;
  }

  private URL handleCopy(URL jarUrl, boolean remove)
  {
    // Referable URLs are used in place. Any other jar is copied into the cache directory next to
    // the workspace.
    if (isReferableProtocol(jarUrl))
      return jarUrl;

    logger.fine("Copying unreferable: " + jarUrl);

    URL destUrl = URLFactory.newURL(getCacheLibDir(), URLFileSystem.getFileName(jarUrl));
    // A removal only needs the cache URL the jar was copied to; the cached file is left in place.
    if (remove)
      return destUrl;
    try {
      long srcTime = URLFileSystem.lastModified(jarUrl);
      long destTime = URLFileSystem.lastModified(destUrl);
      // The copy is given the source's modification time, so an unchanged source is not copied
      // again. Any difference, older or newer, triggers a copy.
      if (destTime != srcTime)
      {
        URLFileSystem.copy(getJarBaseURL(jarUrl), destUrl);
        URLFileSystem.setLastModified(destUrl, srcTime);
      }
      return destUrl;
    }
    catch (IOException e)
    {
      // A failed copy returns null, which makes the caller fail the command.
      logger.log(Level.INFO, String.valueOf(jarUrl), e);
      return null;
    }
  }

  private URL getJarBaseURL(URL url)
  {
    String urlStr = url.toString();
    int b = 0;
    int e = urlStr.length();
    try {
      // Only a URL ending in "!/" is trimmed, e.g. "jar:file:/a/b.jar!/" becomes "file:/a/b.jar".
      // Other URLs are returned as they are.
      if (urlStr.endsWith(JAR_DELIM))
      {
        e -= 2;
        if (ADFJarUtil.isJarProtocol(url))
          b = url.getProtocol().length()+1;
      }
    } catch (Exception x)
    {
    }
    return URLFactory.newURL(urlStr.substring(b, e));
  }

  private boolean isReferableProtocol(URL jarUrl)
  {
    String proto = jarUrl.getProtocol();
    if (ADFJarUtil.isJarProtocol(jarUrl))
    {
      proto = jarUrl.getPath();
      int i = proto.indexOf(':');
      if (i != -1)
        proto = proto.substring(0, i).toLowerCase();
      else
        proto = null;
    }
    return (proto != null &&
            getReferredProtocols().contains(proto));
  }

  private List<String> getReferredProtocols()
  {
    // The space-separated list is read from the system property once and lower-cased, so later
    // property changes have no effect. By default only file URLs are referred to.
    if(!referredInit)
    {
      String prop = System.getProperty(REFERRAL_PROP_NAME, DEFAULT_REFERRALS);
      if( prop != null )
      {
        int i=0;
        String [] arr = prop.split(" ");
        while (i < arr.length)
          referredProtocols.add(arr[i++].toLowerCase());
      }
      referredInit = true;
    }
    return referredProtocols;
  }

  private URL getCacheLibDir()
  {
    // The cache is ".adf/libcache/" under the directory that holds the workspace file.
    URL dir = URLFileSystem.getParent(_wksp.getURL());
    return URLFactory.newDirURL(dir, LIBCACHEDIR);
  }

  /**
   * Manages the work of one operation(move, copy, remove), attempted on a 
   * list of libraries/urls.
   *
   */
  private static class Command
  {
    public Command(Workspace wksp, 
                   Project proj, 
                   Collection<? extends URLDescriptor> descrs, 
                   boolean add)
    {
      this(wksp, proj, descrs, add, null);
    }

    public Command(Workspace wksp, 
                   Project proj, 
                   Collection<? extends URLDescriptor> descrs, 
                   boolean add,
                   TwoMapsClasspath classpath)
    {
      _wksp = wksp;
      _project = proj;
      _remove  = ! add;
      _descrs  = descrs;
      // Dependency mode is on exactly when an existing classpath is given. Jars then go to the
      // "ADF Library Dependencies" library instead of the project's ADF library.
      _dependencies = classpath != null;
      _classpath = classpath;
    }

    private static final String DEPENDENCIES_CLEANEDUP_KEY =
      "oracle.adfdtinternal.library.util.WorkspaceProject$Command.dependenciesCleaned";

    public boolean execute()
    {
      // reset this flag since we'll be doing modifications
      Map projectTransients = _project.getTransientProperties();
      if (projectTransients != null)
        projectTransients.remove(DEPENDENCIES_CLEANEDUP_KEY);
      
      // Handle all the Descrs.
      boolean ret = true;
      // Every descriptor is attempted even after one fails. An exception counts as a failure and
      // is logged.
      for (URLDescriptor descr : _descrs)
      {
        try
        {
          if (! executeOneDescr(descr))
            ret = false;
        } catch (Exception e)
        {
          WorkspaceProject.logger.log(Level.WARNING, String.valueOf(descr), e);
          ret = false;
        }
      }
      
      // Any failure returns before the gathered path is written, so the library keeps its previous
      // classpath.
      if (!ret)
        return ret;

      // Make sure the project libraries get updated.
      if (_lib == null)
        {
          // In dependency mode _lib stays null when no jar was added, so a command with nothing to
          // add removes the dependencies library.
          if (_dependencies)
            {
              // remove the library if it's now empty
              cleanupADFLibraryDependencies();
            }
        }
      else
        {
          if (_urlPath == null)
            {
              URLPath tmpPath = _lib.getClassPath();
              if (tmpPath != null)
                _urlPath = tmpPath;
              else
                _urlPath = new URLPath(0);
            }

          // A removal that leaves no entries drops the library from the project and from the
          // project library list instead of keeping an empty one.
          if (_urlPath.size() == 0 && _remove)
            {
              _lib.setClassPath(_urlPath);

              // remove it from the IDE library list and project properties
              _projLibs.removeLibrary(LibraryUtils.LIB_NAME);
              _projLibs.getProjectLibraryList().remove(_lib);
            }
          else
            {
              // The dependencies library is kept locked. It is unlocked only for this write and
              // relocked in the finally block, even if setClassPath throws.
              if (_dependencies)
                _lib.setLocked(false);
          
              try {
                _lib.setClassPath(_urlPath);
              }
              finally {
                if (_dependencies)
                  _lib.setLocked(true);
              }
            }
        }
      return ret;
    }

    /**
     * This method performs copy, move, or remove on one target URL descr.
     *
     *
     * @return false if it failed and cmd should be aborted.
     */
    private boolean executeOneDescr(URLDescriptor descr)
    {
      // Get the Library or JAR descr represents.
      Object libID = null;
      LibDepURLDescriptor depDescr = descr instanceof LibDepURLDescriptor ?
                                     (LibDepURLDescriptor)descr : null;
      
      // In dependency mode, a deployed, non-extension dependency with an ID contributes its own
      // entries to the dependencies library. It is not added as a library reference.
      if (_dependencies &&
          (depDescr != null) && ! depDescr.isExtensionLib() &&
          depDescr.isDeployed() && (depDescr.getID() != null))
        {
          // This is a secondary dependency on another LibDepURLDescriptor
          // container.  Set the ADF Dep library classpath to that
          // container's entries using the container as the libID.
          libID = descr;
          if (WorkspaceProject.logger.isLoggable(Level.FINE))
            logger.fine("Handling secondary dependency on: " + descr);
        }
      else
        {
          libID = getDescrLibrary(descr);
          // A real library ID only adds or removes the project's reference to that library, and no
          // jar entries are touched. Failures are logged but still return true.
          if (libID != descr && libID != null)
            {
              // It's a LibDepURLDescriptor relating to JLibrary or library.xml
              if (_projLibs == null)
                _projLibs = JProjectLibraries.getInstance(_project);
              
              boolean hasLibrary = _projLibs.hasLibrary(libID);
              if (_remove)
                {
                  if (hasLibrary)
                    {
                      if (!_projLibs.removeLibrary(libID))
                        {
                        if (WorkspaceProject.logger.isLoggable(Level.INFO))
                            logger.info("Failed to remove library: " + libID);
                        }
                    }
                }
              else
                {
                  if (!hasLibrary)
                    {
                      // Plain jar descriptors have no export flag and are added exported.
                      boolean exported =
                        depDescr != null ? depDescr.isExported() : true;
                      
                      if (!_projLibs.addLibrary(libID, exported))
                        {
                          errorAddingProjectLibrary(String.valueOf(libID), 
                                                    false);
                        }
                    }
                }
              return true;
            }
          // libID is either null or descr, which is a simple jar; handle below
        }

      // Get the actual jar/class-entry URLs.
      List<URL> urls;
      // Merged and secondary-dependency descriptors supply all their library entries; any other
      // descriptor supplies its single URL.
      if (libID == descr && depDescr != null)
        urls = depDescr.getLibraryEntries();
      else
        {
          urls = new ArrayList<URL>(1);
          urls.add(descr.getUrl());
        }

      // Matching is by simple jar name, so a jar already on the classpath from another location is
      // also left out.
      if (_dependencies && (_classpath != null))
        {
          // We must not duplicate classpath entries for jars that already exist
          // in the existing classpath
          Iterator<URL> candidates = urls.iterator();
          while (candidates.hasNext())
            {
              URL url = candidates.next();
              if (_classpath.jars.get(LibraryUtils.getSimpleJarName(url)) != null)
                candidates.remove();
            }
        }
      
      for (URL jarURL : urls)
        {
          // Jars with unreferable protocols are copied into the local cache.
          URL tempUrl = getInstance(_wksp).handleCopy(jarURL, _remove);
          // A failed copy abandons the remaining entries of this descriptor and fails the command.
          if (tempUrl == null)
            {
              return false;
            }

          // Non-jar URLs are wrapped as jar URLs with an empty entry, so classpath entries share
          // one form and contains checks can match.
          if(ADFJarUtil.isJarProtocol(tempUrl) )
            {
              jarURL = tempUrl;
            }
          else
            {
              jarURL = URLFactory.newJarURL(tempUrl, "");
            }

          if (!_dependencies)
            {
              if (!setupADFLibrary(jarURL))
                {
                  return false;
                }
            }
          else
            {
              if (!setupADFLibraryDependencies(jarURL))
                {
                  return false;
                }
            }
        }

      return true;
    }

    private void cleanupADFLibraryDependencies()
    {
      Map projectTransients = _project.getTransientProperties();
      // execute clears this flag before handling any descriptor, and setupADFLibraryDependencies
      // clears it for each added jar.
      boolean reset = projectTransients.containsKey(DEPENDENCIES_CLEANEDUP_KEY);
      if (reset)
        {
          // we only need to do this once per command (1st entry)
          if (WorkspaceProject.logger.isLoggable(Level.FINE))
            logger.fine("Skipping unnecessary dependencies library cleanup");
          return;
        }
      URL libDepsURL = LibraryUtils.getLibDepsURL(_project);

      // This will force a reload of library dependencies from the expected fileURL
      JProjectLibraries.getInstance(_project).removeLibrary(libDepsURL);

      if (URLFileSystem.exists(libDepsURL))
        {
          // Delete ADF Library Dependencies
          JLibraryList libList = JLibraryManager.getUserLibraries();
          JLibrary lib = libList.findLibrary(libDepsURL);

          if (lib != null)
            {
              // The classpath is emptied before the library is dropped from the user library list.
              lib.setClassPath(new URLPath());
              libList.remove(lib);
            }
          else if (WorkspaceProject.logger.isLoggable(Level.FINE))
            {
              logger.fine("Dependency library exists but findLibrary failed");
            }
        }
      else if (WorkspaceProject.logger.isLoggable(Level.FINE))
        {
          logger.fine("Dependency library didn't exist, nothing to delete");
        }

      // set a bit so we don't do this again...unless we need to
      projectTransients.put(DEPENDENCIES_CLEANEDUP_KEY, Boolean.TRUE);
    }

    private boolean setupADFLibraryDependencies(URL jarURL)
    {
      // This means we need to remove the flag set by Command#execute that indicates
      // we already deleted the dep lib...since clearly it isn't clean
      _project.getTransientProperties().remove(DEPENDENCIES_CLEANEDUP_KEY);

      if (_projLibs == null)
        _projLibs = JProjectLibraries.getInstance(_project);

      URL libDepsURL = LibraryUtils.getLibDepsURL(_project);

      if (_lib == null)
        {
          // An existing library file is resolved and reused. Otherwise a user library is created
          // at the project's dependencies URL and deployed by default.
          if (URLFileSystem.exists(libDepsURL))
            _lib = _projLibs.resolveLibrary(libDepsURL);

          if (_lib == null)
            {
              // Create adf library dependencies
              _lib = JLibraryManager.getUserLibraries().addLibrary("ADF Library Dependencies", libDepsURL);
              if (_lib != null)
                {
                  _lib.setDeployedByDefault(Boolean.TRUE);
                }
              else
                {
                  errorAddingDependenciesLibrary();
                  return false;
                }
            }

          // The dependencies library is added to the project unexported. A failure shows an error
          // dialog when the IDE has a main window.
          if (!_projLibs.hasLibrary(libDepsURL))
            {
              // Add to project
              if (!_projLibs.addLibrary(libDepsURL, false))
                {
                  errorAddingDependenciesLibrary();
                  return false;
                }
            }
        }

      // Fetch the libDependencies classpath
      if (_urlPath == null)
        {
          // Each dependency command starts from an empty path. The dependencies library therefore
          // ends up holding only the jars added by this command, not its earlier entries.
          _urlPath = new URLPath();
        }

      // Add the new jar to the classpath
      _urlPath.add(jarURL);
      
      return true;
    }

    private final void errorAddingDependenciesLibrary()
    {
      errorAddingProjectLibrary("ADF Library Dependencies", true);
    }

    private final void errorAddingProjectLibrary(String libname, boolean showUI)
    {
      String message = MessageFormat.format(Res.getString(Res.ADD_JDEV_LIBRARY_TO_PROJECT_FAILED), 
                                            libname, _project);
      WorkspaceProject.logger.warning(message);
      if(showUI && Ide.isRunning() && Ide.getMainWindow() != null)
        {
          MessageDialog.error(Ide.getMainWindow(), 
                              message, 
                              String.valueOf(_project), 
                              null);
        }
    }

    private boolean setupADFLibrary(URL jarURL)
    {
      // Get a reference to the existing ADF library, if it exists.
      if (_projLibs == null)
        _projLibs = JProjectLibraries.getInstance(_project);

      // The library is resolved on the first jar, and later jars of the same command reuse _lib.
      if (_lib == null)
      {
        _lib = _projLibs.resolveLibrary(LibraryUtils.LIB_NAME);

        if (_lib == null)
        {
          if (_remove)
          {
            // Errant jars can get into the Java Project Libraries; remove here
            removeJarFromAnyProjectLibrary(jarURL);
            return true;
          }

          JProjectLibraryList libList = _projLibs.getProjectLibraryList();
          // A missing ADF library is created only for adds, in the project library list, and is
          // deployed by default.
          _lib = libList.addLibrary(LibraryUtils.LIB_NAME);

          _lib.setDeployedByDefault(Boolean.TRUE);
        }

        // Make sure the ADF library is referenced by the project.
        if (!_remove)
          _projLibs.addLibrary(LibraryUtils.LIB_NAME, true);
      }

      setADFLibraryClassPath(jarURL);

      return true;
    }

    private void setADFLibraryClassPath(URL jarURL)
    {
      // The first jar copies the library's classpath. All later changes go to this copy and reach
      // the library only in execute.
      if (_urlPath == null)
        _urlPath = new URLPath(_lib.getClassPath());

      if (_remove)
      {
        // A removal without an exact match removes the first entry with the same simple jar name
        // instead. This way a jar referenced from another location or form is still removed, but
        // only one such entry goes.
        if (!_urlPath.contains(jarURL))
        {
          boolean inADFLib = false;
          String candidate = LibraryUtils.getSimpleJarName(jarURL);
          for (URL url : _urlPath.asList())
          {
            if (candidate.equals(LibraryUtils.getSimpleJarName(url)))
            {
              inADFLib = true;
              _urlPath.remove(url);
              WorkspaceProject.logger.info
                (MessageFormat.format(Res.getString(Res.ALTERNATE_JAR_REMOVED),
                                      jarURL, url));
              break;
            }
          }

          if (! inADFLib)
          {
            // Errant jars can get into the Java Project Libraries; remove here
            removeJarFromAnyProjectLibrary(jarURL);
            return;
          }

          return;
        }

        _urlPath.remove(jarURL);
      }
      else
        _urlPath.add(jarURL);
    }

    private void removeJarFromAnyProjectLibrary(URL jarURL)
    {
      // The matching classpath entry is stored in matchURL[0], and that entry is the one removed
      // below.
      URL[] matchURL = new URL[1];
      JLibrary lib = LibraryUtils.getFirstProjectLibraryWithJar(jarURL, _project, matchURL);
      if (lib == null || lib.isLocked())
        ; // just pretend it was removed properly!
      else
      {
        URLPath projLibClasspath = lib.getClassPath();
        projLibClasspath.remove(matchURL[0]);
        if (WorkspaceProject.logger.isLoggable(Level.INFO))
          {
        WorkspaceProject.logger.info
                (MessageFormat.format(Res.getString(Res.ALTERNATE_JAR_REMOVED2),
                                      jarURL, matchURL[0], lib.getName()));
          }
      }
    }

    /**
     * Checks that the selected jar exists, showing an error dialog
     * when it doesn't.
     *
     * @param jarURL the jar to check
     * @return true if the jar has a valid modification time
     */
    public boolean validJarURL(URL jarURL)
    {
      // A modification time of zero or less counts as a missing jar.
      boolean valid = (URLFileSystem.lastModified(jarURL) > 0);

      // Kick off UI if we failed...
      if (!valid)
      {
        if(WorkspaceProject.logger.isLoggable(Level.FINE))
          {
        WorkspaceProject.logger.fine("lastModified failed on: " + jarURL);
          }

        // The dialog appears only when the IDE runs with a main window; headless callers just get
        // false.
        if(Ide.isRunning() && Ide.getMainWindow() != null)
        {
          MessageDialog.error(Ide.getMainWindow(), 
                              Res.getString(Res.JAR_IO_ERROR_MSG), 
                              Res.getString(Res.JAR_IO_ERROR_TITLE), 
                              null);
        }
      }
      return valid;
    }

    /**
     * Return the library ID an URLDescriptor corresponds to, or
     * the descr instance if its entries are to be merged, or null.
     * <BR><BR> 
     * @param descr the descriptor
     * @return library ID, descr, or null if no or cannot determine
     */
    private Object getDescrLibrary(URLDescriptor descr)
    {
      // See if we have a simple library to which we can refer.
      if (descr instanceof LibDepURLDescriptor)
        {
          LibDepURLDescriptor des = (LibDepURLDescriptor)descr;
          Object id = des.getID();
          
          // Handle extension models.
          if (des.isExtensionLib())
            {
              if (id != null)
                {
                  JLibrary lib = JLibraryManager.findLibrary(id);
                  if (lib != null)
                    return lib.getID(); // use a better possible ID
                }
              if (WorkspaceProject.logger.isLoggable(Level.INFO))
                logger.info("Extension library not found: " + descr);
              return id;        // cryptic ID will be displayed in the error
            }
      
          // Reserved ADF libs have their entries merged.
          if (LibraryUtils.isReservedADFLibrary(id))
            {
              if(WorkspaceProject.logger.isLoggable(Level.FINE))
                logger.fine("Entries to be merged: " + descr);
              
              return descr;
            }          

          // Attempt to reuse an existing library
          if (id != null)
            {
              JLibrary lib = JLibraryManager.findLibrary(id);
              // A String ID found in the library manager is returned unchanged. Only a library
              // resolved or created in the project has its classpath merged with the descriptor's
              // entries and its locked state copied.
              if (id instanceof String)
                {
                  // artifact sort of library
                  if (lib == null)
                    {
                      JProjectLibraries projLibs =
                        JProjectLibraries.getInstance(_project);
                      lib = projLibs.resolveLibrary(id);
                      if (lib == null)
                        {
                          JProjectLibraryList libList = projLibs.getProjectLibraryList();
                          lib = libList.addLibrary(id.toString());
                          lib.setDeployedByDefault(des.isDeployed());
                        }
                      lib.setClassPath(LibraryUtils.getMergedClasspath(lib, des.getLibraryEntries()));
                      lib.setLocked(des.isLocked());
                    }
                  return lib.getID();
                }
              else
                {
                  // A URL ID ending in ".library" names a user library. It is created if missing,
                  // and its deployed and locked states and merged entries are updated on every
                  // call.
                  if (id.toString().endsWith(".library"))
                    {
                      // user library
                      if (lib == null)
                        lib = JLibraryManager.getUserLibraries().addLibrary(URLFileSystem.getName((URL)id));
                      lib.setDeployedByDefault(des.isDeployed());
                      lib.setClassPath(LibraryUtils.getMergedClasspath(lib, des.getLibraryEntries()));
                      lib.setLocked(des.isLocked());
                      return lib.getID();
                    }
                  if(WorkspaceProject.logger.isLoggable(Level.FINE))
                    logger.fine("Falling through to jar checks for: " + id);
                }
            }
        }
      
      // Any other descriptor is identified by the JDevLibrary manifest attribute of its jar. A
      // missing jar, manifest or attribute yields null, and the descriptor is then handled as a
      // plain jar.
      URL jarURL = descr instanceof JarProvider ? ((JarProvider)descr).getJarURL() :
                                                  descr.getUrl();
      
      JarFile jarFile = null;
      try
      {
        jarFile = getJarFile(getOpenableURL(jarURL));
        if (jarFile == null)
          return null;

        Manifest manifest = jarFile.getManifest();
        if (manifest == null)
          return null;

        Attributes mainAttrs = manifest.getMainAttributes();
        return mainAttrs.get(JDEV_LIBRARY_NAME);
      } catch (IOException ioe)
      {
        return null;
      } catch (Exception e)
      {
        WorkspaceProject.logger.log(Level.FINE, "The problem below was ignored. Continuing normally", e);
        return null;
      } finally
      {
        // The jar file is closed on every path, and a failing close is ignored.
        if (jarFile != null)
          try {
            jarFile.close();
          } catch (IOException ee)
          {
          };
      }
    }

    private JarFile getJarFile(URL jarURL) throws IOException
    {
      return new JarFile(new File(toFilespec(jarURL)));
    }

    private String toFilespec(URL jarURL) throws IOException
    {
      String jarPath = jarURL.getPath();
      // Cut off the jar entry part.
      int x = jarPath.indexOf('!');
      if (x != -1)
        jarPath = jarPath.substring(0, x);
      return jarPath;
    }


    private URL getOpenableURL(URL jarURL) throws MalformedURLException
    {
      if (jarURL == null)
        return null;

      String jarURLStr = jarURL.toString();
      // For "jar:file:/a/b.jar!/x", the text between "jar:" and the last "!/" gives
      // "file:/a/b.jar". A URL without "!/" is returned unchanged.
      int bang = jarURLStr.lastIndexOf(JAR_DELIM);
      if (bang != -1)
      {
        jarURLStr = jarURLStr.substring(JAR_PROTO.length()+1, bang);
        jarURL = new URL(jarURLStr);
      }

      return jarURL;
    }

    private final Workspace _wksp;
    private final Project _project;
    private final Collection<? extends URLDescriptor> _descrs;
    private final boolean _remove;
    private final boolean _dependencies;
    private final TwoMapsClasspath _classpath;

    // Cache the Library and UrlPath after having
    // visited the target library.
    private JLibrary _lib = null;
    private URLPath _urlPath = null;
    private JProjectLibraries _projLibs = null;
  }

  static ThreadLocal<Boolean> dependencyEntered = new ThreadLocal<Boolean>();
  /**
   * Refreshes the project's library dependencies: scans the project libraries
   * for ADF jars and resolves their dependencies.
   *
   */
  public static void refreshProjectDependenciesCmd(Project project, Workspace wksp)
                                                  throws IOException
  {
    // A call made on this thread while a refresh is running returns at once without doing
    // anything. The flag is cleared in the finally block.
    if (Boolean.TRUE.equals(dependencyEntered.get()))
      return;
    
    dependencyEntered.set(Boolean.TRUE);
    
    try {
      // VALIDATE THE PROJECT ARG AND THE WORKSPACE ARG
      if (project != null && wksp != null)        // wksp not validated by Command
      {
        List<URL> yieldJars = LibraryUtils.getADFJarsFromProjectLibraries(project, false);

        // Need unique jars, and we preserve order
        Set<URL> urls = new LinkedHashSet<URL>(yieldJars);
        resolveDependencies(urls, project, wksp);

        // finally, clear any residual cached entries
        JDevResourceService svc = JDevResourceService.getInstance(project);
        svc.internalCacheReset();
      }
      else
        if(WorkspaceProject.logger.isLoggable(Level.FINE))
          logger.fine("Project or Workspace was null" );
    }
    finally {
      dependencyEntered.remove();
    }
  }


  /**
   * ensure the classpath gets deps resolved
   *
   * @param urls  candidate jars
   * @param p     the project
   * @param wksp  the workspace
   */
  private static void resolveDependencies(Set<URL> urls, 
                                          Project p, 
                                          Workspace wksp)
  {
    Command cmd = null;
    
    // First do all not already added dependencies on jars.
    ArrayList<LibDepURLDescriptor> depsNotAdded = new ArrayList<LibDepURLDescriptor>();
    TwoMapsClasspath existingCP = new TwoMapsClasspath();
    LinkedList<LibDepURLDescriptor> dependentItems = getNetDependencies(urls, p, depsNotAdded, existingCP);
    if (depsNotAdded.size() > 0)
      LogUtils.logThese(depsNotAdded, Res.getString(Res.JARS_NOT_ADDED));

    // The command runs even with no dependent items. In that case it removes the dependencies
    // library, since nothing is added to it.
    cmd = new Command(wksp, p, dependentItems, true, existingCP);
    cmd.execute();

    // Leave out Webcenter jars from the logging
    Set<URL> filteredUrls = getNonWebcenterJars(urls);

    // The logging below leaves out Webcenter jars and stops when only those were selected. The
    // command above has already run for all of them.
    if (filteredUrls.size() == 0)
      return;

    urls = filteredUrls;
    
    // Log that selected libraries were added along with any dependencies
    Collection logList = dependentItems.size() > 0 ?
                         new ArrayList(urls.size() + dependentItems.size()) :
                         urls;
    if (dependentItems.size() > 0)
    {
      logList.addAll(urls);
      logList.addAll(dependentItems);
    }
    
    if (logList.size() > 0)
      LogUtils.logThese(logList,
                        MessageFormat.format(Res.getString(Res.JARS_ADDED),
                                             p.getShortLabel()),
                        urls.size());
  }

  /**
   * Traverse the candidate jars/libraries accounting for dependencies consuming
   * the dependencies in lower level dict files as those are traversed.
   *
   * @param urls             candidate jars/libraries
   * @param proj             the project, may be null
   * @param depsNotAdded     list of LibDepURLDescriptors that had missing jars
   * @param existingCP       URLPaths comprising the classpath before anything added
   * @return LinkedList of LibDepURLDescriptors composing dependency state
   */
  static LinkedList<LibDepURLDescriptor> getNetDependencies(Set<URL> urls,
                                                            Project   proj,
                                                            Collection<LibDepURLDescriptor> depsNotAdded,
                                                            TwoMapsClasspath existingCP)
  {
    // A null or empty set returns an empty list without reading the existing classpath, so
    // existingCP stays empty.
    if (urls == null || urls.size() == 0)
      return new LinkedList<LibDepURLDescriptor>();

    getExistingClasspath(proj, existingCP);
    LinkedHashMap<String, URL> classpathJars = existingCP.jars;
    LinkedHashMap<Object, URLPath> classpathLibs = existingCP.libs;
    LinkedHashSet<String> seenSet = new LinkedHashSet<String>();
    HashSet<String> loggedSet = new HashSet<String>();
    // ClassLoader above recursion
    ClassLoader loader = LocatorUtils.newJRLClassLoader(urls.toArray(new URL[urls.size()]),
                                                        null);
      
    LinkedList<LibDepURLDescriptor> dependentItems = new LinkedList<LibDepURLDescriptor>();

    // Without a project a plain ResourceService is used and the existing classpath stays empty, so
    // every dependency found counts as new.
    ResourceService svc = proj != null ?
                          JDevResourceService.getInstance(proj) :
                          new ResourceService();

    accumulateDependents(loader, dependentItems, seenSet, loggedSet, svc, depsNotAdded, 
                         classpathJars, classpathLibs, true);

    return dependentItems;
  }

  /**
   * jars maps a simple jar name to the first URL seen with it; libs maps a library ID to its
   * gathered classpath.
   */
  private static class TwoMapsClasspath
  {
    LinkedHashMap<String, URL> jars = new LinkedHashMap<String, URL>();
    LinkedHashMap<Object, URLPath> libs = new LinkedHashMap<Object, URLPath>();
  }

  /**
   * Update the jar name hash with the jar names from the existing classpath
   * @param project
   * @param existingCP
   */
  private static void getExistingClasspath(Project project,
                                           TwoMapsClasspath existingCP)
  {
    if (project == null)
      return;
    
    ClasspathBuilder builder = new ClasspathBuilder(project, existingCP);

    // Visit active or inactive, reserved or non-reserved libraries.
    LibraryUtils.visitProjectLibraries(builder, project, null, true, true);
  }

  /**
   * Library visitor collecting the libraries and archive entries of the
   * starting project and of the libraries exported to it.
   *
   */
  static private class ClasspathBuilder
    implements LibraryUtils.ProjectLibraryVisitor
  {
    public ClasspathBuilder(Project p, TwoMapsClasspath aCP)
    {
      this.beginningProject = p;
      this.classpath = aCP;
    }

    /**
     * Handle project library
     * @param proj applicable project
     * @param lib applicable library
     * @param exportedLibIds IDs of the exported libraries
     * @return false if visitor had what it needed or chooses to stop here, otherwise true
     */
    public boolean visit(Project proj, JLibrary lib, Set exportedLibIds)
    {
      Object libID = lib.getID();
      String depsURLStr = LibraryUtils.getLibDepsURL(proj).toString();
      // Only the starting project's libraries and the libraries other projects export to it are
      // counted.
      if (beginningProject == proj || exportedLibIds.contains(libID))
      {
        // Skip the project's "ADF Library Dependencies" library.
        if (depsURLStr.equals(libID.toString()))
          return true;

        URLPath libPath = lib.getClassPath();
        if (libPath == null || libPath.size() == 0)
          return true;

        URLPath tmpPath = classpath.libs.get(libID);
        // A library seen again is skipped when locked and identical. An unlocked one has its
        // entries appended to a copy, leaving the library's own path unchanged. A locked one with
        // a different path replaces the earlier path.
        if (tmpPath != null)
          {
            if (lib.isLocked())
              {
                if (tmpPath.equals(libPath))
                  return true;
                tmpPath = libPath;
              }
            else
              {
                // merge the entries of an unlocked library
                tmpPath = new URLPath(tmpPath);
                tmpPath.add(libPath);
              }
          }
        else
          tmpPath = libPath;
        classpath.libs.put(libID, tmpPath);

        for (URL url : libPath)
          {
            if (! WorkspaceProject.isArchiveURL(url))
              continue;

            String jarName =  LibraryUtils.getSimpleJarName(url);
            URL higher = classpath.jars.get(jarName);
            // The first URL for a jar name wins; later ones with the same name but another path
            // are only logged.
            if (higher != null)
              {
                // Don't bother making it a URLDescriptor, just warn...
                if (!higher.getPath().equals(url.getPath()))
                  {
                    if (WorkspaceProject.logger.isLoggable(Level.INFO))
                      logger.log(Level.INFO,
                                 Res.getString(Res.DUP_ITEMS_ON_CLASSPATH_LOG)
                                 + "\n   {0}\n   {1}",
                                 new Object[] { higher, url });
                  }
              }
            else
              classpath.jars.put(jarName, url);
          }
      }
      // Always returns true, so every library is visited.
      return true;
    }

    private final TwoMapsClasspath classpath;
    private final Project beginningProject;
  }

  /**
   * The dependencies library may appear with spaces or with underscores, as
   * "ADF_Library_Dependencies". Both names are skipped.
   */
  private static final String libDepsUnderscoredName = 
      "ADF Library Dependencies".replace(' ', '_');
  private static final String libDepsName = "ADF Library Dependencies";

  /**
   * Obtain all of the transitive dependencies found through the given loader,
   * looking in each level for LibDepURLDescriptors.
   *
   * @param loader loader over the jars of this level
   * @param dependentItems transitive dependencies collected so far
   * @param seenSet names of libraries and jars already handled
   * @param loggedSet jar names already logged as circular
   * @param svc resource service used for the lookup
   * @param notAddedParents dependencies whose jars are missing
   * @param classpathJars jars of the existing classpath
   * @param classpathLibs libraries of the existing classpath
   * @param firstTime true for the outermost call
   */
  private static void accumulateDependents(ClassLoader loader,
                                           LinkedList<LibDepURLDescriptor> dependentItems,
                                           LinkedHashSet<String> seenSet,
                                           HashSet<String> loggedSet,
                                           ResourceService svc,
                                           Collection<LibDepURLDescriptor> notAddedParents,
                                           LinkedHashMap<String, URL> classpathJars,
                                           LinkedHashMap<Object, URLPath> classpathLibs,
                                           boolean firstTime)
  {
    for (URLDescriptor d : svc.getResourcesForType(loader, 
                                                   "ADF_LibraryDependencies"))
      {
        URL[] urlsAtThisLevel = null;
        LibDepURLDescriptor descr = (LibDepURLDescriptor)d;

        // only deployed dependencies are handled
        if (!descr.isDeployed())
          {
            if (WorkspaceProject.logger.isLoggable(Level.FINEST))
              logger.finest("Ignoring undeployed dependency: " + descr);
            continue;
          }

        // seenSet holds library names and simple jar names together. An entry is added before
        // recursing, which stops cycles.
        String descrName = descr.getName();
        Object libID = descr.getID();
        URL jarURL = null;
        String jarName = null;
          

        // stop conditions for libraries, files that we accumulated before
        if (libID != null)
          {
            // Skip the dependencies library itself and libraries already seen
            if (!descrName.equals(libDepsUnderscoredName) &&
                !descrName.equals(libDepsName) &&
                !seenSet.contains(descrName))
              {
                // Avoid cached versions that refer to unlocked sources
                if (descr.isLocked())
                  seenSet.add(descrName);
                else
                  if (WorkspaceProject.logger.isLoggable(Level.FINER))
                    logger.finer("Seen but not stored, because unlocked: " + descr);
                
                // Add all archive entries of the library's classpath to the seen set
                JLibrary lib = JLibraryManager.findLibrary(libID);
                // Jars the library already holds count as seen, so they are neither recursed into
                // nor added again as jar dependencies.
                if (lib != null)
                  {
                    URLPath cp = lib.getClassPath();
                    if (cp != null)
                      {
                        for (URL entry : cp.asList())
                          {
                            // list of library entries is unfiltered, filter here.
                            if (isArchiveURL(entry))
                              {
                                jarName = LibraryUtils.getSimpleJarName(entry);
                                seenSet.add(jarName);
                              }
                          }
                      }
                  }
                
                if (LibraryUtils.mayHaveADFJar(libID))
                  {
                    List<URL> urlList = descr.getLibraryEntries();
                    
                    Iterator<URL> urlIter = urlList.iterator();
                    while (urlIter.hasNext())
                      {
                        URL url = urlIter.next();
                        jarName = LibraryUtils.getSimpleJarName(url);
                        
                        // Entries already seen are dropped from urlList, so only unseen jars are
                        // recursed into and later compared with the classpath. Each circular jar
                        // is logged only once.
                        if (seenSet.contains(jarName))
                          {
                            urlIter.remove();
                            if (!loggedSet.contains(jarName))
                              {
                                loggedSet.add(jarName);
                                if (WorkspaceProject.logger.isLoggable(Level.FINE))
                                  {
                                    logger.fine("Encountered circular dependency with:\n   " +
                                                url);
                                  }
                              }
                            continue;
                          }
                        
                        seenSet.add(jarName);
                      }

                    // recursion when there's more
                    if (urlList.size() < 1)
                      logger.fine("All items accounted for: " + descr);
                    else
                      {
                        logger.fine("Accumulating dependencies for: " + descr);
                        urlsAtThisLevel = urlList.toArray(new URL[]{});
                        // Each level gets a new loader over just this level's remaining jars.
                        accumulateDependents(LoaderUtil.getLoader(urlsAtThisLevel, null),
                                             dependentItems, seenSet, loggedSet, svc,
                                             notAddedParents, classpathJars, classpathLibs,
                                             false);
                      }
                  }
              }
            else
              continue;
          }
        else
          {
            jarURL = descr.getJarURL();
            jarName = LibraryUtils.getSimpleJarName(jarURL);
            
            // if we've seen it, don't augment the items to dependents
            if (seenSet.contains(jarName))
              {
                if (!loggedSet.contains(jarName))
                  {
                    loggedSet.add(jarName);
                    if (WorkspaceProject.logger.isLoggable(Level.FINE))
                      logger.fine("Encountered circular dependency with:\n   " + jarURL);
                  }
                continue;
              }

            // about to recurse against this, so "seen" it before recursing
            seenSet.add(jarName);
            logger.fine("Accumulating dependencies for: " + jarName);
            urlsAtThisLevel = new URL[] { jarURL };
            
            accumulateDependents(LoaderUtil.getLoader(urlsAtThisLevel, null),
                                 dependentItems, seenSet, loggedSet, svc,
                                 notAddedParents, classpathJars, classpathLibs,
                                 false);
          }
        
        ///////////////////////////////////////////////////////////////
        // Check current descr for items currently in the classpath  //
        ///////////////////////////////////////////////////////////////
        
        if (libID != null)
          {
            // add it if the library is not yet in the current classpath
            URLPath libPath = classpathLibs.get(libID);
            // Dependents are added after recursion returns, so deeper dependencies come before the
            // ones that need them in dependentItems.
            if (libPath == null)
              dependentItems.add(descr);
            else
              if (!descr.isExtensionLib())
                {
                  // compare urlPath
                  List<URL> libCP = libPath.asList();
                  List<URL> desCP = descr.getLibraryEntries();
                  // A library already on the classpath is still added when its gathered path is
                  // empty or lacks any of the descriptor's entries. Extension libraries count as
                  // present once listed.
                  if (libCP.size() == 0 || !libCP.containsAll(desCP))
                    dependentItems.add(descr);
                }
          }
        else
          if (jarName != null && ! classpathJars.containsKey(jarName))
            {
              dependentItems.add(descr);
                
              if (!descr.jarExists())
                notAddedParents.add(descr);
            }
      }
  }
  
  /**
   * Filename ends with .jar or .zip.
   *
   * @param url the URL to check
   * @return true for jar and zip archives
   */
  private static boolean isArchiveURL(URL url)
  {
    String lowerSuffix = url.getPath();
    // Only the last six characters matter, which is the length of ".jar!/". For example,
    // "/lib/A.JAR!/" ends in ".jar!/" after lower-casing.
    if (lowerSuffix.length() > 6)
      lowerSuffix = lowerSuffix.substring(lowerSuffix.length() - 6);
    lowerSuffix = lowerSuffix.toLowerCase();
    return
      lowerSuffix.endsWith(DOT_JAR + JAR_DELIM)||
      lowerSuffix.endsWith(DOT_JAR)||
      lowerSuffix.endsWith(".zip" + JAR_DELIM)||
      lowerSuffix.endsWith(".zip");
  }

  private static final String WC_SIG = "/jdeveloper/webcenter/modules/";
  /**
   * Get filtered URLs excluding Webcenter jars
   *
   * @return the given set if nothing was excluded, otherwise the filtered set
   */
  private static Set<URL> getNonWebcenterJars(Set<URL> urls)
  {
    final boolean fine = logger.isLoggable(Level.FINE);
    LinkedHashSet<URL> filteredUrls = new LinkedHashSet<URL>(urls.size());
    
    for (URL url : urls)
    {
      String path = url.getPath();
      if (path.contains(WC_SIG))
      {
        if (fine)
          logger.fine(url.toString());
      }
      else
        filteredUrls.add(url);
    }

    // The given set is returned when nothing was excluded, and an immutable empty set when
    // everything was.
    if (filteredUrls.size() == urls.size())
      return urls;

    if (filteredUrls.size() == 0)
      return Collections.emptySet();

    return filteredUrls;
  }

  /**
   * Manifest attribute naming the JDeveloper library a jar belongs to.
   */
  private static final Object JDEV_LIBRARY_NAME =
    new Attributes.Name("JDevLibrary");

  private static final String DEFAULT_REFERRALS = "file";
  private static final String REFERRAL_PROP_NAME = "oracle.adf.library.referredProtocols";
  private static List<String> referredProtocols = new ArrayList<String>();
  private static boolean referredInit = false;
  private static final String JAR_PROTO = "jar";
  private static final String JAR_DELIM = "!/";
  private static final String DOT_JAR = ".jar";
  private static final String LIBCACHEDIR = ".adf/libcache/";
  private static transient HashMap<Workspace, WorkspaceProject> _instances = new HashMap<Workspace, WorkspaceProject>();

  //Workspace conduit
  private transient Workspace _wksp;
  private transient Project _proj;

  /**
   * Minimal URLDescriptor wrapping a jar URL, converted to the jar protocol
   * when it names a .jar file.
   */
  private static class JarWrapperURLDescriptor implements URLDescriptor
  {
    final URL jarURL;

    public JarWrapperURLDescriptor(URL jarURL)
    {
      jarURL = URLFileSystem.canonicalize(jarURL);
      
      // Only a path ending in lower-case ".jar" that is not already a jar URL is wrapped as a jar
      // URL with an empty entry.
      if (jarURL != null &&
          jarURL.getPath().endsWith(".jar") &&
          !ADFJarUtil.isJarProtocol(jarURL))
        jarURL = URLFactory.newJarURL(jarURL, "");
      
      this.jarURL = jarURL;
    }
    
    public String toString()
    {
      return jarURL.toString();
    }

    public URL getUrl()
    {
      return jarURL;
    }
    
    public String getName()
    {
      return URLFileSystem.getFileName(jarURL);
    }
    
    public String getDisplayName()
    {
      return getName();
    }
    
    public String getShortLabel()
    {
      return getName();
    }
    
    public String getLongLabel()
    {
      return jarURL.toString();
    }
    
    public String getToolTipText()
    {
      return getLongLabel();
    }
    
    public Icon getIcon()
    {
      return null;
    }
  }
}
