// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GeneralType {

    private String title;
    private String description;
    private String language;
    private SubjectsType subjects;
    private KeywordsType keywords;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public SubjectsType getSubjects() {
        return subjects;
    }

    public KeywordsType getKeywords() {
        return keywords;
    }
}
