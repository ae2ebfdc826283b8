// Stand-in for the host IDE (no registry serves it): a project's library references, kept in its properties.
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.JProjectLibraryList;

public class JProjectLibraries
{
  private static final Map<Project, JProjectLibraries> instances =
    new WeakHashMap<Project, JProjectLibraries>();
  private final Project project;
  private final JProjectLibraryList projectLibraryList = new JProjectLibraryList();

  private JProjectLibraries(Project project) { this.project = project; }

  public static synchronized JProjectLibraries getInstance(Project project)
  {
    JProjectLibraries libs = instances.get(project);
    if (libs == null)
      instances.put(project, libs = new JProjectLibraries(project));
    return libs;
  }

  public JLibrary[] getLibraries() { return resolve(references("libraryReferences")); }

  public JLibrary[] getExports() { return resolve(references("exportedReferences")); }

  public boolean hasLibrary(Object id) { return indexOf(references("libraryReferences"), id) != -1; }

  /** False when the ID resolves to no library; adding again changes nothing. */
  public boolean addLibrary(Object id, boolean exported)
  {
    if (resolveLibrary(id) == null)
      return false;
    if (!hasLibrary(id))
    {
      references("libraryReferences").add(id);
      if (exported)
        references("exportedReferences").add(id);
      JLibraryManager.classPathsChanged();
    }
    return true;
  }

  /** False when the ID is not referenced. */
  public boolean removeLibrary(Object id)
  {
    ListStructure refs = references("libraryReferences");
    int i = indexOf(refs, id);
    if (i == -1)
      return false;
    refs.remove(i);
    ListStructure exports = references("exportedReferences");
    i = indexOf(exports, id);
    if (i != -1)
      exports.remove(i);
    JLibraryManager.classPathsChanged();
    return true;
  }

  /** The project's own list, then the user and add-in libraries. */
  public JLibrary resolveLibrary(Object id)
  {
    JLibrary lib = projectLibraryList.findLibrary(id);
    return lib != null ? lib : JLibraryManager.findLibrary(id);
  }

  public JProjectLibraryList getProjectLibraryList() { return projectLibraryList; }

  private ListStructure references(String name)
  {
    HashStructure props = project.getProperties();
    HashStructure hash = props.getHashStructure("oracle.jdevimpl.config.JProjectLibraries");
    if (hash == null)
      props.put("oracle.jdevimpl.config.JProjectLibraries", hash = new HashStructure());
    ListStructure list = hash.getListStructure(name);
    if (list == null)
      hash.put(name, list = new ListStructure());
    return list;
  }

  private static int indexOf(List<Object> ids, Object id)
  {
    for (int i = 0; i < ids.size(); i++)
      if (String.valueOf(ids.get(i)).equals(String.valueOf(id)))
        return i;
    return -1;
  }

  private JLibrary[] resolve(List<Object> ids)
  {
    List<JLibrary> libs = new ArrayList<JLibrary>();
    for (Object id : ids)
    {
      JLibrary lib = resolveLibrary(id);
      if (lib != null)
        libs.add(lib);
    }
    return libs.toArray(new JLibrary[0]);
  }
}
