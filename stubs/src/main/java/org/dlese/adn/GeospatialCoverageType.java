// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GeospatialCoverageType {

    private String geodeticDatumGlobalOrHorz;
    private ProjectionType projection;
    private BoundBoxType boundBox;

    public String getGeodeticDatumGlobalOrHorz() {
        return geodeticDatumGlobalOrHorz;
    }

    public ProjectionType getProjection() {
        return projection;
    }

    public BoundBoxType getBoundBox() {
        return boundBox;
    }
}
