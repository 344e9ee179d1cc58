// Stand-in for the in-house ad mediation SDK: one placement of the mediation config.
package com.garnorio.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the mediation config (JSON {"id": "...", "open": true, "parallelCount": n, "adRequests":
 * [...]}).
 */
public class AdPlacement implements Cloneable {
    private String id;
    /** A placement switched off in the config loads no ad; absent means on. */
    private boolean open = true;
    /** How many sources are asked at once; more than 1 makes the factory build a parallel loader. */
    private int parallelCount = 1;
    private List<AdRequest> adRequests = new ArrayList<>();

    public AdPlacement() {
    }

    public AdPlacement(String id, List<AdRequest> adRequests, int parallelCount) {
        this.id = id;
        this.adRequests = adRequests;
        this.parallelCount = parallelCount;
    }

    public String getId() {
        return id;
    }

    public boolean isOpen() {
        return open;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public List<AdRequest> getAdRequests() {
        if (adRequests == null) {
            adRequests = new ArrayList<>();
        }
        return adRequests;
    }

    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = new ArrayList<>();
            for (AdRequest request : getAdRequests()) {
                copy.adRequests.add(request == null ? null : request.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
