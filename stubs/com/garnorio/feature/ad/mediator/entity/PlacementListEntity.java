// Stand-in for the in-house ad mediation SDK: the mediation config.
package com.garnorio.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation config (JSON {"versioncode": "...", "adPlacements": [...]}).
 */
public class PlacementListEntity {
    private String versioncode;
    private List<AdPlacement> adPlacements = new ArrayList<>();

    public PlacementListEntity() {
    }

    public PlacementListEntity(String versioncode, List<AdPlacement> adPlacements) {
        this.versioncode = versioncode;
        this.adPlacements = adPlacements;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public List<AdPlacement> getAdPlacements() {
        return adPlacements;
    }
}
