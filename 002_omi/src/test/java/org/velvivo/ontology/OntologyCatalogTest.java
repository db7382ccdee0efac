/*
 * Builds a small in-memory catalog: a root holding Geology, Geology holding General, and one entry
 * in each of the two. It checks lookups by path, entry counts, full paths, the errors for unknown
 * and duplicate names, and that saving and loading keep the same content and text.
 */
package org.velvivo.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The catalogue's rules: nested categories, counts, full paths, names, and its file. */
public class OntologyCatalogTest {

    /**
     * Lookup paths are lists of category names from the root. It is public so the tag tests can
     * import it.
     */
    public static ArrayList path(String... names) {
        return new ArrayList(Arrays.asList(names));
    }

    static OntologyCatalog geology() throws Exception {
        OntologyCatalog root = new OntologyCatalog(null, null);
        root.addOntologyCatalog(new OntologyCatalog("Geology", null));
        root.getCatalog(path("Geology")).addOntologyCatalog(new OntologyCatalog("General", null));
        root.getCatalog(path("Geology")).addOntologyMetadata(new OntologyMetadata("Faults", null, "r", "public", "Bo", "d"));
        // The description contains a tab, a newline and a backslash, so the save and load round
        // trip shows these characters survive the file.
        root.getCatalog(path("Geology", "General")).addOntologyMetadata(
            new OntologyMetadata("Rocks", null, "http://www.example.org/rocks", "private", "Ann", "Kinds\tof\nrock \\ stone"));
        return root;
    }

    @Test
    public void categoriesNestCountTheirOntologiesAndNameTheirPath() throws Exception {
        OntologyCatalog root = geology();
        OntologyCatalog general = root.getCatalog(path("Geology", "General"));
        assertEquals("Geology|General", general.getFullPath("|"));
        assertEquals("Geology", root.getCatalog(path("Geology")).getFullPath("/"));
        assertEquals(general, root.getSubCatalogs(path("Geology")).get(0));
        // Geology's count is 2: its own Faults entry plus the Rocks entry in General, so counts
        // include subcategories.
        assertEquals(2, root.getCatalog(path("Geology")).getOntologyNumber());
        assertEquals(1, general.getOntologyNumber());
        assertEquals("Faults", ((OntologyMetadata) root.getOntologyMetadata(path("Geology")).iterator().next()).getName());
    }

    @Test
    public void unknownCategoriesAndTakenNamesAreRefused() throws Exception {
        OntologyCatalog root = geology();
        try {
            // Faults is an entry under Geology, not a category, so the path lookup fails.
            root.getCatalog(path("Geology", "Faults"));
            fail();
        } catch (OntologyNameException e) {
            assertEquals("The category \"Geology\" has no category named \"Faults\"", e.getMessage());
        }
        try {
            root.addOntologyCatalog(new OntologyCatalog("Geology", null));
            fail();
        } catch (OntologyNameException e) {
            assertEquals("The catalog already has a category named \"Geology\"", e.getMessage());
        }
    }

    @Test
    public void savedCatalogLoadsBackTheSame() throws Exception {
        File file = File.createTempFile("catalog", "");
        OntologyCatalog root = geology();
        // An empty-named subcategory must survive the round trip; its full path then reads
        // "Geology|".
        root.getCatalog(path("Geology")).addOntologyCatalog(new OntologyCatalog("", null)); // CreateDomain takes an empty name too
        OntologyMetadata rocks = (OntologyMetadata) root.getOntologyMetadata(path("Geology", "General")).iterator().next();
        root.save(file.getPath());
        OntologyCatalog back = OntologyCatalog.load(file.getPath());
        OntologyMetadata loaded = (OntologyMetadata) back.getOntologyMetadata(path("Geology", "General")).iterator().next();
        // The date is compared too, so the file must keep it to the millisecond, because the date
        // is the entry's id.
        assertEquals(Arrays.asList(rocks.getName(), rocks.getAuthor(), rocks.getReference(), rocks.getDescription(), rocks.getDate()),
            Arrays.asList(loaded.getName(), loaded.getAuthor(), loaded.getReference(), loaded.getDescription(), loaded.getDate()));
        assertEquals(2, back.getCatalog(path("Geology")).getOntologyNumber());
        assertEquals("Geology|", back.getCatalog(path("Geology", "")).getFullPath("|"));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        back.save(file.getPath());
        // Saving the loaded catalog again must give exactly the same text.
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // 16 characters is "Geology", a newline, "Geology" and a tab (7 + 1 + 7 + 1).
        assertEquals("Geology\nGeology\t", text.substring(0, 16));
    }
}
