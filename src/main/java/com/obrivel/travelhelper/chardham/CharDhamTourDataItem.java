/*
 * Holds one tour record as plain strings, with a getter and setter for each field and no checks or
 * conversions. The list screen receives these records from JSONParser.parseCharDhamTourList and
 * gives them to its adapter. When a row is tapped, it copies some of the fields into Intent extras
 * for the details screen. Every field starts as null and stays null until its setter is called.
 */
package com.obrivel.travelhelper.chardham;

public class CharDhamTourDataItem
{
    /**
     * Fields have no access modifier, so any class in this package can read or write them directly
     * and skip the accessors.
     */
    String tour_id;
    String name;
    String type;
    String duration;
    String start_location;
    String via;
    String itinerary;
    /**
     * Prices are kept as text exactly as received, and nothing here parses them as numbers. Of the
     * six, only price_1_adult reaches the details screen, where it is sent as TOUR_PRICE.
     */
    String price_1_adult;
    String price_2_adult;
    String price_1_child;
    String price_2_child;
    String price_1_senior;
    String price_2_senior;
    String frequency;
    String tranportation_type;
    String reporting_time;
    String reporting_place;
    /**
     * The details screen skips loading the picture when this holds the literal "NA". Any other
     * value, null included, is passed on to the image loader.
     */
    String image;

    public String getTourId() {
        return tour_id;
    }

    public void setTourId(String tour_id) {
        this.tour_id = tour_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getStartLocation() {
        return start_location;
    }
    public void setStartLocation(String start_location) {
        this.start_location = start_location;
    }
    public String getVia() {
        return via;
    }
    public void setVia(String via) {
        this.via = via;
    }
    public String getItinerary() {
        return itinerary;
    }
    public void setItinerary(String itinerary) {
        this.itinerary = itinerary;
    }
    public String getPrice1Adult() {
        return price_1_adult;
    }
    public void setPrice1Adult(String price_1_adult) {
        this.price_1_adult = price_1_adult;
    }
    public String getPrice2Adult() {
        return price_2_adult;
    }
    public void setPrice2Adult(String price_2_adult) {
        this.price_2_adult = price_2_adult;
    }
    public String getPrice1Child() {
        return price_1_child;
    }
    public void setPrice1Child(String price_1_child) {
        this.price_1_child = price_1_child;
    }
    public String getPrice2Child() {
        return price_2_child;
    }
    public void setPrice2Child(String price_2_child) {
        this.price_2_child = price_2_child;
    }
    public String getPrice1Senior() {
        return price_1_senior;
    }
    public void setPrice1Senior(String price_1_senior) {
        this.price_1_senior = price_1_senior;
    }
    public String getPrice2Senior() {
        return price_2_senior;
    }
    public void setPrice2Senior(String price_2_senior) {
        this.price_2_senior = price_2_senior;
    }
    /**
     * Callers must use these accessor names as spelled; the field they wrap is frequency.
     */
    public String getFrequecy() {
        return frequency;
    }
    public void setFrequecy(String frequency) {
        this.frequency = frequency;
    }
    /**
     * Reads and writes tranportation_type; the accessor name and the field name differ.
     */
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
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
