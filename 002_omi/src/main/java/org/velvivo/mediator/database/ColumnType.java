/*
 * A column as it appears in a database description; JAXB fills the three fields directly because
 * access is by field, and the setters let code fill them too.
 */
package org.velvivo.mediator.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** A column: its name, description and type. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ColumnType {

    private String name;
    private String description;
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }
}
