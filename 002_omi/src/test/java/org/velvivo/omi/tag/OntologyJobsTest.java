/*
 * Exercises the ontology and header tags against one repository that is rebuilt once per class.
 * The ontology folder is emptied, the shipped catalog file is copied in, and an OWL file is
 * uploaded into Geology|General through the upload tag. All tests share that repository and the
 * static fields. Assertions that use entry() therefore rely on the category holding a single
 * entry, which holds because re-uploading a name replaces its entry. Each tag runs on a TagPage
 * whose scoped getAttribute returns the page attributes, where the repository is kept.
 */
package org.velvivo.omi.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.velvivo.ontology.OntologyCatalogTest.path;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.jspsmart.upload.SmartUpload;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyMetadata;

/** The ontology tags (M1–M7) and the header's (M11) on a fresh repository where rocks.owl is uploaded as Geology|General's "Rocks". */
public class OntologyJobsTest {

    static OntologyRepository repository;
    /**
     * The HTML the first upload printed; the upload test checks it.
     */
    static String uploaded;

    @BeforeClass
    public static void uploadRocks() throws Exception {
        Path ontologies = Paths.get(OMI.ONTOLOGY_REPOSITORY);
        // Reverse order visits the deepest paths first, so each directory is already empty when it
        // is deleted.
        if (Files.exists(ontologies)) Files.walk(ontologies).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        Files.createDirectories(ontologies);
        Files.createDirectories(Paths.get(OMI.ERROR).getParent());
        // Replacing any existing copy makes every run start from the shipped catalog, not from the
        // entries an earlier run saved.
        Files.copy(Paths.get("src/main/webapp/jsp/ontologies/catalog"), Paths.get(OMI.ONTOLOGY_CATALOG), StandardCopyOption.REPLACE_EXISTING);
        repository = new OntologyRepository();
        uploaded = upload("Ann Smith <ann@example.org>", rocks()).text.toString();
    }

    /**
     * Takes name/value pairs; an odd count throws ArrayIndexOutOfBoundsException. The override is
     * needed because TagPage's scoped getAttribute returns null, and the tags would not find the
     * repository without it.
     */
    static TagPage page(String... parameters) {
        TagPage page = new TagPage() {
            public Object getAttribute(String name, int scope) { return attributes.get(name); }
        };
        page.attributes.put("repository", repository);
        for (int i = 0; i < parameters.length; i += 2) page.parameters.put(parameters[i], parameters[i + 1]);
        return page;
    }

    static String run(TagSupport tag, TagPage page) throws Exception {
        tag.setPageContext(page);
        tag.doStartTag();
        return page.text.toString();
    }

    /**
     * Builds the multipart body by hand with boundary "b": one part per form field, then the OWL
     * text as a file part named "owl". The field names are spelled as the upload tag reads them.
     */
    static TagPage upload(String author, String owl) throws Exception {
        String[] fields = {"catagory", "Geology|General", "ontname", "Rocks", "reference", "http://www.example.org/rocks",
            "permission", "public", "author", author, "description", "Kinds of rock"};
        String body = "";
        for (int i = 0; i < fields.length; i += 2) {
            body += "--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n";
        }
        body += "--b\r\nContent-Disposition: form-data; name=\"owl\"; filename=\"rocks.owl\"\r\n\r\n" + owl + "\r\n--b--\r\n";
        TagPage page = page();
        page.body = body.getBytes("UTF-8");
        page.contentType = "multipart/form-data; boundary=b";
        page.attributes.put("mySmartUpload", new SmartUpload());
        run(new ReceiveOntology(), page);
        return page;
    }

    /** Geology|General's one ontology. */
    static OntologyMetadata entry() throws Exception {
        return (OntologyMetadata) repository.getCatalog().getOntologyMetadata(path("Geology", "General")).iterator().next();
    }

    static String rocks() throws Exception {
        return new String(OntologyJobsTest.class.getResourceAsStream("/rocks.owl").readAllBytes(), "UTF-8");
    }

    @Test
    public void headerShowsTabsAndControls() throws Exception {
        Tab tab = new Tab();
        tab.setName("ontologies");
        tab.setValue("index.jsp");
        tab.setSelected("true");
        Control control = new Control();
        control.setName("Home");
        control.setValue("index.jsp");
        control.setDelimit("true");
        TagPage page = page();
        run(tab, page);
        // Both tags write to the same page text, so one check covers the selected tab's "-s" image
        // followed directly by the control's link.
        assertTrue(run(control, page).contains("<IMG src=\"images/ontologies-s.gif\" width=18 border=0></A></DIV>\n<A href=index.jsp"));
    }

    @Test
    public void browsingListsTheSubjectsThenSubCategoriesWithCounts() throws Exception {
        ArrayList top = new ArrayList();
        for (Object c : repository.getCatalog().getSubCatalogs(path())) top.add(((OntologyCatalog) c).getName());
        assertEquals(new ArrayList(OMI.subjects), top);
        // "%7C" is the URL-encoded "|" of the category path, and (1) counts the uploaded ontology.
        assertTrue(run(new ListOntologies(), page("catagory", "Geology")).contains("?catagory=Geology%7CGeneral\">General</a> (1)"));
    }

    @Test
    public void creatingACategoryShowsItOnce() throws Exception {
        // The link text is HTML-escaped, but the exception message below keeps the raw name; the
        // second attempt must throw JspException.
        assertTrue(run(new CreateDomain(), page("category", "Geology", "domain", "Minerals <rare>")).contains(">Minerals &lt;rare&gt;</a> (0)"));
        try {
            run(new CreateDomain(), page("category", "Geology", "domain", "Minerals <rare>"));
            fail();
        } catch (JspException e) {
            assertEquals("The category \"Geology\" already has a category named \"Minerals <rare>\"", e.getMessage());
        }
        String upload = ReceiveOntology.getOutput(repository.getCatalog(), "Geology|Minerals <rare>");
        assertTrue(upload.contains("| Minerals &lt;rare&gt;</b>") && upload.contains("value=\"Geology|Minerals &lt;rare&gt;\""));
    }

    @Test
    public void submissionFormOffersTheCategorysOntologies() throws Exception {
        String out = run(new SubmitOntology(), page("catagory", "Geology|General"));
        assertTrue(out.contains("onchange=\"changeForm(this.form);\"") && out.contains(">Rocks</option>"));
    }

    @Test
    public void uploadFilesTheOntologyUnderItsCategoryAndExtendReplacesIt() throws Exception {
        assertTrue(uploaded.contains("<b>Ontology Name:</b>  Rocks<br>\n   <b>Author:</b>  Ann Smith &lt;ann@example.org&gt;<br>"));
        assertTrue(uploaded.contains("<a href=\"http://www.example.org/rocks\"  target=reference>"));
        Path stored = Paths.get(OMI.ONTOLOGY_REPOSITORY, "Geology/General/Rocks");
        assertEquals(rocks().trim(), new String(Files.readAllBytes(stored), "UTF-8").trim());
        // Opening the details page draws the diagram file that the next lines check.
        run(new OntologyDetail(), page("category", "Geology|General", "id", "" + entry().getDate().getTime()));
        Path diagram = Paths.get(OMI.ONTOLOGY_REPOSITORY, "Geology/General/Rocks.svgz");
        assertTrue(Files.exists(diagram));
        String extended = rocks() + "<!-- extended -->";
        upload("Bo Chen", extended); // Extend: the same name again
        // The catalog is reloaded from its file, so the assertions check what the upload saved,
        // not only memory.
        HashSet entries = OntologyCatalog.load(OMI.ONTOLOGY_CATALOG).getOntologyMetadata(path("Geology", "General"));
        assertEquals(1, entries.size());
        assertEquals("Bo Chen", ((OntologyMetadata) entries.iterator().next()).getAuthor());
        assertEquals(extended.trim(), new String(Files.readAllBytes(stored), "UTF-8").trim());
        assertFalse(Files.exists(diagram)); // drawn anew from the new file
    }

    @Test
    public void detailsDrawTheDiagram() throws Exception {
        // The "td" layout picks the Rocks-td.svgz file name, and the tag leaves the loaded model
        // in the session.
        TagPage page = page("category", "Geology|General", "id", "" + entry().getDate().getTime(), "layout", "td");
        assertTrue(run(new OntologyDetail(), page).contains("<embed src=\"" + OMI.URL + "ontologies/Geology/General/Rocks-td.svgz\""));
        assertNotNull(page.session.get("model"));
    }

    @Test
    public void classPageListsSuperAndSubclassesPropertiesAndInstances() throws Exception {
        TagPage page = page("namespace", OMI.URL + "ontologies/Geology/General/Rocks#", "localname", "IgneousRock",
            "dir", "Geology/General", "filename", "Rocks");
        // The assertions below can only pass if the tag loads Rocks instead of using this empty
        // session model as it stands.
        page.session.put("model", ModelFactory.createOntologyModel()); // another ontology's class page came first
        String out = run(new OntologyClass(), page);
        // (?s) lets "." cross newlines, so the pattern checks that the superclass, subclass,
        // property and instance sections appear in that order.
        assertTrue(out.matches("(?s).*Superclasses:.*>Rock</a>.*Subclasses:.*>Granite</a>.*<li>silicaContent \\(<a [^>]*>IgneousRock</a>, Thing\\)"
            + ".*Instances:.*localname=Granite[^>]*>HalfDome</a>.*"));
        assertTrue(out.contains("silicaContent(HalfDome, 72.5)") && out.contains("silicaContent(ElCapitan, high)"));
        assertTrue(out.contains("foundAt(HalfDome, http://www.example.org/rocks#Arches)"));
    }

    @Test
    public void indexListsClassesPropertiesAndIndividuals() throws Exception {
        Path general = Paths.get(OMI.ONTOLOGY_REPOSITORY, "Geology/General"), away = Paths.get(OMI.ONTOLOGY_REPOSITORY, "away");
        Files.move(general, away); // as on a new install
        // On an empty repository the index must list nothing.
        String empty = run(new OntologyIndex(), page());
        // Files.delete throws unless an empty directory exists here, so the index run is also
        // expected to leave an empty General folder behind.
        Files.delete(general);
        Files.move(away, general);
        assertFalse(empty.contains(" - class in"));
        Path copy = Files.copy(general.resolve("Rocks"), general.resolve("Rocks_Copy"));
        // Splitting on the link gives one more piece than there are occurrences: two occurrences
        // give three pieces, minus one gives 2.
        assertEquals(2, run(new OntologyIndex(), page()).split(">Granite</a>").length - 1); // one in each
        Files.delete(copy);
        String out = run(new OntologyIndex(), page());
        // The details link carries the entry's id, which is its date in milliseconds, and ends
        // with a space.
        String details = "ontologies-details.jsp?category=Geology%7CGeneral&id=" + entry().getDate().getTime() + " ";
        assertTrue(out.contains(">Granite</a> &nbsp; - class in <a href=" + OMI.URL + details) && out.contains(">foundIn</a> &nbsp; - property in")
            && out.contains(">HalfDome</a> &nbsp; - individual in <a href=" + OMI.URL + details));
        // The printed index must match the index.html file the tag writes.
        assertEquals(out.trim(), new String(Files.readAllBytes(Paths.get(OMI.ONTOLOGY_REPOSITORY, "index/index.html")), "UTF-8").trim());
    }
}
