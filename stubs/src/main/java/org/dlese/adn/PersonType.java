// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PersonType {

    private String nameTitle;
    private String nameFirst;
    private String nameMiddle;
    private String nameLast;
    private String instName;
    private String emailPrimary;

    public String getNameTitle() {
        return nameTitle;
    }

    public String getNameFirst() {
        return nameFirst;
    }

    public String getNameMiddle() {
        return nameMiddle;
    }

    public String getNameLast() {
        return nameLast;
    }

    public String getInstName() {
        return instName;
    }

    public String getEmailPrimary() {
        return emailPrimary;
    }
}
