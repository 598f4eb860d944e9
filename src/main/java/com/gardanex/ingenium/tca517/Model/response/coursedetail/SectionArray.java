/*
 * One course section: a name and a description, each null when never set.
 */
package com.gardanex.ingenium.tca517.Model.response.coursedetail;

public class SectionArray {
    private String section_name;
    private String section_description;

    public String getSectionName() {
        return section_name;
    }

    public String getSectionDescription() {
        return section_description;
    }
}
