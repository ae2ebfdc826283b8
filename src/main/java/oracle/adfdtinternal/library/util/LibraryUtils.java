package oracle.adfdtinternal.library.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.services.ServicesFactory;
import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectLibraries;

public class LibraryUtils {

  public static final String LIB_DEPS_NAME = "ADF Library Dependencies";


  /**
   * Default name used for ADF Library. The system property
   * "adflib.jdev.library.name" allows redirection. The check for the
   * reserved ADF Library name looks for either the default or the
   * customized value.
   */
  private static final String DEFAULT_LIB_NAME = "ADF Library";
  
  /**
   * Name of the JDeveloper ADF library, possibly overridden by a system property
   */
  public static final String LIB_NAME = initLibName();
  private static String initLibName() {
    // Any failure reading the property, such as a SecurityException, falls back to the default
    // name.
    try {
      return System.getProperty("adflib.jdev.library.name", DEFAULT_LIB_NAME);
    } catch (Throwable t) {
      t.printStackTrace();
      return DEFAULT_LIB_NAME;
    }
  }

  /**
   * In case the user has re-specified the adf lib name, watch for
   * the customized, default and dependencies names.
   */
  public static boolean isReservedADFLibrary(Object id) {
    // The default name stays reserved even when the property renames the library, so libraries
    // created under either name are still recognised. A null id matches none of them.
    return LIB_NAME.equals(id) ||
           LIB_DEPS_NAME.equals(id) ||
           DEFAULT_LIB_NAME.equals(id);
  }

  private static Logger logger = Logger.getLogger(LibraryUtils.class.getName());

  private LibraryUtils() {
  }

  /**
   * @param project owning the dependencies library
   * @param lib
   * @return true if the supplied library is an ADF dependencies library
   */
  public static boolean isDependenciesLibrary(Project project,
                                              JLibrary lib) {
    Object libID = lib.getID();
    // Use the URL and project to identify the deps library,
    // rather than the name.
    if ( libID instanceof URL) {
      // Matched on the URL string. A library with a non-URL id is never the dependencies library,
      // even if its name is LIB_DEPS_NAME.
      return getLibDepsURL(project).toString().equals( libID.toString() );
    }
    return false;
  }

  /**
   * Example: for a project at file:/w/App/Proj/Proj.jpr this gives
   * file:/w/App/Proj/ADF_Library_Dependencies.library. The spaces are replaced by underscores.
   */
  static URL getLibDepsURL(Project project) {
    return URLFactory.newURL(URLFileSystem.getParent(project.getURL()),
                             LIB_DEPS_NAME.replace(' ', '_') + ".library" );
  }

  /**
   * Remove items belonging the ADF library dependencies library from the
   * specified {@code URLPath}.
   * 
   * @param  path classpath
   * @param  project the project owning the dependencies library
   * @return if removal of dependencies library items made changes,
   *         a new classpath, else the source unmodified classpath
   */
  public static URLPath removeDependencies(URLPath path, Project project) {
    JLibrary lib = JProjectLibraries.getInstance(project).resolveLibrary(getLibDepsURL(project));
    if (lib == null) {
      return path; // this project has no dependency library
    }
    URLPath libPath = lib.getClassPath();
    if ( libPath == null || libPath.size() == 0 ) {
      return path; // library is empty
    }

    // Removing through a LinkedHashSet keeps the first-seen order of path but also collapses
    // duplicate URLs in path, including ones not in the library.
    LinkedHashSet<URL> pathSet = new LinkedHashSet<URL>(path.asList());
    pathSet.removeAll( libPath.asList() );
    return new URLPath(pathSet.toArray(new URL[0]));
  }


  /**
   *
   * @param jarURL
   * @param project
   * @param matchURL the url in the dependencies library that corresponds to
   * the input jarURL.
   * @return true if the specified jar appears in the library specific to
   * project that identifies its dependents.
   */
  public static boolean isInDependenciesLibrary(URL jarURL, Project project,
                                                URL[] matchURL) {
    JLibrary lib = JProjectLibraries.getInstance(project).resolveLibrary(getLibDepsURL(project));
    if (lib == null) {
      return false;
    }
    URLPath classPath = lib.getClassPath();
    if ( classPath == null || classPath.size() == 0 ) {
      return false;
    }

    //Resource to find in simple form (just file name)
    String searchName = getSimpleJarName(jarURL);

    for (URL url : classPath.asList()) {
      if (searchName.equalsIgnoreCase(getSimpleJarName(url)) !=
          false) { // found a path already in dependency library
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("found: " + url + "\n  search: " + jarURL);
        }
        // matchURL may be null or empty here. When it has room, the first match is stored in slot
        // 0.
        if (matchURL != null && matchURL.length > 0) {
          matchURL[0] = url;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * @param jarUrl to search in projectLibraries
   * @param project to search in
   * @return the first project library that contains the first occurrence
   * of the {@code jarUrl} jar within it, or {@code null}
   */
  public static JLibrary getFirstProjectLibraryWithJar(URL jarUrl, Project project,
                                                       URL[] matchURL) {
   return getFirstProjectLibraryWithJar(jarUrl, project, matchURL, false);
  }

  /**
   * @param jarUrl to search in projectLibraries
   * @param project to search in
   * @param includeDependencies if true search dependencies library too
   * @return the first project library that contains the first occurrence
   * of the {@code jarUrl} jar within it, or {@code null}
   */
  public static JLibrary getFirstProjectLibraryWithJar(URL jarUrl,
                                                       Project project,
                                                       URL[] matchURL,
                                                       boolean includeDependencies) {
    if (project == null) {
      return null;
    }

    JProjectLibraries projLibs = JProjectLibraries.getInstance(project);
    JLibrary[] libDefs = projLibs.getLibraries();
    if (libDefs == null || libDefs.length == 0) {
      return null;
    }

    //Resource to find in simple form (just file name)
    String searchName = getSimpleJarName(jarUrl);

    for (JLibrary libDef : libDefs) {
      // Here the dependencies library is skipped by name, not by its URL.
      if ( includeDependencies == false &&
           LibraryUtils.LIB_DEPS_NAME.equals(libDef.getName()) ) {
        continue; //skip the dependencies library
      }
      // filter by id
      if (mayHaveADFJar(libDef.getID()) != true) {
        continue;
      }

      URLPath classPath = libDef.getClassPath();
      if (classPath == null || classPath.size() == 0) {
        continue;
      }

      for (URL url : classPath.asList()) {
        if (searchName.equalsIgnoreCase(getSimpleJarName(url)) !=
            false) { // found a path in a project library
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Library: " + libDef.getName() + "\n  found: " + url +
                        "\n search: " + jarUrl);
          }
          // Unlike isInDependenciesLibrary, matchURL must be non-null with at least one slot.
          matchURL[0] = url;
          return libDef;
        }
      }
    }

    return null;
  }

  /**
   * Example: jar:file:/lib/a.jar!/META-INF/x has path file:/lib/a.jar!/META-INF/x, which reduces
   * to a.jar. A directory such as file:/out/classes/ gives classes. A path with no '/' is returned
   * whole.
   */
  public static String getSimpleJarName(URL jarURL) {
    String path = jarURL.getPath();
    // could be an entry URL, jar:foo.jar!/META-INF/foo
    // in which case only the part before the '!' is used
    int bang = path.lastIndexOf('!');
    if (bang != -1) {
      path = path.substring(0, bang);
    }
    // drop a trailing slash so the last path segment is used
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }
  
  /**
   * @see getADFJarsFromProjectLibraries
   */
  public static List<URL> getADFJarsFromProjectLibraries(Project project) 
      throws IOException {
    return getADFJarsFromProjectLibraries(project, false);
  }

  /**
   * <pre>
   * @param project cannot be <code>null</code>
   * @return the resource jar's which have ADF content in
   * the project's referenced libraries.
   * </pre>
   */
  public static List<URL> getADFJarsFromProjectLibraries(Project project,
          boolean includeDependencies) throws IOException {
    JProjectLibraries projectLibraries = JProjectLibraries.getInstance(project);
    JLibrary[] libDefs = projectLibraries.getLibraries();
    if (libDefs == null || libDefs.length <= 0) {
      return Collections.emptyList();
    }

    // Collects URLs without duplicates, in first-seen order across libraries.
    LinkedHashSet<URL> wrk = new LinkedHashSet<URL>();
    for (JLibrary lib : libDefs) {
      // The dependencies library is skipped unless includeDependencies is true.
      if (! (includeDependencies || 
             (! LIB_DEPS_NAME.equals(lib.getName())) )
          ) {
        continue; //skip the dependencies library
      }
      URLPath classPath = lib.getClassPath();
      if (classPath == null || classPath.size() == 0) {
        continue;
      }
      if (mayHaveADFJar(lib.getID()) != true) {
        continue;
      }
      wrk.addAll(classPath.asList());
    }

    // Only a non-empty set is filtered. Otherwise the result is an immutable empty list.
    return wrk.size() > 0 ? 
           oracle.adf.share.common.rc.util.LibraryUtils.filterNonADFItems(wrk, true) :
           Collections.<URL>emptyList();
  }

  /**
   * This is similar to getADFJarsFromProjectLibraries, but returns true
   * at first ADF hit instead of creating list of jars..
   */
  public static boolean hasADFJars(Project project, boolean includeDependencies) {
    for (JLibrary lib : JProjectLibraries.getInstance(project).getLibraries()) {
      if (! (includeDependencies ||
             (! LIB_DEPS_NAME.equals(lib.getName())) )
          ) {
        continue; //skip the dependencies library
      }
      URLPath classPath = lib.getClassPath();
      if (classPath == null || classPath.size() == 0) {
        continue;
      }
      
      // filter by id
      if (mayHaveADFJar(lib.getID()) != true) {
        continue;
      }
      
      try {
        // libraries with ADF in them will have the ADF signature
        ClassLoader ldr = LocatorUtils.newJRLClassLoader(classPath.asList().toArray(new URL[0]),
                                      null);
        Enumeration<URL> resources = ldr.getResources(RESOURCE_SIGNATURE_NAME);     
        if (resources.hasMoreElements()) {
          return true;
        }
      } catch (Exception e) {
        // Failures while checking a library for ADF content are only logged.
        logger.log(Level.WARNING, lib.getName(), e);
      }
    }
    return false;
  }
  
      
  /**
   * Avoid improper inclusion of a library ADF Jar's by noting that certain
   * IDE libraries really cannot contain ADF Jar's.
   * 
   * Reserved ADF library names are always accepted.
   */
  public static boolean mayHaveADFJar(Object id) {
    // A null id or an empty id string is rejected first.
    if ( id == null || id.toString().length() == 0 ) {
      return false;
    }
    
    // Exclusions are checked before reserved names, so a reserved name placed in this set would be
    // rejected.
    if (nonADFexclusions.contains(id)) {
      return false;
    }
    if ( isReservedADFLibrary(id) ) {
      return true;
    }
        
    JLibrary lib = null;
    
    // Only plain library names that are not user libraries are checked;
    // anything else may contain ADF jars.
    if (id.toString().indexOf(':') == -1 && 
        !(id instanceof URL) && 
        JLibraryManager.getUserLibraries().findLibrary(id) == null) {
      lib = JLibraryManager.getAddinLibraries().findLibrary(id);
      // a locked add-in library is checked once for the ADF resource signature
      if ( lib != null && lib.isLocked() ) {
        URLPath cp = lib.getClassPath();        
        if ( cp != null  ) {
          ClassLoader ldr = LocatorUtils.newJRLClassLoader(cp.asList().toArray(new URL[0]),
                                        null);
          try {
            if ( ldr.getResource(RESOURCE_SIGNATURE_NAME) != null ) {
              return true;
            }
          } catch (OutOfMemoryError oom) {
            logger.log(Level.INFO, String.valueOf(id), oom);
            // The error is logged with the library id and then rethrown, never swallowed.
            throw oom;
          }
        }
        logger.fine("JDev Library exclusions.add( " + id + " )");
        nonADFexclusions.add(id);
        return false;
      }
    }

    return true;
  }

  /**
   * A library counts as holding ADF content when its classpath exposes this service file.
   */
  private static final String RESOURCE_SIGNATURE_NAME =
    ServicesFactory.getServiceFileName("oracle.adf.common.services.ResourceService");

  private static final int RES_SIG_LEN = RESOURCE_SIGNATURE_NAME.length();

  private static HashSet nonADFexclusions = new HashSet(128);


  static {
    // Names here are compared exactly and case-sensitively against library ids. Any id listed,
    // whether here or added later by mayHaveADFJar, is never treated as holding ADF jars.
    Collections.addAll(nonADFexclusions, new String[] {
      "ADF Common Runtime",
      "ADF Faces Runtime 11",
      "BC4J Tester",
      "BC4J Security",
      "BC4J Oracle Domains",
      "JPS Designtime",
      "JRF Runtime",
      "JRF API",
      "JRF Client",
      "Oracle JEWT",
      "Oracle JDBC",
      "Oracle JWSDL",
      "Oracle SOAP",
      "Oracle UDDI",
      "Oracle XML Parser v2",
      "Oracle XML SQL Utility",
      "Oracle XQuery",
      "Oracle JAX-RPC Client",
      "Oracle JAX-WS Client",
      "OWSM Policy Lib",
      "WSIF Client",
      "EJB 3.0",
      "JAX-WS Client",
      "JAX-WS RI Client",
      "JAX-WS Web Services",
      "JAX-WS RI Web Services",
      "JAX-RPC Client",
      "JAX-RPC Web Logic Client",
      "JAX-RPC 11 Web Services",
      "Java EE 1.5 API",
      "Java EE 1.5",
      "JSP Runtime",
      "Servlet Runtime",
      "JSF 1.2",
      "JSTL 1.2",
      "JUnit Runtime",
      "JUnit 4 Runtime",
      "MDS Runtime",
      "MDS Runtime Dependencies",
      "Resource Bundle Support",
      "Resource Bundle Variable Resolver",
      "Trinidad Runtime 11",
      "Toplink",
      "Commons Collections 2.1",
      "Commons Collections 3.1",
      "Commons Logging 1.0.3",
      "Commons Logging 1.0.4",
      "Commons Beanutils 1.6",
      "Commons Beanutils 1.6.1"
    });
  }

  /**
   * @param visitor implementation
   * @param addedDepProjects (may be null)
   * @param useProjectDeps if true also visit projects this project depends on
   * @return true if the visitor succeeded
   */
  public static boolean visitProjectLibraries(ProjectLibraryVisitor visitor,
                                              Project project,
                                              List<Project> addedDepProjects,
                                              boolean useProjectDeps,
                                              boolean collectExports) {
    // Visit order is this project, then addedDepProjects, then the projects it depends on. The
    // first false stops everything. A project reached by two routes is visited twice.
    if (! visitProjectLibraries(project, visitor, collectExports)) {
      return false;
    }
    
    if (addedDepProjects != null){
      for (Project depProj : addedDepProjects) {
        if (! visitProjectLibraries(depProj, visitor, collectExports)) {
          return false;
        }
      }
    }
    
    if (useProjectDeps) {
      List<Dependable> deps = 
        DependencyConfiguration.getInstance(project).getDependencyList();
      if (deps == null)
        return true;
      
      for (Dependable dep : deps) {
        // Only dependencies whose source is a Project are followed; other dependables are ignored.
        if (dep.getSource() instanceof Project) {
          if (! visitProjectLibraries((Project)dep.getSource(), visitor, collectExports)) {
            return false;
          }
        }
      }  
    }
    return true;
  }

  private static boolean visitProjectLibraries(Project proj,
                                               ProjectLibraryVisitor visitor, boolean collectExports
                                               ) {
    // the project may have no library settings
    HashStructure hash = proj.getProperties().getHashStructure("oracle.jdevimpl.config.JProjectLibraries");

    if (hash != null) {
      JProjectLibraries projLibs = JProjectLibraries.getInstance(proj);
      // Exports are gathered only when requested and when exportedReferences exists. Otherwise
      // visitors get the shared immutable empty set.
      Set exports = Collections.EMPTY_SET;
      if (collectExports && hash.getListStructure("exportedReferences") != null) {
        exports = new HashSet();
        for (JLibrary lib : projLibs.getExports()) {
          exports.add(lib.getID());
        }
      }
      // Libraries are visited only when the project has a libraryReferences list.
      if (hash.getListStructure("libraryReferences") != null) {
        for (JLibrary lib : projLibs.getLibraries()) {
          if (!visitor.visit(proj, lib, exports)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public static URLPath getMergedClasspath(final JLibrary lib, List<URL> entries) {
    // With no library, or an empty library classpath, all entries are returned as given,
    // duplicates included.
    if (lib == null) {
      return new URLPath(entries);
    }
    URLPath libClassPath = lib.getClassPath();
    if ( libClassPath == null || libClassPath.size() == 0 ) {
      return new URLPath(entries);
    }
    
    boolean dirty = false;
    // Save insert order
    LinkedHashSet<URL> cached = new LinkedHashSet<URL>(libClassPath.asList());
    LinkedHashSet<String> seenNames = new LinkedHashSet<String>(cached.size() + entries.size());
    for (URL url : cached) {
      String simpleName = getSimpleJarName(url);
      boolean newEntry = seenNames.add(simpleName.toLowerCase());
      if (! newEntry && logger.isLoggable(Level.INFO)) {
        logger.info(simpleName + " already occurs more than once in: " + lib.getShortLabel());
      }
    }

    for (URL entry : entries) {
      String simpleEntryName = getSimpleJarName(entry);
      // Entries are compared by lower-cased file name. For example, with the library holding
      // /a/Foo.jar, the entries /b/foo.jar and /b/bar.jar give /a/Foo.jar and /b/bar.jar.
      if (seenNames.add(simpleEntryName.toLowerCase())) {
        dirty = true;
        cached.add(entry);
      } else {
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("Ignoring jar already in the classpath: " + entry);
        }
      }
    }
    // When nothing was added, the library's own URLPath object is returned unchanged.
    if (! dirty) {
      return libClassPath;
    }
    return new URLPath(new ArrayList<URL>(cached));
  }

  public static interface ProjectLibraryVisitor {
    /**
     * Provided with a JLibrary from a Project,
     * Typically, the implementation filters based on Library ID and
     * if the filter passes, scans the jars urls of the Library's URLPath
     * for ADF Jars to manage in some way.
     * @param project containing JLibrary
     * @param jlib to process
     * @param excluded ids of the project's exported libraries, or an empty set
     * @return false to stop visiting
     */
    boolean visit(Project project, JLibrary jlib, Set excluded);
  }
}
