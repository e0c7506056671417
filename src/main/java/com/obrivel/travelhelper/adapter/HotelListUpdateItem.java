/*
 * Holds one hotel's details as strings and renders them into a single readable line. Both
 * constructors and every setter store values directly with no checks, so any field may be null.
 */
package com.obrivel.travelhelper.adapter;

public class HotelListUpdateItem {
	
	private String hotel_id;
	private String hotel_name;
	private String city;
	private String hotel_state;
	private String pin_code;
	private String phoneNo;
	private String contact_person;
	private String amenities;
	private String reviews;
	private String userID;
	private String number_of_rooms;
	private String room_rate;
	private String address;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public HotelListUpdateItem(){
		
	}
	
	/**
	 * The parameter order differs from the field order: address comes third, right after the name,
	 * though it is stored last.
	 */
	public HotelListUpdateItem(String hotel_id, String hotel_name,
			String address, String city, String hotel_state, String pin_code, 
			String phoneNo, String contact_person, String amenities,
			String reviews, String userID, String number_of_rooms,
			String room_rate) {
		
		
		this.hotel_id = hotel_id;
		this.hotel_name = hotel_name;
		this.city = city;
		
		this.hotel_state = hotel_state;
		this.pin_code = pin_code;
		this.phoneNo = phoneNo;
		this.contact_person = contact_person;
		this.amenities = amenities;
		this.reviews = reviews;
		this.userID = userID;
		this.number_of_rooms = number_of_rooms;
		this.room_rate = room_rate;
		this.address = address;
		
	}
	
	public void set_hotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public void set_hotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}

	public void set_city(String city) {
		this.city = city;
	}

	public void set_hotel_state(String hotel_state) {
		this.hotel_state = hotel_state;
	}

	public void set_pin_code(String pin_code) {
		this.pin_code = pin_code;
	}

	public void set_phoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/**
	 * Pairs with get_contact_person despite its shorter name.
	 */
	public void set_contact_per(String contact_person) {
		this.contact_person = contact_person;
	}
	
	public void set_amenities(String amenities) {
		this.amenities = amenities;
	}

	public void set_reviews(String reviews) {
		this.reviews = reviews;
	}
	
	public void set_userID(String userID) {
		this.userID = userID;
	}
	
	public void set_number_of_rooms(String number_of_rooms) {
		this.number_of_rooms = number_of_rooms;
	}
	
	public void set_room_rate(String room_rate) {
		this.room_rate = room_rate;
	}
	
	public void set_address(String address) {
		this.address = address;
	}
	
	public String get_hotel_id() {
		return this.hotel_id;
	}
	
	public String get_hotel_name() {
		return this.hotel_name;
	}
	
	public String get_city() {
		return this.city;
	}
	
	public String get_hotel_state() {
		return this.hotel_state;
	}
	
	public String get_pin_code() {
		return this.pin_code;
	}
	
	public String get_phoneNo() {
		return this.phoneNo;
	}
	
	public String get_contact_person() {
		return this.contact_person;
	}
	
	public String get_amenities() {
		return this.amenities;
	}
	
	public String get_reviews() {
		return this.reviews;
	}
	
	public String get_userID() {
		return this.userID;
	}
	
	public String get_number_of_rooms() {
		return this.number_of_rooms;
	}
	
	public String get_room_rate() {
		return this.room_rate;
	}
	
	public String get_address() {
		return this.address;
	}
	
	/**
	 * Builds a fixed labelled summary from name, city, state, phone, contact person, amenities,
	 * room count and rate. The id, address, pin code, reviews and user id are left out. Parts are
	 * joined with two spaces and the result ends in four spaces. A null field is concatenated as
	 * the text "null", so a missing state gives "State : null".
	 */
	public String get_Hotel_String() {
		String Hotel = "";
		
		Hotel = get_hotel_name() + "  "+ "City : " + get_city() + "  "+ "State : " + get_hotel_state() + "  "+ "Phone : " + get_phoneNo() + "  "
				+ "Contact Person : "+  get_contact_person() +  "  " + "Amenities : " + get_amenities() + "  " + "No. Of Room : " + get_number_of_rooms()
				+ "  " + "Rates : " + get_room_rate() + "    ";
		return Hotel;
	}


}
