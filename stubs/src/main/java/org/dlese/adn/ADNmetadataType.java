// Stand-in for the ADN (DLESE) metadata binding, written from the project's callers: the members they call, bound by JAXB.
package org.dlese.adn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Getters only: fields are filled solely by JAXB unmarshalling, whereas an xjc-generated class
 * also gives each a setter.
 */
@XmlRootElement(name = "itemRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class ADNmetadataType {

    private GeneralType general;
    private LifecycleType lifecycle;
    private MetaMetadataType metaMetadata;
    private RightsType rights;
    private GeospatialCoveragesType geospatialCoverages;
    private TemporalCoveragesType temporalCoverages;

    public GeneralType getGeneral() {
        return general;
    }

    public LifecycleType getLifecycle() {
        return lifecycle;
    }

    public MetaMetadataType getMetaMetadata() {
        return metaMetadata;
    }

    public RightsType getRights() {
        return rights;
    }

    public GeospatialCoveragesType getGeospatialCoverages() {
        return geospatialCoverages;
    }

    public TemporalCoveragesType getTemporalCoverages() {
        return temporalCoverages;
    }
}
