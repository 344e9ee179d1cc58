// Stand-in for the in-house ad mediation SDK: the mediation config
// (JSON {"versioncode": "...", "adPlacements": [...]}).
package com.garnorio.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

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
