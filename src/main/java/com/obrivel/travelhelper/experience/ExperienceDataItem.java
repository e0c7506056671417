/*
 * Serializable value object for one experience, so whole items can travel in a Bundle under "list"
 * and in an Intent extra under "Data" to the details screen. Fields are package-private, and every
 * text value, including price and duration, is held as a String. The experience_option flag and
 * experienceOptionItemsList describe the optional sub-items that the details screen lists through
 * ExperienceOptionAdapter.
 */
package com.obrivel.travelhelper.experience;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceDataItem implements Serializable{
    String id;
    String name;
    String sub_category;
    String category;
    String duration;
    String start_location;
    String details;
    String price_pp;
    String image;
    String frequency;
    String tranportation_type;
    String reporting_time;
    String reporting_place;
    /**
     * A boxed Boolean that the details fragment tests directly in an if, so a null here throws
     * NullPointerException on unboxing. When it is true, experienceOptionItemsList must also be
     * non-null, since its size is read.
     */
    Boolean experience_option;
    /**
     * Null until set; the details fragment hands it straight to ExperienceOptionAdapter.
     */
    ArrayList<ExperienceOptionItem> experienceOptionItemsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The value is stored in name whatever the parameter is called. The details screen shows it as
     * the title and sends it as exp_name with a query.
     */
    public void setName(String _location) {
        this.name = _location;
    }

    public String getSubCategory() {
        return sub_category;
    }

    public void setSubCategory(String _start_location) {
        this.sub_category = _start_location;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String _name) {
        this.duration = _name;
    }

    public String getStartLocation() {
        return start_location;
    }

    public void setStartLocation(String kms) {
        this.start_location = kms;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPricePP() {
        return price_pp;
    }

    public void setPricePP(String price_pp) {
        this.price_pp = price_pp;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFrequecy() {
        return frequency;
    }

    public void setFrequecy(String frequency) {
        this.frequency = frequency;
    }

    public String getTransportType() {
        return tranportation_type;
    }

    public void setTransportType(String tranportation_type) {
        this.tranportation_type = tranportation_type;
    }

    public String getReportingTime() {
        return reporting_time;
    }

    public void setReportingTime(String reporting_time) {
        this.reporting_time = reporting_time;
    }

    public String getReportingPlace() {
        return reporting_place;
    }

    public void setReportingPlace(String reporting_place) {
        this.reporting_place = reporting_place;
    }

    public Boolean getExperienceOption() {
        return experience_option;
    }

    public void setExperienceOption(Boolean experience_option) {
        this.experience_option = experience_option;
    }

    public ArrayList<ExperienceOptionItem> getExperienceOptionItemsList() {
        return experienceOptionItemsList;
    }

    public void setExperienceOptionItemsList(ArrayList<ExperienceOptionItem> experienceOptionItemsList) {
        this.experienceOptionItemsList = experienceOptionItemsList;
    }
}
