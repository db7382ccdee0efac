/*
 * One table of a database description. Only its name is read back, through getName, and
 * DataCatalog.insertADN writes it into the catalog as the dataset id GEON-<name>.
 */
package org.velvivo.mediator.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** A table: its name, description and columns. */
@XmlAccessorType(XmlAccessType.FIELD)
public class TableType {

    private String name;
    private String description;
    private ColumnsType columns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColumns(ColumnsType columns) {
        this.columns = columns;
    }
}
