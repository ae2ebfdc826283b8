/*
 * Caches one class loader per project, built from the project's run classpath and held through a
 * soft reference so the garbage collector may reclaim it. A project's entry is dropped when that
 * project opens or closes or its classpath changes. Cache reads and writes are synchronized, and
 * clearing swaps in a new map instead of editing the old one. When building a loader throws,
 * getInvalidClasspath collects library URLs that match the jar named in the exception, and
 * logInvalidClasspath writes them to the severe log in blocks of ten.
 */
package oracle.adfdt.library.loader;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfdt.library.event.LibraryListener;
import oracle.adfdtinternal.library.util.LocatorUtils;
import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.Library;
import oracle.jdeveloper.library.ProjectLibrary;
import oracle.jdeveloper.library.ProjectLibraryChangeEvent;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.PathsConfiguration;

/** Tool for determining classpath for project from libraries and dependencies.
 *  Tracks project and library changes and classpath changes via the 
 *  {@link oracle.adfdt.library.event.LibraryListener} superclass
 *  and fires a notification to this manager for loader cache clearing.
 */
public class ProjectLibraryManager extends LibraryListener implements ClassLoaderManager
{
    public void initialize()
    {
        super.initialize();
    }
    
    public void destroy()
    {
        super.destroy();
    }

    /**
     * The lookup and the store are separately synchronized, so two concurrent misses for one
     * project may both build a loader, and the later store wins.
     */
    public ClassLoader getOrCreateCachedLoader(Project project)
    {
        // look in cache
        ClassLoader ldr = getCachedLoader(project);
        // A loader whose soft reference was reclaimed also arrives here as null and is rebuilt.
        if (ldr != null) return ldr;
        // not there, make a loader
        if (logger.isLoggable(Level.FINE))
            logger.fine("Cache miss on "+project);
        URL[] runUrls = PathsConfiguration.getInstance(project).getRunClassPath().getEntries();
        
        ClassLoader loader = null;
        try
        {
            loader = LocatorUtils.newJRLClassLoader(runUrls, null);
        }
        catch (RuntimeException rte)
        {
            // for logging of the issue
            logInvalidClasspath(getInvalidClasspath(project, rte));
            // The log only explains the failure; nothing is cached, so the next call tries again.
            throw rte; // but we still fail
        }
        return putCachedLoader(project, loader);
    }
    
    public synchronized ClassLoader getCachedLoader(Project project)
    {
        SoftReference<ClassLoader> loaderRef = loaders.get(getHashKey(project));
        if (logger.isLoggable(Level.FINE))
            if (loaderRef != null && loaderRef.get() == null)
                logger.fine("Lost reference on: "+project);
        // Null covers both the case of no entry and the case of an entry whose loader was
        // reclaimed.
        return loaderRef == null ? null : loaderRef.get();
    }

    public synchronized ClassLoader putCachedLoader(Project project, ClassLoader loader)
    {
        if (logger.isLoggable(Level.FINE))
            logger.fine("Cache load on "+project);
        loaders.put(getHashKey(project), new SoftReference<ClassLoader>(loader));
        return loader;
    }

    public void projectOpened(Project project)
    {
        doMapClear(project);
        super.projectOpened(project);
    }
    
    public void projectClosed(Project project)
    {
        doMapClear(project);
        super.projectClosed(project);
    }
    
    public synchronized boolean needClasspathNotification(Project p)
    {
        // Notifications are wanted only while at least one loader is cached; the project argument
        // is not consulted.
        return loaders.size() != 0;
    }

    public void projectClasspathChanged(ProjectLibraryChangeEvent event)
    {
        doMapClear(event.getProject());
    }
    
    private synchronized void doMapClear(Project project)
    {
        if (loaders.containsKey(getHashKey(project)))
        {
            if (logger.isLoggable(Level.FINE)) 
                logger.fine("Clearing cache for "+project);
            HashMap<Integer, SoftReference<ClassLoader>> newLoaders = null;
            // When the project's entry is the only one, an empty map replaces it; otherwise a copy
            // without that key does. Projects with no entry leave the map untouched.
            if (loaders.size() == 1)
            {
                // if the last entry;
                newLoaders = new HashMap<Integer, SoftReference<ClassLoader>>();
            }
            else
            {
                newLoaders = new HashMap<Integer, SoftReference<ClassLoader>>(loaders);
                newLoaders.remove(getHashKey(project));
            }
            loaders = newLoaders;
        }
    }

    private HashMap<Integer, SoftReference<ClassLoader>> loaders =
                        new  HashMap<Integer, SoftReference<ClassLoader>>();
 
    /**
     * Identity hash, so entries follow the Project instance, not equality.
     */
    private static final Integer getHashKey(Project project)
    {
        return System.identityHashCode(project);
    }
    
    /** return the reference log messages */
    public static List<String> getInvalidClasspath(Project project, RuntimeException rte)
    {
        // When logging is disabled the result is empty, and logInvalidClasspath then logs nothing
        // because its buffer stays empty.
        if (!logClasspathOnRTE)
          return Collections.emptyList();
        ArrayList<String> logMsgs = new ArrayList<String>();
        HashSet<Integer> seenSet = new HashSet<Integer>();
        
        // Extracts the jar file name from the exception text. For "X: bad file:/a/b/foo.jar!/c",
        // the text is cut after the last ".jar" to ".../foo.jar", then after the last '/' to
        // "foo.jar". With no ".jar" the hint is null and every URL is listed.
        String jarHint = rte.toString(); 
        if (jarHint != null)
        {
          int xx = jarHint.lastIndexOf(".jar");
          if (xx == -1)
            jarHint = null; // no such luck
          else
          {
            jarHint = jarHint.substring(0, xx+".jar".length());
            xx = jarHint.lastIndexOf('/');
            if (xx != -1)
              jarHint = jarHint.substring(xx+1);
            if (jarHint.length() == 0)
              jarHint = null;   
          }
        }
        logMsgs.add("Invalid Classpath Entry: "+
                    (jarHint == null ? "<unknown>" : jarHint)+
                    "\n  Active Project: "+project.getLongLabel());
        // The active project is marked as seen first, so a dependency on it, or a second
        // dependency on one source project, is listed only once.
        seenSet.add(System.identityHashCode(project));
        Iterator deps = DependencyConfiguration.getInstance(project).getDependencies();
        while (deps.hasNext())
        {
            Dependable dep = (Dependable)deps.next();
            if (dep instanceof ProjectLibrary) 
            {
                Project srcProject = (Project)dep.getSource();
                Integer key = System.identityHashCode(srcProject);
                if (seenSet.contains(key))
                  continue;
                seenSet.add(key);
                String projectStr = "\n    Project Dependency: "+srcProject.getLongLabel();
                JProjectLibraries jProjectLibraries = JProjectLibraries.getInstance(srcProject);
                JLibrary[] exports = jProjectLibraries.getExports();
                if (exports != null)
                for (int i = 0; i < exports.length; i++)
                {
                  // Locked libraries are skipped entirely.
                  if (!exports[i].isLocked())
                  {
                      String libraryStr = "\n      Exported Library: "+exports[i].getID().toString();
                      for (URL url : exports[i].getClassPath().asList())
                      {
                        if (jarHint != null && !url.toString().contains(jarHint))
                            continue;
                        String msg = projectStr+libraryStr+"\n        "+url;
                        // The project and library headings are attached only to the first matching
                        // URL, so later URLs under the same library print alone.
                        libraryStr = projectStr = "";
                        logMsgs.add(msg);
                      }
                  }
                }
            }
            else
            if (dep instanceof Library)
            {
                Library lib = (Library)dep;
                if (!lib.isLocked())
                {
                    String libraryStr = "\n    Library Dependency: "+lib.getID().toString();
                    for (URL url : lib.getClassPath().asList())
                    {
                        if (jarHint != null && !url.toString().contains(jarHint))
                            continue;
                        String msg = libraryStr+"\n      "+url;
                        libraryStr = "";
                        logMsgs.add(msg); 
                    } 
                }
            }
        }       
        // Finally the project's own unlocked libraries are checked, using the same hint filter and
        // first-line heading rule.
        for (JLibrary def : JProjectLibraries.getInstance(project).getLibraries())
        {
          if (!def.isLocked())
          {
            String libraryStr = "\n    Project Library: "+def.getID().toString();
            for (URL url : def.getClassPath().asList())
            {
                if (jarHint != null && !url.toString().contains(jarHint))
                    continue;
                String msg = libraryStr+"\n      "+url;
                libraryStr = "";
                logMsgs.add(msg); 
            } 
          }
        }       
        // Only the heading message means no URL matched the hint.
        if (logMsgs.size() == 1)
          logMsgs.add("No relevant jars in:\n  "+project.getLongLabel());

        return logMsgs;
    }

    public static void logInvalidClasspath(List<String> logMsgs)
    {
        int i = 0;
        // messages are logged broken up into blocks
        StringBuilder buf = new StringBuilder(1320);
        for (String msg : logMsgs)
        {           
          buf.append(msg);
          // Flushes after every tenth message; for example, 23 messages give blocks of 10, 10 and
          // then 3 from the final flush. Messages are joined without a separator and rely on their
          // own leading newlines.
          if (++i > 9)
          {
              // log a block of 10 entries
              logger.severe(buf.toString());
              buf = new StringBuilder(1320);
              i = 0;
          }
        }
        if (buf.length() > 0)
            logger.severe(buf.toString()); 

    }
    private static final boolean logClasspathOnRTE = initLogClasspathOnRTE();
    private static boolean initLogClasspathOnRTE()
    {
        try {
            // The property defaults to "true"; any other value turns the listing off, and an
            // exception while reading the property leaves it on.
            return "true".equalsIgnoreCase(System.getProperty("adflib.log.classpath.on.rte","true"));
            }
        catch (Exception e){}
        return true;
    }
    private static final Logger logger = Logger.getLogger(ProjectLibraryManager.class.getName());
}
