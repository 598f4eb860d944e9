/*
 * Holds one course's details, from title, links and share template to prices, rating, tag and
 * section lists, description and image. Rating and vote count are kept as text while both prices
 * are Integer, so each can be null when the value was never set. The list getters hand out the
 * stored lists themselves, so a caller that changes one changes this object's data.
 */
package com.gardanex.ingenium.tca517.Model.response.coursedetail;

import java.util.List;

public class Result {
    private Integer course_id;
    private String course_title;
    private String course_type;
    private String course_url;
    private String client_email;
    private String client_contact;
    private String template;
    private String course_preview_video;
    private String course_rating;
    private String total_votes;
    private String bestseller_tag;
    /**
     * Unboxing getCoursePrice or getDiscountPrice into an int throws NullPointerException when the
     * field is unset.
     */
    private Integer course_price;
    private Integer discount_price;
    /**
     * Tags and sections are null, not empty, when never set, so check before iterating.
     */
    private List<TagArray> tag_array;
    private List<SectionArray> section_array;
    private String course_description;
    private String course_display_image;

    public Integer getCourseId() {
        return course_id;
    }

    public String getCourseTitle() {
        return course_title;
    }

    public String getCourseType() {
        return course_type;
    }

    public String getCourseUrl() {
        return course_url;
    }

    public String getClientEmail() {
        return client_email;
    }

    public String getClientContact() {
        return client_contact;
    }

    public String getTemplate() {
        return template;
    }

    public String getCoursePreviewVideo() {
        return course_preview_video;
    }

    public String getCourseRating() {
        return course_rating;
    }

    public String getTotalVotes() {
        return total_votes;
    }

    public String getBestsellerTag() {
        return bestseller_tag;
    }

    public Integer getCoursePrice() {
        return course_price;
    }

    public Integer getDiscountPrice() {
        return discount_price;
    }

    public List<TagArray> getTagArray() {
        return tag_array;
    }

    public List<SectionArray> getSectionArray() {
        return section_array;
    }

    public String getCourseDescription() {
        return course_description;
    }

    public String getCourseDisplayImage() {
        return course_display_image;
    }
}
