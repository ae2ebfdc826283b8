// Stand-in for the host IDE (no registry serves it): the libraries that a project defines itself.
package oracle.jdeveloper.library;

public class JProjectLibraryList extends JLibraryList
{
}
