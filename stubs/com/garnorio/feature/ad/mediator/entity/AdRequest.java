// Stand-in for the in-house ad mediation SDK: one ad source of a placement in the mediation config.
package com.garnorio.feature.ad.mediator.entity;

/**
 * One ad source of a placement in the mediation config (JSON {"platform": "...", "unitId": "...", "priority":
 * n}); sources are tried in ascending priority.
 */
public class AdRequest implements Comparable<AdRequest>, Cloneable {
    private String platform;
    private String unitId;
    private int priority;

    public AdRequest() {
    }

    public AdRequest(String platform, String unitId, int priority) {
        this.platform = platform;
        this.unitId = unitId;
        this.priority = priority;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(priority, other.priority);
    }

    @Override
    public AdRequest clone() {
        try {
            return (AdRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
