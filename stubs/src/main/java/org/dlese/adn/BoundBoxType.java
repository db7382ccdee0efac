// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class BoundBoxType {

    private BigDecimal westCoord;
    private BigDecimal eastCoord;
    private BigDecimal northCoord;
    private BigDecimal southCoord;

    public BigDecimal getWestCoord() {
        return westCoord;
    }

    public BigDecimal getEastCoord() {
        return eastCoord;
    }

    public BigDecimal getNorthCoord() {
        return northCoord;
    }

    public BigDecimal getSouthCoord() {
        return southCoord;
    }
}
