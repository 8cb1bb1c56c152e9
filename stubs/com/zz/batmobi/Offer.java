/* Stand-in for the BatMobi ad SDK, which is not served: see README.md. */
package com.zz.batmobi;

import java.util.Map;

/**
 * One campaign: creatives maps a size key such as "1200x627" to an image URL.
 */
public class Offer {
    private String camp_id;
    private String name;
    private String description;
    private String icon_gp;
    private Map creatives;

    public Offer(String camp_id, String name, String description, String icon_gp, Map creatives) {
        this.camp_id = camp_id;
        this.name = name;
        this.description = description;
        this.icon_gp = icon_gp;
        this.creatives = creatives;
    }

    public String getCamp_id() {
        return camp_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_gp() {
        return icon_gp;
    }

    public Map getCreatives() {
        return creatives;
    }
}
