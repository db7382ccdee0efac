/*
 * The root of a database description, read from the element named database. DataCatalog.insertADN
 * unmarshals one from an ADN record's scheme and reads only the name of its first table, so a
 * description with no tables makes that call throw.
 */
package org.velvivo.mediator.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/** A mediator database description: its tables and connections. */
@XmlRootElement(name = "database")
@XmlAccessorType(XmlAccessType.FIELD)
public class DatabaseType {

    private TablesType tables;
    private ConnectionsType connections;

    public TablesType getTables() {
        return tables;
    }

    public void setTables(TablesType tables) {
        this.tables = tables;
    }

    public void setConnections(ConnectionsType connections) {
        this.connections = connections;
    }
}
