// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ContributorLifecycleType {

    private String role;
    private PersonType person;

    public String getRole() {
        return role;
    }

    public PersonType getPerson() {
        return person;
    }
}
