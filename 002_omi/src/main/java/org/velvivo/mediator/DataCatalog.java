package org.velvivo.mediator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.dlese.adn.ADNmetadataType;
import org.velvivo.mediator.database.DatabaseType;
import org.velvivo.mediator.database.TableType;
import org.velvivo.omi.OMI;

/**
 * The data catalog of the registered datasets, kept at OMI.DATA_CATALOG: one line a dataset,
 * its id (GEON-&lt;uuid&gt;, the table its record's scheme describes) and its title, split by a tab.
 */
public class DataCatalog {

    public static void insertADN(ADNmetadataType item) throws Exception {
        // The record's scheme is XML read with the mediator database classes.
        Unmarshaller unmarshaller = JAXBContext.newInstance("org.velvivo.mediator.database").createUnmarshaller();
        DatabaseType database = (DatabaseType) unmarshaller.unmarshal(new StringReader(item.getMetaMetadata().getScheme()));
        // Only the first table counts. A scheme without tables throws.
        TableType table = (TableType) database.getTables().getTable().get(0);
        File catalog = new File(OMI.DATA_CATALOG);
        catalog.getParentFile().mkdirs();
        // Appends. Earlier lines are never rewritten.
        PrintWriter pw = new PrintWriter(new FileWriter(catalog, true));
        pw.println("GEON-" + table.getName() + "\t" + item.getGeneral().getTitle());
        pw.close();
    }

    /** The registered datasets, each a String[] {id, title}. */
    public static Vector getDatasets() throws Exception {
        Vector datasets = new Vector();
        File catalog = new File(OMI.DATA_CATALOG);
        // No catalog file yet means no datasets, not an error.
        if (!catalog.exists()) return datasets;
        BufferedReader br = new BufferedReader(new FileReader(catalog));
        String line = br.readLine();
        while (line != null) {
            // A line without a tab gives a one-element array.
            datasets.add(line.split("\t", -1)); // an empty title too
            line = br.readLine();
        }
        br.close();
        return datasets;
    }
}
