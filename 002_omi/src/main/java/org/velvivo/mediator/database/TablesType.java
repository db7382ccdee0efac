/*
 * Holds a description's tables in the list that getTable returns itself; DataCatalog.insertADN
 * reads only the first entry of it.
 */
package org.velvivo.mediator.database;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** The tables of a database. */
@XmlAccessorType(XmlAccessType.FIELD)
public class TablesType {

    private List<TableType> table = new ArrayList<TableType>();

    public List<TableType> getTable() {
        return table;
    }
}
