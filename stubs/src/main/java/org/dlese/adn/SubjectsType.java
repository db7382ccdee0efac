// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SubjectsType {

    private List<String> subject = new ArrayList<String>();

    public List<String> getSubject() {
        return subject;
    }
}
