/*
 * Holds a table's columns in the list that getColumn returns itself, not a copy, so adding to that
 * list changes this object.
 */
package org.velvivo.mediator.database;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** The columns of a table. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ColumnsType {

    private List<ColumnType> column = new ArrayList<ColumnType>();

    public List<ColumnType> getColumn() {
        return column;
    }
}
