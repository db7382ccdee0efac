// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class RelativeTimeType {

    @XmlValue
    private BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }
}
