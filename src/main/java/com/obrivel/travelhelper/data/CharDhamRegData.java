/*
 * Holds one listing row that is set once in the constructor and read only through getters, since
 * the class has no setters.
 */
package com.obrivel.travelhelper.data;

/**
 * One pilgrim registered for the Char Dham yatra, as listed by the registration list service.
 */
public class CharDhamRegData {

    /**
     * id is stored but has no getter, so nothing outside this class can read it.
     */
    private String id;
    private String name;
    /**
     * Age and travel date are held as plain strings, with no parsing or checks here.
     */
    private String age;
    private String sex;
    private String travelDate;
    private String address;
    private String image;

    public CharDhamRegData(String id, String name, String age, String sex, String travelDate,
            String address, String image) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.sex = sex;
        this.travelDate = travelDate;
        this.address = address;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }
}
