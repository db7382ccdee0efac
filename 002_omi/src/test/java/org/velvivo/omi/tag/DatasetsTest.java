/*
 * Runs the dataset tags on a TagPage instead of a servlet container. A map server is started once
 * for the class on a free port, and its host and port are published as system properties before
 * any test runs. The shapefile test drives the receive tag and then the register tag on the same
 * page, so the session values left by the first reach the second. Detail tests write an ADN record
 * under a fresh id and render it. The map-service tests inspect what lands in the server's MapData
 * folder.
 */
package org.velvivo.omi.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jspsmart.upload.SmartUpload;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

import mapservice.MapServer;

import org.apache.ftpserver.FtpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.velvivo.mediator.DataCatalog;
import org.velvivo.omi.OMI;

/** Registering a shapefile dataset (M8), its details (M9) and the map service (M10), on an in-process map server. */
public class DatasetsTest {

    /**
     * Shared by every test; it is started in startMapServer and stopped after the last test.
     */
    static FtpServer server;
    static File mapData;

    /**
     * Binding port 0 lets the OS choose a free port, and closing the socket again lets the map
     * server bind that number. The properties are set before the server starts, so code that reads
     * mapservice.host and mapservice.port finds them.
     */
    @BeforeClass
    public static void startMapServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("mapservice.host", "localhost");
        System.setProperty("mapservice.port", "" + port);
        File home = Files.createTempDirectory("mapserver").toFile();
        server = MapServer.start(port, home);
        // The folder the tests list and open to see which files the map service stored.
        mapData = new File(home, "MapData");
    }

    @AfterClass
    public static void stopMapServer() {
        server.stop();
    }

    /**
     * The page context must be set before doStartTag, because the tags read the request, session
     * and output from it. The tag's return value is ignored, and the same page is returned so
     * callers can read its text, session and redirect.
     */
    static TagPage run(TagSupport tag, TagPage page) throws Exception {
        tag.setPageContext(page);
        tag.doStartTag();
        return page;
    }

    /**
     * Reads a classpath resource as UTF-8; a missing resource makes getResourceAsStream return
     * null, and readAllBytes then throws NullPointerException.
     */
    static String sample(String name) throws Exception {
        return new String(DatasetsTest.class.getResourceAsStream("/" + name).readAllBytes(), "UTF-8");
    }

    @Test
    public void registersAShapefileWithItsRecord() throws Exception {
        TagPage page = new TagPage();
        page.multipart("adn", "sample.adn", "shp", "sample.shp", "shx", "sample.shx", "dbf", "sample.dbf");
        page.setAttribute("mySmartUpload", new SmartUpload());
        run(new ReceiveShapefile(), page);
        // The dataset id is "GEON-" plus the uuid that the receive tag left in the session.
        String id = "GEON-" + page.session.get("uuid");
        assertEquals(Arrays.asList("NAME", "DEPTH"), page.session.get("columns"));
        // The title contains angle brackets, so the page must show it escaped as &lt;coast&gt;.
        assertTrue(page.text.toString().contains("name=\"DEPTH\"") && page.text.toString().contains("Sample wells &lt;coast&gt;</font>"));
        List<String> stored = Arrays.asList(mapData.list());
        assertTrue(stored.containsAll(Arrays.asList(id + ".shp", id + ".shx", id + ".dbf")));
        // Only the three shapefile parts are copied under the id; the ADN record stays out of
        // MapData.
        assertFalse(stored.contains(id + ".adn"));

        // Parameters keyed by column name carry each column's description, which the register tag
        // writes into the record.
        page.parameters.put("NAME", "Well name");
        page.parameters.put("DEPTH", "Depth in metres");
        run(new RegisterShapefile(), page);
        assertEquals("datasets-search-result.jsp", page.redirect);
        String[] dataset = (String[]) DataCatalog.getDatasets().lastElement();
        assertEquals(Arrays.asList(id, "Sample wells <coast>"), Arrays.asList(dataset));
        // The record file is named by the id minus its five-character prefix, so
        // "GEON-42".substring(5) gives "42.adn".
        String record = new String(Files.readAllBytes(new File(OMI.ADN_METADATA, id.substring(5) + ".adn").toPath()), "UTF-8");
        assertTrue(record.contains("Depth in metres"));
    }

    /**
     * System.nanoTime gives each call its own record file, and mkdirs makes the metadata folder on
     * the first call.
     */
    static String detail(String record) throws Exception {
        String uuid = "" + System.nanoTime();
        new File(OMI.ADN_METADATA).mkdirs();
        Files.write(new File(OMI.ADN_METADATA, uuid + ".adn").toPath(), record.getBytes("UTF-8"));
        TagPage page = new TagPage();
        page.parameters.put("id", "GEON-" + uuid);
        return run(new DatasetDetail(), page).text.toString();
    }

    @Test
    public void showsADatasetsDetails() throws Exception {
        String page = detail(sample("sample.adn"));
        for (String shown : new String[] {"Sample wells &lt;coast&gt;</font>", "Sample wells &lt;coast&gt;</td>", "Geology, Hydrology", "wells, groundwater", "Dr. Ada Stone",
                "ada@coast.example", "WGS84", "-117.3", "32.9", "Period in AD", "5/1/2001", "12/31/2003"}) {
            assertTrue(shown, page.contains(shown));
        }
    }

    @Test
    public void showsEachKindOfTemporalCoverage() throws Exception {
        String record = sample("sample.adn");
        // The slice runs from the opening temporalCoverages tag up to itemRecord's closing tag;
        // replacing it swaps every coverage for the ones below and keeps the closing tag.
        String times = record.substring(record.indexOf("<temporalCoverages>"), record.indexOf("</itemRecord>"));
        String page = detail(record.replace(times, "<temporalCoverages>"
            + "<timeAndPeriod><timeInfo><timeBC><begin>5000</begin><end>300</end></timeBC></timeInfo></timeAndPeriod>"
            + "<timeAndPeriod><timeInfo><timeRelative><begin>145</begin><end>66</end></timeRelative></timeInfo></timeAndPeriod>"
            + "<timeAndPeriod><timeInfo><timeRelative><begin>0</begin><end>2</end></timeRelative></timeInfo></timeAndPeriod>"
            + "<timeAndPeriod><timeInfo/><periods><period><name>Cretaceous</name><source>USGS</source></period></periods></timeAndPeriod>"
            + "</temporalCoverages>"));
        assertTrue(page.contains("Period in BC") && page.contains("from 5000 to 300"));
        // The 145-to-66 relative range must appear, and the 0-to-2 range must not.
        assertTrue(page.contains("from 145 to 66") && !page.contains("from 0 to 2"));
        assertTrue(page.contains("Cretaceous") && page.contains("USGS"));
        assertFalse(page.contains("Period in AD"));
        // With the coverages cut out entirely, the page must say "unknown".
        assertTrue(detail(record.replace(times, "")).contains("unknown"));
    }

    @Test
    public void mapServiceListsTheStoredIds() throws Exception {
        Path dir = Files.createTempDirectory("shapefile");
        Files.write(dir.resolve("wells.shp"), new byte[] {1});
        MapService.storeShapefile("GEON-listed", dir.toString());
        // A plain file dropped into MapData must not be reported as an id.
        new File(mapData, "readme.txt").createNewFile();
        assertTrue(MapService.getIds().contains("GEON-listed"));
        assertFalse(MapService.getIds().contains("readme"));
    }

    @Test
    public void storesEachFileAsIdDotExtensionSkippingSubFolders() throws Exception {
        Path dir = Files.createTempDirectory("shapefile");
        // The dotted name shows that only the text after the last dot becomes the extension. The
        // two-byte length checks that the content was copied.
        Files.write(dir.resolve("wells.2004.shp"), new byte[] {1, 2});
        Files.write(dir.resolve("wells.dbf"), new byte[] {3});
        Files.createDirectory(dir.resolve("old.versions"));
        MapService.storeShapefile("GEON-named", dir.toString());
        assertEquals(2, new File(mapData, "GEON-named.shp").length());
        assertTrue(new File(mapData, "GEON-named.dbf").isFile());
        assertFalse(new File(mapData, "GEON-named.versions").exists());
    }

    @Test
    public void readsColumnNamesUpToTheHeadersEnd() throws Exception {
        // A 70-byte dBase file: a 32-byte header, one 32-byte field descriptor whose first 11
        // bytes hold the name, the 0x0D terminator, and then an 'X' that must not be read as a
        // column.
        byte[] dbf = new byte[32 + 32 + 1 + 5];
        System.arraycopy("ELEVATION_M".getBytes(), 0, dbf, 32, 11);
        dbf[64] = 0x0D;
        dbf[65] = 'X';
        Path file = Files.createTempFile("columns", ".dbf");
        Files.write(file, dbf);
        assertEquals(Arrays.asList("ELEVATION_M"), ReceiveShapefile.getColumns(file.toString()));
    }
}
