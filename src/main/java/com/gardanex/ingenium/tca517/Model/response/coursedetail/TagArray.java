/*
 * One course tag: a type and a name, both kept as plain strings.
 */
package com.gardanex.ingenium.tca517.Model.response.coursedetail;

public class TagArray {
    private String tag_type;
    private String tag_name;

    public String getTagType() {
        return tag_type;
    }

    public String getTagName() {
        return tag_name;
    }
}
