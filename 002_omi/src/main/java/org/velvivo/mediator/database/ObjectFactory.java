package org.velvivo.mediator.database;

import javax.xml.bind.annotation.XmlRegistry;

/** Makes the database description's objects; JAXBContext.newInstance("org.velvivo.mediator.database") starts from here. */
@XmlRegistry
public class ObjectFactory {

    public DatabaseType createDatabaseType() {
        return new DatabaseType();
    }

    /**
     * Works for any class with a no-argument constructor. That constructor's exceptions pass
     * through.
     */
    public Object newInstance(Class type) throws Exception {
        return type.newInstance();
    }
}
