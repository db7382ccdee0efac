package org.velvivo.mediator.database;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** The connections of a database (none are kept yet). */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectionsType {
}
