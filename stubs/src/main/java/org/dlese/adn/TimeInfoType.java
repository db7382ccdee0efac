// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeInfoType {

    private TimeADType timeAD;
    private TimeBCType timeBC;
    private TimeRelativeType timeRelative;

    public TimeADType getTimeAD() {
        return timeAD;
    }

    public TimeBCType getTimeBC() {
        return timeBC;
    }

    public TimeRelativeType getTimeRelative() {
        return timeRelative;
    }
}
